/*
 * A full-screen overlay that keeps launching pairs of Lottie emoji animations that rise up the
 * screen while fading. A background heartbeat thread sends message 153 every 600 ms to an
 * AnimationHandler bound to the Looper of the thread that built the view. Each message creates two
 * views with random start points drawn from ranges computed from the screen size, and gives each a
 * 3000 ms AnimatorSet. Every ValueAnimator goes into the shared animators list so the manager can
 * end them on dismiss. When one ends while the static active flag is set, it is removed together
 * with its view.
 */
package com.melratec.game.main.page.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EmojiBurstView extends DisplayScaleLayout {
    /**
     * Static, so it is shared by every instance; the manager sets and clears it, and end listeners
     * check it before removing views.
     */
    static boolean active = false;
    private Context context = null;
    private int emojiId;
    /**
     * Package-visible because the manager posts its delayed cleanup on this handler.
     */
    AnimationHandler handler = null;
    /**
     * CopyOnWriteArrayList lets the manager's cleanup loop iterate while end listeners remove
     * entries.
     */
    List<ValueAnimator> animators = null;

    /**
     * These pick the x range for the first and second emoji of each pair: 1 means xRangeStart to
     * xRangeMid, 2 means xRangeMid to xRangeEnd. With 1 and 2, each pair has one emoji in the left
     * half and one in the band after it.
     */
    private static int leftSpawnMode = 1;
    private static int rightSpawnMode = 2;

    boolean looping = true;


    /**
     * Spawn ranges in pixels. For a 1080x1920 screen: x 0..540 and 540..864, y -1536..-1920,
     * control x 648..1296, speed 213.33, acceleration 960.
     */
    private float xRangeStart;
    private float xRangeMid;
    private float xRangeEnd;
    private float yRangeStart;
    private float yRangeEnd;
    private float controlXStart;
    private float controlXEnd;
    private float velocityYStart;
    private float velocityYEnd;
    private float accelerationStart;
    private float accelerationEnd;

    public EmojiBurstView(Context context) {
        super(context);
        this.context = context;
        handler = new AnimationHandler(this);
        animators = new CopyOnWriteArrayList<>();
        xRangeStart = 0;
        // Integer arithmetic runs before the float conversion, so an odd width such as 1081 gives
        // 540, not 540.5.
        xRangeMid = getScreenWidth(context) * 1 / 2;
        xRangeEnd = getScreenWidth(context) * 4 / 5;
        yRangeStart = -getScreenHeight(context) * 4 / 5.0F;
        yRangeEnd = -getScreenHeight(context);
        controlXStart = (getScreenWidth(context) + xRangeEnd) / 3;
        controlXEnd = getScreenWidth(context) * 1.2f;
        velocityYStart = getScreenHeight(context) / 9.0F;
        velocityYEnd = getScreenHeight(context) / 9.0F;
        // Also integer division: a 1921-pixel height gives 960.
        accelerationStart = getScreenHeight(context) / 2;
        accelerationEnd = getScreenHeight(context) / 2;

    }

    public final void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public static boolean isActive() {
        return active;
    }


    /**
     * Returns values in [x, y + 1). When y < x the span is negative: x = -1536 and y = -1920 give
     * -1536 + r * -383, which lies in (-1919, -1536]. Equal bounds such as 213.33 give [213.33,
     * 214.33).
     */
    private static float randomBetween(float x, float y) {
        return x + (float) (Math.random() * ((y - x) + 1.0F));
    }






    // Asks the handler to spawn a new pair of emojis every 600 ms until looping is cleared.
    Runnable heartbeat = new Runnable() {
        public final void run() {
            while (looping) {
                try {
                    // The sleep comes first, so the first pair appears 600 ms after the thread
                    // starts. An interrupt is swallowed and the loop goes on while looping is
                    // true.
                    Thread.sleep(600);
                    Message beatMsg = handler.obtainMessage();
                    // 153 is the only message code the handler acts on.
                    beatMsg.what = 153;
                    handler.sendMessage(beatMsg);
                } catch (Exception e) {}
            }
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive.
     * Once the view is collected, the messages are ignored.
     */
    static final class AnimationHandler extends Handler {
        private WeakReference<EmojiBurstView> owner = null;

        public AnimationHandler(EmojiBurstView burst) {
            this.owner = new WeakReference<>(burst);
        }

        public final void handleMessage(Message m) {
            final EmojiBurstView burst = owner.get();
            if (m.what == 153 && burst != null) {
                // Modes 1 and 2 share one body, and the inner switch picks the x range; any other
                // mode value spawns nothing for this slot.
                switch (leftSpawnMode) {
                    case 1: //left
                    case 2: //middle
                        float x;
                        switch (leftSpawnMode) {
                            case 1: //left
                                x = randomBetween(burst.xRangeStart, burst.xRangeMid);
                                break;
                            case 2: //middle
                                x = randomBetween(burst.xRangeMid, burst.xRangeEnd);
                                break;
                            default:
                                x = randomBetween(burst.xRangeStart, burst.xRangeMid);
                        }
                        float y = randomBetween(burst.yRangeStart, burst.yRangeEnd);
                        float controlX = randomBetween(burst.controlXStart, burst.controlXEnd);
                        float velocityY = randomBetween(burst.velocityYStart, burst.velocityYEnd);
                        float acceleration = randomBetween(burst.accelerationStart, burst.accelerationEnd);
                        final FlightParams flight = burst.new FlightParams(x, y,
                                controlX, velocityY, acceleration);
                        final LottieAnimationView view = new LottieAnimationView(burst.context);
                        // At least 95 dp square, so the emoji keeps a visible size under
                        // wrap_content.
                        view.setMinimumWidth(DisplayUtil.dpToPx(95.0F));
                        view.setMinimumHeight(DisplayUtil.dpToPx(95.0F));
                        // Ids 1 to 4 choose an asset. Any other id sets no animation, but the view
                        // is still added and animated.
                        switch (burst.emojiId) {
                            case 1:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_tearsofjoy.json");
                                break;
                            case 2:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_hearteyes.json");
                                break;
                            case 3:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_angry.json");
                                break;
                            case 4:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_cry.json");
                                break;
                            default:
                        }
                        // Looping keeps the emoji playing for the whole 3000 ms flight.
                        view.loop(true);
                        view.playAnimation();
                        // Added with wrap_content; its place comes only from setX and setY in the
                        // update listener.
                        burst.addView(view, new LayoutParams(-2, -2));
                        AnimatorSet set = new AnimatorSet();
                        final ValueAnimator animator = new ValueAnimator();
                        // Recorded before starting so a dismiss at any time can find and end it.
                        burst.animators.add(animator);
                        animator.setObjectValues(new PointF(flight.startX, flight.startY));
                        animator.setEvaluator(new TypeEvaluator() {
                            // Ignores start and end and computes the point from the fraction
                            // alone. At f = 0.5, time is 1.5 s: with startY -1700, speedY 213 and
                            // gravity 960, y = -1700 + 319.5 + 720 = -660.5.
                            public final Object evaluate(float f, Object start, Object end) {
                                PointF point = new PointF();
                                float currentTime = 3f * f;
                                point.x = flight.startX;
                                point.y = flight.startY + flight.speedY * currentTime + 0.5f * flight.gravity * currentTime;
                                return point;
                            }
                        });

                        animator.addListener(new Animator.AnimatorListener() {
                            public final void onAnimationStart(Animator animation) {}
                            public final void onAnimationRepeat(Animator animation) {}
                            public final void onAnimationEnd(Animator animation) {
                                // After dismiss clears active, this is skipped; the manager's
                                // delayed clear and the removal of the whole overlay take over.
                                if (active) {
                                    burst.animators.remove(animator);
                                    burst.removeView(view);
                                }
                            }
                            public final void onAnimationCancel(Animator animation) {}
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public final void onAnimationUpdate(ValueAnimator p1) {
                                PointF currentPoint = (PointF) p1.getAnimatedValue();
                                view.setX(currentPoint.x);
                                // y is negated, so a start of -1700 places the view 1700 px down,
                                // and rising y moves it up; at the end of the flight y = 379 puts
                                // it above the top.
                                view.setY(-currentPoint.y);
                            }
                        });
                        // Alpha goes 1 to 0.8 to 0.5; the set's duration of 3000 ms applies to
                        // both children.
                        set.playTogether(animator, ObjectAnimator.ofFloat(view, "alpha", 1, 0.8f, 0.5f));
                        set.setDuration(3000);
                        // Linear timing makes the fraction grow evenly, so the traced times match
                        // real seconds.
                        animator.setInterpolator(new LinearInterpolator());
                        set.start();
                        break;
                }

                // Same steps as the first slot; with mode 2 this emoji starts in the xRangeMid to
                // xRangeEnd band.
                switch (rightSpawnMode) {
                    case 1: //left
                    case 2: //middle
                        float x;
                        switch (rightSpawnMode) {
                            case 1: //left
                                x = randomBetween(burst.xRangeStart, burst.xRangeMid);
                                break;
                            case 2: //middle
                                x = randomBetween(burst.xRangeMid, burst.xRangeEnd);
                                break;
                            default:
                                x = randomBetween(burst.xRangeStart, burst.xRangeMid);
                        }
                        float y = randomBetween(burst.yRangeStart, burst.yRangeEnd);
                        float controlX = randomBetween(burst.controlXStart, burst.controlXEnd);
                        float velocityY = randomBetween(burst.velocityYStart, burst.velocityYEnd);
                        float acceleration = randomBetween(burst.accelerationStart, burst.accelerationEnd);
                        final FlightParams flight = burst.new FlightParams(x, y,
                                controlX, velocityY, acceleration);
                        final LottieAnimationView view = new LottieAnimationView(burst.context);
                        view.setMinimumWidth(DisplayUtil.dpToPx(95.0F));
                        view.setMinimumHeight(DisplayUtil.dpToPx(95.0F));
                        switch (burst.emojiId) {
                            case 1:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_tearsofjoy.json");
                                break;
                            case 2:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_hearteyes.json");
                                break;
                            case 3:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_angry.json");
                                break;
                            case 4:
                                view.setAnimation("lotties/melratec_1.0.0_emoji_cry.json");
                                break;
                            default:
                        }
                        view.loop(true);
                        view.playAnimation();
                        burst.addView(view, new LayoutParams(-2, -2));
                        AnimatorSet set = new AnimatorSet();
                        final ValueAnimator animator = new ValueAnimator();
                        burst.animators.add(animator);
                        animator.setObjectValues(new PointF(flight.startX, flight.startY));
                        animator.setEvaluator(new TypeEvaluator() {
                            public final Object evaluate(float f, Object start, Object end) {
                                PointF point = new PointF();
                                float currentTime = 3f * f ;
                                point.x = flight.startX;
                                point.y = flight.startY + flight.speedY * currentTime + 0.5f * flight.gravity * currentTime;
                                return point;
                            }
                        });

                        animator.addListener(new Animator.AnimatorListener() {
                            public final void onAnimationStart(Animator animation) {}
                            public final void onAnimationRepeat(Animator animation) {}
                            public final void onAnimationEnd(Animator animation) {
                                if (active) {
                                    burst.animators.remove(animator);
                                    burst.removeView(view);
                                }
                            }
                            public final void onAnimationCancel(Animator animation) {}
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public final void onAnimationUpdate(ValueAnimator p1) {
                                PointF currentPoint = (PointF) p1.getAnimatedValue();
                                view.setX(currentPoint.x);
                                view.setY(-currentPoint.y);
                            }
                        });
                        set.playTogether(animator, ObjectAnimator.ofFloat(view, "alpha", 1, 0.8f, 0.5f));
                        set.setDuration(3000);
                        animator.setInterpolator(new LinearInterpolator());
                        set.start();
                        break;
                }

            }
        }
    }

    /**
     * Holds one emoji's start point and motion values. The evaluator copies startX unchanged, so
     * each emoji keeps one x for its whole flight.
     */
    final class FlightParams {
        public float startX;
        public float startY;
        public float speedX;
        public float speedY;
        public float gravity;

        public FlightParams(float startX, float startY, float speedX, float speedY, float gravity) {
            this.startX = startX;
            this.startY = startY;
            this.speedX = speedX;
            this.speedY = speedY;
            this.gravity = gravity;
        }
    }
}
