/*
 * Inflates the simple dialog layout once, keeps its title, text, custom content slot and two
 * buttons, and puts the whole layout into a plain Dialog without a title bar. Each setter writes
 * one widget directly. The title and button setters also make their widget visible, while
 * setContent leaves that to showContent. show, dismiss and isShowing pass straight through to the
 * Dialog.
 */
package app.antivirus.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;

/**
 * A two-button message dialog (layout simple_dialog_layout): a title, a text content, a slot for
 * a custom content view (contentLayout, hidden until used), a cancel button and a confirm button.
 */
public class SimpleDialogBuilder {
    public final ViewGroup contentLayout;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public SimpleDialogBuilder(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.simple_dialog_layout, null);
        // Each id must exist in simple_dialog_layout with the cast type; otherwise findViewById
        // returns null and the setter using that view throws.
        titleView = (TextView) root.findViewById(R.id.simple_dialog_title);
        contentView = (TextView) root.findViewById(R.id.simple_dialog_content);
        contentLayout = (ViewGroup) root.findViewById(R.id.simple_dialog_content_layout);
        cancelButton = (TextView) root.findViewById(R.id.simple_dialog_cancel);
        confirmButton = (TextView) root.findViewById(R.id.simple_dialog_confirm);
        dialog = new Dialog(context);
        // The feature request has to come before setContentView, since the framework rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
        // Setting a title also reveals it, undoing an earlier setTitleVisibility(GONE).
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setContent(int resId) {
        // The text stays hidden or shown as before; showContent controls its visibility.
        contentView.setText(resId);
    }

    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        cancelButton.setText(resId);
        // The listener only handles the click; it does not dismiss the dialog, so the caller calls
        // dismiss itself.
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Configures the confirm button the same way setCancelButton configures the cancel one: text,
     * click listener, visibility.
     */
    public void setLogOutButton(int resId, View.OnClickListener listener) {
        confirmButton.setText(resId);
        confirmButton.setOnClickListener(listener);
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Runs when the dialog is cancelled, for example by the back key, not when dismiss is
        // called.
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
