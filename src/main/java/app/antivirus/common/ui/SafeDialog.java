/*
 * Inflates a layout once into a content view and hands showing, dismissing and listener wiring to
 * a DefaultDialogDelegate. The delegate builds its CustomDialog on the first show that finds the
 * activity not finishing, and reuses it afterwards. Listeners set before that are stored and
 * attached when the dialog is built. Subclasses can override createDialog or show to change the
 * dialog class or style.
 */
package app.antivirus.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog built from a layout; its delegate creates the window lazily and never shows it over a
 * finishing activity.
 */
public class SafeDialog {
    public final DefaultDialogDelegate delegate;
    private final View contentView;

    public SafeDialog(Activity activity, int layoutId, DefaultDialogDelegate delegate) {
        this.delegate = delegate;
        // With a null parent, the layout root's layout_ attributes have no parent to apply to.
        this.contentView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        delegate.setOnCancelListener(listener);
    }

    public void show() {
        delegate.show(this, contentView);
    }

    public void dismiss() {
        delegate.dismiss();
    }

    public boolean isShowing() {
        return delegate.isShowing();
    }

    public static class DefaultDialogDelegate {
        protected final Activity activity;
        private CustomDialog dialog;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnShowListener showListener;

        public DefaultDialogDelegate(Activity activity) {
            this.activity = activity;
        }

        public void show(SafeDialog dialog, View contentView) {
            // The SafeDialog argument is not used here; style 0 lets Dialog take the theme's
            // default dialog style.
            showDialog(contentView, 0);
        }

        public void showDialog(View contentView, int style) {
            // While the activity is finishing, no dialog is created and nothing is shown.
            if (activity.isFinishing()) {
                return;
            }
            // The view and style of the first successful show fix the dialog; later calls with
            // another view or style reuse the existing one.
            if (dialog == null) {
                dialog = createDialog(activity, style, contentView);
                dialog.setOnCancelListener(cancelListener);
                dialog.setOnShowListener(showListener);
            }
            dialog.show();
        }

        protected CustomDialog createDialog(Context context, int style, View contentView) {
            return new CustomDialog(context, style, contentView);
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            // Setting a listener after the dialog exists updates it directly as well as storing
            // it.
            if (dialog != null) {
                dialog.setOnCancelListener(listener);
            }
        }

        public void setOnShowListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            if (dialog != null) {
                dialog.setOnShowListener(listener);
            }
        }

        public void dismiss() {
            // Dismissing before any show, or when the dialog is already hidden, does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }
}
