package app.antivirus.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A Dialog that shows one given content view; dialogWindow is its window once onCreate has run.
 */
public class CustomDialog extends Dialog {
    protected final View contentView;
    protected Window dialogWindow;

    public CustomDialog(Context context, int style, View contentView) {
        super(context, style);
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(contentView);
    }
}
