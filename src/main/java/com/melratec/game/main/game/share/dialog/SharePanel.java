/*
 * Builds a bottom share sheet for a score record with four actions: Facebook, WhatsApp, copy to
 * clipboard and cancel. Each action reports its own code to ShareBoxReport: 2, 3, 4 and 9. The two
 * platform buttons store a platform number and a link in the ShareInfoBean and call
 * shareToPlatform, which uses that number to choose between the Facebook dialog and ShareHelper.
 * The constructor only prepares the dialog, and ShowPanelRunnable shows it. Completed shares, copy
 * and cancel close it through dismissDialog.
 */
package com.melratec.game.main.game.share.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alterel.security.util.PackageUtils;
import com.c.debug.Logger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.ShareBoxReport;
import com.melratec.game.main.game.bean.ShareInfoBean;
import com.melratec.game.main.game.share.ShareHelper;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;

import java.lang.ref.WeakReference;

/**
 * 分享面板
 */
public final class SharePanel {

    /**
     * Weak so the panel does not keep the activity alive; the constructor reads it immediately and
     * needs it to still hold the activity.
     */
    public WeakReference<Activity> activityRef;
    public ShareBottomDialog dialog;
    /**
     * The object passed in is changed in place: the platform buttons overwrite its platform and
     * link before each share.
     */
    public ShareInfoBean shareInfo;

    public Handler handler = new Handler(Looper.getMainLooper());

    public SharePanel(final WeakReference<Activity> activity, final ShareInfoBean shareInfo) {
        this.activityRef = activity;
        this.shareInfo = shareInfo;
        dismissDialog();

        dialog = new ShareBottomDialog(this.activityRef.get());
        // Passed to ShareBottomDialog.setContentView below, which records it so the show and
        // dismiss animations run on it.
        View contentView =  LayoutInflater.from(this.activityRef.get()).inflate(R.layout.dialog_sys_share_layout, null, false);
        contentView.findViewById(R.id.cl_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Platform 2 selects the Facebook branch in shareToPlatform; buildShareText
                // appends the link set here, and the quote split later depends on it.
                SharePanel.this.shareInfo.platform = 2;
                SharePanel.this.shareInfo.link = "https://share.example/facebook";
                ShareBoxReport.showShareBox(2);
                shareToPlatform();
            }
        });
        contentView.findViewById(R.id.cl_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Platform 3 makes shareToPlatform require WhatsApp to be installed and passes the
                // image share to ShareHelper with that package.
                SharePanel.this.shareInfo.platform = 3;
                SharePanel.this.shareInfo.link = "https://share.example/whatsapp";
                ShareBoxReport.showShareBox(3);
                shareToPlatform();
            }
        });
        contentView.findViewById(R.id.cl_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Copy builds the same text as buildShareText but with its own fixed link, leaving
                // shareInfo untouched. If no clipboard service is returned, nothing is copied and
                // no toast shows, but the dialog still closes.
                ShareBoxReport.showShareBox(4);
                ClipboardManager cm = (ClipboardManager) MelraTecApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ShareInfoBean info = SharePanel.this.shareInfo;
                    String text = String.format(MelraTecApplication.getInstance().getString(R.string.pt2_record_share_content), info.musicName, info.bestScore);
                    cm.setPrimaryClip(ClipData.newPlainText(null, text + " " + "https://share.example/copy"));
                    ToastManager.show(MelraTecApplication.getInstance().getString(R.string.pt2_record_share_copy_successfully));
                }
                dismissDialog();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ShareBoxReport.showShareBox(9);
                dismissDialog();
            }
        });
        dialog.setContentView(contentView);
    }

    public final void dismissDialog() {
        // Goes through ShareBottomDialog.dismiss, so the close waits for the exit animation; a
        // dialog that is not showing is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dispatches on shareInfo.platform: 2 builds ShareLinkContent, 3 goes through ShareHelper limited
     * to WhatsApp, 1 opens the general chooser. A null shareInfo does nothing, not even closing
     * the dialog.
     */
    private void shareToPlatform() {
        if (shareInfo != null) {
            String packageName = null;
            String appName = "";
            // Only platform 3 names a package to check; for other platforms packageName stays null
            // and the installed test is skipped.
            if (3 == shareInfo.platform) {
                packageName = "com.whatsapp";
                appName = MelraTecApplication.getInstance().getString(R.string.game_contact_whats);
            }
            if (!TextUtils.isEmpty(packageName) &&
                    !PackageUtils.isPackageInstalled(MelraTecApplication.getInstance(), packageName)) {
                // A missing app shows an install prompt that names it, and the method returns
                // before dismissDialog, so the panel stays open.
                ToastManager.show(
                        String.format(
                                MelraTecApplication.getInstance().getString(R.string.pt2_record_share_install),
                                appName
                        )
                );
                return;
            }
            ShareHelper.InstanceHolder.getInstance();
            WeakReference<Activity> activity = activityRef;
            ShareInfoBean info = shareInfo;
            if (2 == info.platform) {
                ShareHelper.InstanceHolder.getInstance();
                if (activity != null && activity.get() != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String text = ShareHelper.buildShareText(info);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // split the share text into the quote and the trailing link
                    int linkStart = text.indexOf("https");
                    String link = text.substring(linkStart);
                    String quote = text.substring(0, linkStart);
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(quote)
                            .setContentUrl(Uri.parse(link))
                            .build();
                    new ShareDialog(activity.get()).show(content);
                }
            } else if (3 == info.platform) {
                ShareHelper.InstanceHolder.getInstance().share(activity, info, "com.whatsapp");
            } else if (1 == info.platform) {
                ShareHelper.InstanceHolder.getInstance().share(activity, info, null);
            } else {
                Logger.logInfo();
            }
            dismissDialog();
        }
    }
}
