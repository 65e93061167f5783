/*
 * Waiting-room screen for a one-on-one match. On entry it styles the title bar, loads the player's
 * avatar and nickname from the user session, and starts a 60-second countdown that updates once
 * per second. When an opponent arrives, showOpponent fills in the right side and swaps the waiting
 * views for the ready label. onLeave stops the countdown and restores the timer view for the next
 * visit. The back arrow asks for confirmation before navigating back, and the view fields are
 * filled by BattleWaitPage_ViewBinding.
 */
package com.melratec.game.main.room.battlewait;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.widget.ConfirmDialog;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;

import app.antivirus.common.ui.RoundImageView;

public class BattleWaitPage extends BasePage {
    LinearLayout mBattlewaitRoomLy;
    RoundImageView imgViewLeft;
    RoundImageView imageViewRight;
    ImageView mTitleBarImg;
    TextView mTitleBarText;
    TextView mRoomTv;
    TextView mMyName;
    TextView mOpponentName;
    TextView mBattleText;
    TextView mReadyForBattle;
    View mTitleBackground;
    TextView mTimeLeftTv;

    Activity activity;
    ConfirmDialog dialog;

    private CountDownTimer countDownTimer;


    /**
     * Presenter for this room, set from outside; the leave confirmation navigates back only when
     * it has been set.
     */
    public BattleWaitPresenter battleRoom;

    public BattleWaitPage(ViewGroup rootContainer, Activity activity) {
        super(rootContainer);
        this.activity = activity;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.room_battle_wait;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onEnter(Screen lastScreen) {
        super.onEnter(lastScreen);
        mTitleBackground.setBackgroundColor(activity.getResources().getColor(R.color.result_background));
        mTitleBarImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_melratec_navigation_icon_back_white));
        mTitleBarText.setTextColor(activity.getResources().getColor(org.cocos2dx.lib.R.color.white));
        mTitleBarText.setText(" ");
        // Both avatars receive the same mode, type and radius values, passed to RoundImageView as
        // they stand.
        imgViewLeft.setMode(1);
        imgViewLeft.setType(2);
        imgViewLeft.setBorderRadius(50);
        com.bumptech.glide.Glide.with(activity).load(UserSession.getInstance().getAvatar()).into(imgViewLeft);
        mMyName.setText(UserSession.getInstance().getNickname());

        imageViewRight.setMode(1);
        imageViewRight.setType(2);
        imageViewRight.setBorderRadius(50);

        mTitleBarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and its fields are set before show so that
                // ConfirmDialog's onCreate picks them up.
                dialog = new ConfirmDialog(activity);
                dialog.title = "提示";
                dialog.message = "中途离开将作废，确认离开么?";
                dialog.positiveText = "确定";
                dialog.confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if(battleRoom != null) {
                            Navigator.getInstance().goBack();
                        }
                        // The dialog is dismissed on both paths, so confirming with no presenter
                        // just closes it.
                        dialog.dismiss();
                    }
                };
                dialog.negativeText = "取消";
                dialog.cancelListener = new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                };
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // Stops any timer left from an earlier entry so that two countdowns do not both write to
        // the label.
        cancelCountdown();
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
                if (mTimeLeftTv != null) {
                    // Integer division truncates, e.g. 42,500 ms left shows "42s".
                    mTimeLeftTv.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public final void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    protected final void applyBackground(boolean showDarkNbControl, Drawable orientation) {
        // Ignores the drawable passed in and hands the versus background to the base class.
        super.applyBackground(showDarkNbControl,activity.getResources().getDrawable(R.drawable.melratec_vs_img_bg));
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        cancelCountdown();
        if (mTimeLeftTv != null) {
            // showOpponent hides the timer, so it is made visible here for the next entry.
            mTimeLeftTv.setVisibility(View.VISIBLE);
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static void showNoNetworkToast() {
        Toast.makeText(MelraTecApplication.getInstance().getApplicationContext(), "无可用网络，无法加入游戏", Toast.LENGTH_SHORT).show();
    }

    @OnClick
    public void onClick(View view) {
        // Bound to the enter button by BattleWaitPage_ViewBinding; it only stores a fixed room
        // name on the presenter.
        battleRoom.roomName = "568bc11c-504c-4be8-9104-0be6b0cc2375";
    }


    public final void setRoomId(String roomId) {
        // setRoomId and showOpponent both skip their work once the activity is finishing or
        // destroyed, so late calls touch no views.
        if (!isActivityAlive()) {
            return;
        }
        mRoomTv.setText(roomId);
    }

    private boolean isActivityAlive() {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17; on older versions isFinishing is the only
        // check.
        if (Build.VERSION.SDK_INT >= 17) {
            return !activity.isDestroyed();
        }

        return true;
    }


    public final void showOpponent(String avatarUri, String nickName) {
        if (!isActivityAlive()) {
            return;
        }
        com.bumptech.glide.Glide.with(activity).load(avatarUri).into(imageViewRight);
        mOpponentName.setText(nickName);
        // An opponent has been found, so the countdown stops, and the next lines hide the timer
        // and waiting texts and show the ready label.
        cancelCountdown();
        mTimeLeftTv.setVisibility(View.GONE);
        mBattlewaitRoomLy.setVisibility(View.GONE);
        mBattleText.setVisibility(View.GONE);
        mReadyForBattle.setVisibility(View.VISIBLE);
    }
}
