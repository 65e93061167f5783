/*
 * Shows a dialog whose body is a vertical stack of layouts inflated from its item list, inside a
 * rounded frame on a transparent window. It wires the close, negative and positive buttons when
 * their ids exist in that content. It pushes its own create, start and stop callbacks into a
 * LifecycleRegistry, so observers such as HomeKeyListener follow the fragment's lifecycle. The
 * close button and DismissReceiver record a dismissReason and go through cancelDialog, while the
 * other two buttons dismiss directly. While dismissBlocker is non-null, dismiss and onDismiss skip
 * the superclass calls, so the dialog is not taken down.
 */
package com.alterel.security.dialog;

import android.app.DialogFragment;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alterel.security.base.R;
import com.c.debug.Logger;

import java.util.ArrayList;

public final class CMSDialogFragment extends DialogFragment implements LifecycleRegistryOwner {
    /**
     * Returned by getLifecycle; it moves only when the overrides below hand it ON_CREATE, ON_START
     * or ON_STOP.
     */
    LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    DismissGuard dismissBlocker;
    /**
     * Stays 0 unless a cancel path sets it: 1 from the close button, 3 from DismissReceiver.
     */
    int dismissReason = 0;
    /**
     * Each item adds one child view in list order; an empty list leaves the content layout with no
     * children.
     */
    private ArrayList<DialogItems.DialogItem> items = new ArrayList<DialogItems.DialogItem>();

    /**
     * Registers its receiver for the CLOSE_SYSTEM_DIALOGS broadcast on ON_START and unregisters it
     * on ON_STOP. Failures are swallowed, so an unregister with no matching register, which makes
     * Context throw IllegalArgumentException, has no effect.
     */
    public static class HomeKeyListener implements LifecycleObserver {
        private BroadcastReceiver receiver;
        private Context context;

       @OnLifecycleEvent(Lifecycle.Event.ON_START)
       void start() {
           try {
               // Integer.MAX_VALUE is the highest filter priority, so this receiver comes first
               // among ordered receivers for the action.
               IntentFilter filter;
               (filter = new IntentFilter()).setPriority(Integer.MAX_VALUE);
               filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
               this.context.registerReceiver(this.receiver, filter);
           } catch (Exception e) {
               ;
           }
       }

       @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
       void stop() {
           try {
               this.context.unregisterReceiver(this.receiver);
           } catch (Exception e) {
               ;
           }
       }
    }

    @Override
    public final LifecycleRegistry getLifecycle() {
        return this.lifecycle;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    interface DismissGuard {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the rounded frame's background is drawn and the
        // window corners stay see-through.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Context context = inflater.getContext();
        RoundedFrameLayout frame = new RoundedFrameLayout(context);
        LinearLayout content = new LinearLayout(context, null);
        content.setBackgroundColor(ContextCompat.getColor(context, R.color.cms_white));
        // 1 is LinearLayout.VERTICAL, so items stack top to bottom.
        content.setOrientation(1);
        for (DialogItems.DialogItem item : this.items) {
            // attachToRoot is false, so inflation only uses content for layout params, and addView
            // attaches the view.
            content.addView(LayoutInflater.from(content.getContext()).inflate(item.layoutRes, content, false));
        }
        frame.setBackgroundResource(R.drawable.common_dialog_bg);
        frame.addView(content);
        return frame;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View closeButton = view.findViewById(R.id.closeBtn);
        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Set before cancelDialog so the reason is already in place when the cancel
                    // callbacks run.
                    CMSDialogFragment.this.dismissReason = 1;
                    CMSDialogFragment.this.cancelDialog();
                }
            });
        }

        View negativeButton = view.findViewById(R.id.negativeBtn);
        if(negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Dismisses without cancelling, so onCancel is not called and dismissReason
                    // keeps its current value.
                    CMSDialogFragment.this.dismiss();
                }
            });
        }

        View positiveButton = view.findViewById(R.id.positiveBtn);
        if(positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    CMSDialogFragment.this.dismiss();
                }
            });
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Logger.logVerbose();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Logger.logVerbose();
        if(this.dismissBlocker == null) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public final void dismiss() {
        Logger.logVerbose();
        if(this.dismissBlocker == null) {
            super.dismiss();
        }
    }

    /**
     * With a live dialog, Dialog.cancel runs onCancel and then dismisses. With no dialog, the same
     * sequence is run by hand: onCancel(null), then dismiss.
     */
    public final void cancelDialog() {
        if(this.getDialog() != null) {
            this.getDialog().cancel();
        } else {
            this.onCancel(null);
            this.dismiss();
        }
    }
}
