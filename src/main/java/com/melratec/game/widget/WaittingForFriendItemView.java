/*
 * A full-width row that centres an inflated card sized as a fraction of the screen. It shows a
 * four-character room number after a prefix.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.music.pianotiles.R;

public class WaittingForFriendItemView extends LinearLayout {

    private final LinearLayout container;
    private TextView roomNumberView;
    String prefix = "No.";
    private final RelativeLayout containerRl;

    public WaittingForFriendItemView(Context context) {
        this(context, null);
    }

    public WaittingForFriendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaittingForFriendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated against this with attach false, so the root gets LayoutParams that the size
        // changes below edit before addView.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pkroom_wait_for_friend_layout, this, false);
        containerRl = (RelativeLayout) container.findViewById(R.id.rl_container);
        roomNumberView = (TextView) container.findViewById(R.id.tv_room_number);
        int screenHeight = DisplayUtil.getScreenHeight();
        int screenWidth = DisplayUtil.getScreenWidth();
        // Card height is 29% of screen height and width is 73% of screen width. A 1920×1080 screen
        // gives 556 and 788 px.
        containerRl.getLayoutParams().height = (int) (screenHeight * 0.29);
        container.getLayoutParams().width = (int) (screenWidth * 0.73);
        addView(container);
    }

    public void setRoomNumber(String roomNumber) {
        // Needs at least four characters, or the indexing throws; later characters are dropped, so
        // 12345 shows No. 1 2 3 4.
        char[] numbers = roomNumber.toCharArray();
        roomNumberView.setText(prefix + " " + numbers[0] + " " + numbers[1] + " " + numbers[2] + " " + numbers[3]);
    }
}
