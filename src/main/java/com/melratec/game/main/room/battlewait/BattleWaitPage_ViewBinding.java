/*
 * Connects a BattleWaitPage to its inflated layout. The constructor looks up each view by ID,
 * casts it to the field's type and stores it in the page's package fields. It also sends clicks on
 * the enter button to the page's onClick. unbind reverses this by nulling every bound field and
 * detaching the click listener, and it may be called only once.
 */
package com.melratec.game.main.room.battlewait;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.RoundImageView;

public class BattleWaitPage_ViewBinding implements Unbinder {
    private BattleWaitPage target;

    /**
     * Kept so that unbind can remove the listener it installed.
     */
    private View clickView;

    public BattleWaitPage_ViewBinding(final BattleWaitPage target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the ID
        // is missing from the layout or the view has another type, so a layout mismatch fails here
        // at bind time.
        target.imgViewLeft = Utils.findRequiredViewAsType(source, R.id.battle_img_left, "field 'imgViewLeft'", RoundImageView.class);
        target.imageViewRight = Utils.findRequiredViewAsType(source, R.id.battle_img_right, "field 'imageViewRight'", RoundImageView.class);
        target.mTitleBarImg = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mTitleBarImg'", ImageView.class);
        target.mTitleBarText = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleBarText'", TextView.class);
        target.mRoomTv = Utils.findRequiredViewAsType(source, R.id.battle_wait_room_id, "field 'mRoomTv'", TextView.class);
        // This ID comes from the org.cocos2dx.lib R class rather than the app's own R.
        target.mMyName = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.my_name, "field 'mMyName'", TextView.class);
        target.mOpponentName = Utils.findRequiredViewAsType(source, R.id.opponent_name, "field 'mOpponentName'", TextView.class);
        target.mBattleText = Utils.findRequiredViewAsType(source, R.id.battle_wait_title, "field 'mBattleText'", TextView.class);
        target.mBattlewaitRoomLy = Utils.findRequiredViewAsType(source, R.id.battle_wait_room, "field 'mBattlewaitRoomLy'", LinearLayout.class);
        target.mReadyForBattle = Utils.findRequiredViewAsType(source, R.id.ready_for_battle, "field 'mReadyForBattle'", TextView.class);
        target.mTitleBackground = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleBackground'");
        target.mTimeLeftTv = Utils.findRequiredViewAsType(source, R.id.time_left_tv, "field 'mTimeLeftTv'", TextView.class);
        this.clickView = Utils.findRequiredView(source, R.id.btn_enter_game, "method 'onClick'");
        // DebouncingOnClickListener ignores clicks that follow the first in quick succession, so a
        // fast double tap reaches onClick once.
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public final void unbind() {
        BattleWaitPage target = this.target;
        if (target != null) {
            // target is cleared first, so a second unbind finds null and takes the throwing
            // branch.
            this.target = null;
            target.imgViewLeft = null;
            target.imageViewRight = null;
            target.mTitleBarImg = null;
            target.mTitleBarText = null;
            target.mRoomTv = null;
            target.mMyName = null;
            target.mOpponentName = null;
            target.mBattleText = null;
            target.mBattlewaitRoomLy = null;
            target.mReadyForBattle = null;
            target.mTitleBackground = null;
            target.mTimeLeftTv = null;
            this.clickView.setOnClickListener(null);
            this.clickView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
