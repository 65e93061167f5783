/*
 * Shows share targets as rows and, when one is tapped, sends the game's share slogan through the
 * chosen channel. SharePage supplies the item list and a CallbackManager. Each bound row gets a
 * click listener that first checks the network. It then either opens a Facebook link-share dialog
 * registered on that manager, or builds a plain-text send intent, optionally pinned to one app's
 * package, and shows a chooser. Each branch sends its own SharingPageReport code before acting.
 */
package com.melratec.game.main.page.share;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.PackageUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.SharingPageReport;
import com.melratec.game.main.page.setting.SettingItem;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;

import java.util.ArrayList;

public final class ShareAdapter extends RecyclerView.Adapter{
    /**
     * Rows in display order; position indexes straight into this list, and each item's action
     * selects the share branch.
     */
    ArrayList<SettingItem> items;
    /**
     * Shared with SharePage, which forwards activity results into it; the Facebook dialog callback
     * registered here depends on that forwarding.
     */
    CallbackManager callbackManager;
    MainActivity activity;

    public ShareAdapter(ArrayList<SettingItem> items, MainActivity activity, CallbackManager callbackManager){
        this.items = items;
        this.callbackManager = callbackManager;
        this.activity = activity;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, parent, false);
        // Every row is 12% of screen height whatever its content, e.g. a 1920 px screen gives
        // (int) 230.4 = 230 px; the layout params exist because inflate received the parent with
        // attachToRoot false.
        view.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight() * 0.12);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.iv_icon);
        TextView textView = (TextView)holder.itemView.findViewById(R.id.tv_name);
        final SettingItem item = items.get(position);
        int imageViewResId = item.iconRes;
        String text = item.title;
        imageView.setImageResource(imageViewResId);
        textView.setText(text);

        // A recycled holder gets a new listener on each bind, so the captured item always matches
        // the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // These defaults send action 5, or any unmatched action, straight to the chooser
                // with no target package and no install check.
                boolean installed = true;
                String app = null;

                final MelraTecApplication application = MelraTecApplication.getInstance();
                // With no network only the tip dialog is shown and no report is sent.
                if(!NetworkUtils.isNetworkAvailable(application)){
                    DialogUtils.showNetworkUnavailableTip(activity);
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The same slogan is the plain-text extra here and, for action 1, the source of
                // both quote and link.
                String shareContent = application.getString(R.string.game_share_slogan);
                intent.putExtra(Intent.EXTRA_TEXT, shareContent);

                switch (item.action) {
                    case 1:
                        new SharingPageReport((byte) 2).send();
                        // the slogan text before the link is the quote, the link itself the content URL
                        int testLoc = shareContent.indexOf("https");
                        // Relies on the slogan containing "https"; e.g. with 10 characters before
                        // its first occurrence, the quote is indices 0 to 9 and the URL runs from
                        // index 10 to the end.
                        String url = shareContent.substring(testLoc);
                        String quote = shareContent.substring(0, testLoc);
                        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(quote)
                                .setContentUrl(Uri.parse(url)).build();
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(content);

                        // Registered on the shared manager; only success shows a toast, while
                        // cancel and error do nothing.
                        shareDialog.registerCallback(callbackManager, new FacebookCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Toast.makeText(application, application.getString(R.string.game_share_success), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException error) {
                            }
                        });
                        // Returns so the send intent built above is never started for this branch.
                        return;
                    case 2:
                        new SharingPageReport((byte) 3).send();
                        app = application.getString(R.string.game_contact_ins);
                        // Each app branch records the label used in the install message and pins
                        // the intent to that package, so the chooser offers only that app.
                        installed = PackageUtils.isPackageInstalled(application, "com.instagram.android");
                        intent.setPackage("com.instagram.android");
                        break;
                    case 3:
                        new SharingPageReport((byte) 4).send();
                        app = application.getString(R.string.game_contact_whats);
                        installed = PackageUtils.isPackageInstalled(application, "com.whatsapp");
                        intent.setPackage("com.whatsapp");
                        break;
                    case 4:
                        new SharingPageReport((byte) 5).send();
                        app = application.getString(R.string.game_contact_line);
                        installed = PackageUtils.isPackageInstalled(application, "jp.naver.line.android");
                        intent.setPackage("jp.naver.line.android");
                        break;
                    case 5:
                        new SharingPageReport((byte) 6).send();
                        break;
                }
                // A missing app yields a toast with its label formatted into the install text, and
                // no intent is started.
                if (!installed) {
                    Toast.makeText(application,
                            String.format(application.getString(R.string.game_share_install), app), Toast.LENGTH_SHORT).show();
                } else {
                    // For action 5 the unpinned intent lets the chooser list every app that
                    // accepts plain text.
                    activity.startActivity(Intent.createChooser(intent, "Share to"));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds no view fields; onBindViewHolder looks up the icon and name views on itemView at each
     * bind.
     */
    final class ShareViewHolder extends RecyclerView.ViewHolder {

        public ShareViewHolder(View itemView) {
            super(itemView);
        }
    }
}
