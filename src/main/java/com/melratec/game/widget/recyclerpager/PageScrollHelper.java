/*
 * Sums the RecyclerView's scrolling into offsetX and offsetY, and records the offset at the start
 * of each touch in startX and startY. The three listeners share these values, so all of them
 * belong on one RecyclerView. A real fling, or a drag that settles to idle, becomes one
 * ValueAnimator run that scrolls from the current offset to the edge of the target page. When the
 * run ends, the page listener hears the index and the start point moves to the new offset.
 * orientation stays HORIZONTAL until updateLayoutManager reads the layout manager.
 */
package com.melratec.game.widget.recyclerpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a RecyclerView's scrolling into whole-page steps: a fling moves one page in its direction,
 * and a drag that ends more than half a page away moves on, any other drag springs back. The
 * pageListener hears the page reached.
 */
public class PageScrollHelper {
    public enum Orientation {HORIZONTAL, VERTICAL, NONE}

    public interface PageListener {
        void onPageChange(int index);
    }

    public RecyclerView recyclerView;
    public PageListener pageListener;
    public ValueAnimator animator;
    public Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Running sums of the dx and dy passed to onScrolled, counted from the last
     * updateLayoutManager.
     */
    public int offsetX;
    public int offsetY;
    private int startX;
    private int startY;
    /**
     * True between gestures: the first touch event of a gesture records the start offsets, and UP
     * or CANCEL arms it again.
     */
    private boolean firstTouch = true;
    /**
     * Set while the animator is cancelled for reuse, so the onAnimationEnd that cancel triggers
     * skips the page report and the start reset.
     */
    private boolean restarting;

    public final RecyclerView.OnFlingListener onFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (orientation == Orientation.NONE) {
                return false;
            }
            // The target page is counted from where the gesture started, not from the current
            // offset. For example, a backward fling that starts on page 2 targets page 1, whose
            // end point is one view width.
            int page = getStartPageIndex();
            int startPoint;
            int endPoint;
            if (orientation == Orientation.VERTICAL) {
                startPoint = offsetY;
                // signum ignores the speed: any positive velocity moves forward one page, any
                // negative velocity moves back one, and zero returns to the start page.
                page += Integer.signum(velocityY);
                endPoint = page * recyclerView.getHeight();
            } else {
                startPoint = offsetX;
                page += Integer.signum(velocityX);
                endPoint = page * recyclerView.getWidth();
            }
            // Clamped at zero, so a backward fling on page 0 cannot target a negative offset.
            endPoint = Math.max(0, endPoint);
            if (animator == null) {
                // The animator and its two listeners are created once and reused; later flings
                // only replace the start and end values.
                animator = ValueAnimator.ofInt(startPoint, endPoint);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int now = (int) animation.getAnimatedValue();
                        if (orientation == Orientation.VERTICAL) {
                            // Each frame scrolls by the difference from the tracked offset, which
                            // onScrolled updates after each scrollBy, so every frame lands on the
                            // animated value even if frames are skipped.
                            recyclerView.scrollBy(0, now - offsetY);
                        } else {
                            recyclerView.scrollBy(now - offsetX, 0);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (restarting) {
                            return;
                        }
                        if (pageListener != null) {
                            pageListener.onPageChange(getPageIndex());
                        }
                        // Halts any scrolling still under way in the RecyclerView before the new
                        // start point is taken.
                        recyclerView.stopScroll();
                        // The settled offset becomes the start of the next gesture, so the next
                        // fling counts pages from here.
                        startX = offsetX;
                        startY = offsetY;
                    }
                });
            } else {
                restarting = true;
                // cancel calls onAnimationEnd synchronously; the flag set around the call keeps it
                // from reporting a page halfway through a move.
                animator.cancel();
                restarting = false;
                animator.setIntValues(startPoint, endPoint);
            }
            // Returning true tells RecyclerView the fling is handled, so its own fling does not
            // run.
            animator.start();
            return true;
        }
    };

    public final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Only the settle to idle matters here; with no orientation nothing snaps.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || orientation == Orientation.NONE) {
                return;
            }
            int velocityX = 0;
            int velocityY = 0;
            if (orientation == Orientation.VERTICAL) {
                // A drag past half the view's size is treated as a fling of 1000 in its direction,
                // and a shorter one passes zero, which animates back to the start page. On a
                // 1080-pixel-wide view, a 600-pixel drag moves on and a 500-pixel drag springs
                // back.
                if (Math.abs(offsetY - startY) > view.getHeight() / 2) {
                    velocityY = offsetY - startY < 0 ? -1000 : 1000;
                }
            } else if (Math.abs(offsetX - startX) > view.getWidth() / 2) {
                velocityX = offsetX - startX < 0 ? -1000 : 1000;
            }
            onFlingListener.onFling(velocityX, velocityY);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            offsetX += dx;
            offsetY += dy;
        }
    };

    public final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (firstTouch) {
                firstTouch = false;
                startX = offsetX;
                startY = offsetY;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                firstTouch = true;
            }
            // Returning false leaves every event to the RecyclerView, so dragging works as usual.
            return false;
        }
    };

    /**
     * Takes the scroll direction from the RecyclerView's layout manager (none while it has none)
     * and starts again from the first page.
     */
    public void updateLayoutManager() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            orientation = Orientation.NONE;
        } else if (layoutManager.canScrollVertically()) {
            orientation = Orientation.VERTICAL;
        } else if (layoutManager.canScrollHorizontally()) {
            orientation = Orientation.HORIZONTAL;
        } else {
            orientation = Orientation.NONE;
        }
        // Cancelling here runs onAnimationEnd, which reports a page from the old offsets. Every
        // offset is then zeroed, since the new layout starts at its first page.
        if (animator != null) {
            animator.cancel();
        }
        startX = 0;
        startY = 0;
        offsetX = 0;
        offsetY = 0;
    }

    private int getPageIndex() {
        if (orientation == Orientation.VERTICAL) {
            // Integer division rounds down to the page's start, so offset 1500 on a 1080-pixel
            // view is page 1; a view not yet laid out, with size 0, counts as page 0.
            return recyclerView.getHeight() == 0 ? 0 : offsetY / recyclerView.getHeight();
        }
        return recyclerView.getWidth() == 0 ? 0 : offsetX / recyclerView.getWidth();
    }

    private int getStartPageIndex() {
        if (orientation == Orientation.VERTICAL) {
            return recyclerView.getHeight() == 0 ? 0 : startY / recyclerView.getHeight();
        }
        return recyclerView.getWidth() == 0 ? 0 : startX / recyclerView.getWidth();
    }
}
