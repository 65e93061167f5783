package com.melratec.game.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.music.pianotiles.R;

public final class ResultInvitePopup extends PopupWindow {
    public ActionListener dismissListener;
    Context context;

    public ResultInvitePopup(Activity activity) {
        super(activity);
        // Application context; ResultInvitePopup$2 reads this field for resources and new image
        // views.
        context = activity.getApplicationContext();
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.result_invite_to_home_pop_layout, null);
        // A tap anywhere on the content dismisses first, then notifies the listener.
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
        setWidth(DisplayUtil.getScreenWidth() / 2);
        // -2 is WRAP_CONTENT; the width is half the screen.
        setHeight(-2);
        // Transparent background, set so touches outside can dismiss the popup.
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
}
