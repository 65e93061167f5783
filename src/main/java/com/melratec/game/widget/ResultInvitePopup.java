/*
 * A popup that shows a row of game icons and closes on any tap of its content; tapping dismisses
 * first and then calls dismissListener if one is set. The constructor sets the size, background
 * and click handling. InviteIconsLoader, run separately, asks HomeDataManager for home cards. In
 * its callback it fills the popup's icon group with up to three avatars from the default tab.
 */
package com.melratec.game.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alterel.security.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResultInvitePopup extends PopupWindow {
    public ActionListener dismissListener;
    Context context;

    public ResultInvitePopup(Activity activity) {
        super(activity);
        // Application context; InviteIconsLoader reads this field for resources and new image
        // views.
        context = activity.getApplicationContext();
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.result_invite_to_home_pop_layout, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onAction();
                }
            }
        });
        setContentView(contentView);
        // Half the screen width wide. -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height
        // follows the content.
        setWidth(DisplayUtil.getScreenWidth() / 2);
        setHeight(-2);
        // Colour 0 gives a fully transparent background behind the content.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    @Override
    public final void setWidth(int i) {
        super.setWidth(i);
    }

    @Override
    public final void setHeight(int i) {
        super.setHeight(i);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Holds the popup so the callback can reach its content view and its application context.
     */
    public static final class InviteIconsLoader implements Runnable {
        final ResultInvitePopup popup;

        public InviteIconsLoader(final ResultInvitePopup popup) {
            this.popup = popup;
        }

        @Override
        public final void run() {
            HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
                @Override
                public final void onItemsLoaded(List<AdapterItem> list, boolean z) {
                    // Uses the manager's default tab, not the list passed to the callback. A null
                    // tab leaves arrayList null, and nothing is added.
                    AdapterItem defaultTab = HomeDataManager.getInstance().getDefaultTab();
                    List arrayList;
                    if (defaultTab == null) {
                        arrayList = null;
                    } else {
                        arrayList = new ArrayList();
                        // The tab's value must be a List of GameBean, or the cast in the loop
                        // fails.
                        List list2 = (List) defaultTab.getValue();
                        if (list2 != null) {
                            Iterator it = list2.iterator();
                            while (it.hasNext()) {
                                arrayList.add(((GameBean) it.next()).getAvatar());
                            }
                        }
                    }
                    if (arrayList != null) {
                        LinearLayout linearLayout =
                                (LinearLayout) popup.getContentView().findViewById(R.id.invite_icon_group);
                        // The start index is the last of at most three items: size 5 gives 2, size
                        // 1 gives 0, and size 0 gives -1, so the loop never runs.
                        int min = Math.min(2, arrayList.size() - 1);
                        while (min >= 0) {
                            ImageView imageView = new ImageView(popup.context);
                            int dimensionPixelSize =
                                    popup.context.getResources().getDimensionPixelSize(R.dimen.result_invite_icon_size);
                            int dimensionPixelSize2 =
                                    popup.context.getResources().getDimensionPixelSize(R.dimen.result_invite_icon_inside_margin);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
                            // setMarginEnd exists from API 17 and follows layout direction; older
                            // versions get a right margin instead.
                            if (Build.VERSION.SDK_INT >= 17) {
                                layoutParams.setMarginEnd(dimensionPixelSize2);
                            } else {
                                layoutParams.setMargins(0, 0, dimensionPixelSize2, 0);
                            }
                            // Each view is inserted at position 0 while the index counts down, so
                            // the items end up left to right in list order. Item 2 goes in first,
                            // then 1 is placed before it, then 0 first.
                            linearLayout.addView(imageView, 0, layoutParams);
                            Glide.with(popup.context).load((String) arrayList.get(min)).apply(RequestOptions.circleCropTransform()).into(imageView);
                            min--;
                        }
                    }
                }
            }, false);
        }
    }
}
