/*
 * Shows a chat card for a game challenge: cover image, game name, a countdown bar, and either a
 * cancel action or a button row, swapped for a percentage progress bar while something loads. The
 * two-argument constructor inflates the layout and reads the side flag. setLeft, showProgress and
 * hideProgress then toggle which controls are visible, and hideProgress consults the stored flag.
 * startCountDown drives the timer bar from an Android CountDownTimer and reports expiry through
 * CountDownFinishListener. Static helpers map an end-state code to a result text and colour.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

public class ChatGameCardView extends LinearLayout {
    private Context context;
    private ImageView coverImage;
    private TextView gameNameView;
    private TextView cancelView;
    private TextView ignoreView;
    private TextView receiveView;

    private LinearLayout buttonLayout;

    private FrameLayout progressBarLayout;
    private ProgressBar progressBar;
    private TextView progressTextView;

    /**
     * Which side the card sits on; true shows the button row and hides cancel. hideProgress reads
     * it to decide whether the button row comes back.
     */
    private boolean left;

    private GameBean gameBean;
    private CountDownTimer countDownTimer;
    public CountDownFinishListener countDownListener;
    public TimerProgressBar timerProgressBar;

    /**
     * Inflates nothing, so every child view field stays null; setGameBean, showProgress,
     * hideProgress and setProgress check for that and do nothing.
     */
    public ChatGameCardView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatGameCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.chat_game_card_layout, this, true);
        coverImage = (ImageView) findViewById(R.id.id_chat_game_card_image);
        timerProgressBar = (TimerProgressBar) findViewById(R.id.id_chat_game_card_timer);
        gameNameView = (TextView) findViewById(R.id.id_chat_game_card_game_name);

        cancelView = (TextView) findViewById(R.id.id_chat_game_card_cancel);
        ignoreView = (TextView) findViewById(R.id.id_chat_game_card_ignore);
        receiveView = (TextView) findViewById(R.id.id_chat_game_card_receive);
        buttonLayout = (LinearLayout) findViewById(R.id.id_chat_game_card_ll);

        progressBarLayout = (FrameLayout) findViewById(R.id.id_chat_game_card_progressbar_fl);
        progressBar = (ProgressBar) findViewById(R.id.id_chat_game_card_progressbar);
        progressTextView = (TextView) findViewById(R.id.id_chat_game_card_progressbar_tv);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ChatGameCardView);
        // Reads index 1 of the ChatGameCardView styleable, default false. Only the field is set
        // here, so control visibility stays as the layout defines it until setLeft is called.
        left = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    public final void startCountDown(long countDownTime) {
        if (countDownTime > 0) {
            timerProgressBar.setVisibility(VISIBLE);
            if (countDownTime > 0) {
                // A restart replaces any running timer, so only one timer drives the bar and fires
                // the listener.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                countDownTimer = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(final long n) {
                        // The bar uses a fixed 30-step scale of whole remaining seconds: with
                        // 12,500 ms left, the cast and division give 12 of 30. The cast binds
                        // before the division, so n is truncated to int first.
                        timerProgressBar.setMax(30);
                        timerProgressBar.setProgress((int) n / 1000);
                    }

                    @Override
                    public void onFinish() {
                        if (timerProgressBar != null) {
                            timerProgressBar.setVisibility(GONE);
                        }
                        if (countDownListener != null) {
                            countDownListener.onCountDownFinish();
                        }
                    }
                };
                countDownTimer.start();
            }
        } else {
            timerProgressBar.setVisibility(GONE);
            cancelCountDown();
        }
    }


    /**
     * Stops further ticks and the finish callback but leaves the bar's visibility and the timer
     * reference as they are.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setLeft(boolean left) {
        this.left = left;
        if (left) {
            cancelView.setVisibility(GONE);
            buttonLayout.setVisibility(VISIBLE);
        } else {
            cancelView.setVisibility(VISIBLE);
            buttonLayout.setVisibility(GONE);
        }
    }

    public void setGameBean(GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        this.gameBean = gameBean;
        if (gameNameView != null) {
            setGameName(gameBean.getTitle());
            setImage(gameBean.getPic());
        }
    }

    /**
     * The argument is not used; every card gets the same bundled cover drawable.
     */
    private void setImage(String s) {
        coverImage.setImageResource(R.drawable.melratec_pk_game_cover_petfight);
    }

    private void setGameName(String name) {
        // An empty or null title leaves whatever name was shown before.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        gameNameView.setText(name);
    }

    /**
     * Switches to a 0 to 100 scale so that setProgress values read as percentages.
     */
    public final void showProgress() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(VISIBLE);
            buttonLayout.setVisibility(GONE);
            setMax(100);
        }
    }

    /**
     * On the non-left side the button row stays hidden, matching setLeft(false).
     */
    public final void hideProgress() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(GONE);
            if (left) {
                buttonLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }

        if (progressTextView != null) {
            // The label shows the raw value with a percent sign, for example 42 becomes "42%",
            // whatever the bar's max is.
            progressTextView.setText(progress + "%");
        }
    }

    /**
     * Expects the layout to be inflated; there is no null check here, unlike the neighbouring
     * progress methods.
     */
    public void setMax(int s) {
        progressBar.setMax(s);
    }

    public void setCountDownFinishLis(CountDownFinishListener countDownFinishLis) {
        this.countDownListener = countDownFinishLis;
    }

    public interface CountDownFinishListener {
        void onCountDownFinish();
    }

    /**
     * The result line of a card in an end state: 1 won, 2 lost, 3 draw, 4 cancelled, 5 ignored,
     * 6 expired; null for any other state.
     */
    public static String statusText(Context context, int status) {
        switch (status) {
            case 1:
                return context.getString(R.string.game_card_win);
            case 2:
                return context.getString(R.string.game_card_lose);
            case 3:
                return context.getString(R.string.game_card_draw);
            case 4:
                return context.getString(R.string.game_card_cancelled);
            case 5:
                return context.getString(R.string.game_card_ignored);
            case 6:
                return context.getString(R.string.game_card_expired);
            default:
                return null;
        }
    }

    /**
     * Green for a win, red for a loss, grey otherwise.
     */
    public static int statusColor(int status) {
        // Colours are ARGB ints: fully opaque for a win or a loss, while the fallback is black
        // with partial alpha.
        if (status == 1) {
            return 0xFF2E7D32;
        }
        if (status == 2) {
            return 0xFFC62828;
        }
        return 0x8A000000;
    }
}
