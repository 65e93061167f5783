/*
 * Shows a two-button confirmation dialog whose title, message, button labels and listeners are set
 * through public fields before it is shown. onCreate copies the four text fields into the inflated
 * views once, so text changed after the dialog is first created does not reach the screen. The
 * listeners are read again on every click and can be replaced at any time.
 */
package com.melratec.game.main.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;

public final class ConfirmDialog extends Dialog {
    /**
     * Null leaves the layout's own text in place; the same holds for message, positiveText and
     * negativeText.
     */
    public String title;

    public String message;

    public String positiveText;

    public String negativeText;

    private Button yesButton;
    private Button noButton;

    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    private TextView titleView;
    private TextView messageView;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_layout);
        // Touching outside dismisses the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(org.cocos2dx.lib.R.id.title);
        messageView = (TextView) findViewById(org.cocos2dx.lib.R.id.message);

        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (positiveText != null) {
            yesButton.setText(positiveText);
        }

        if (negativeText != null) {
            noButton.setText(negativeText);
        }

        // Neither button dismisses the dialog itself, so a listener has to call dismiss; with no
        // listener set, a click does nothing.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

    public interface CancelListener {
        public void onCancel();
    }

}
