/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven
 * Central): same package and names, only the members the app calls, written from the app's callers.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * A container for one scrolling content view with a pull-down refresh header and a pull-up
 * load-more footer. Pulling past the edge of the content moves it by half the finger distance;
 * releasing beyond the header (footer) height refreshes (loads), releasing earlier springs back.
 * Header, footer and listener hear every state change; without a listener a refresh finishes by
 * itself after 3 s, as in the library.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * The multi-purpose listener hears only state changes, onRefresh, onLoadMore and
     * onFooterFinish in this stub, while the library also reports header and footer moving,
     * release, start-animator and finish events to it.
     */
    protected View mContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected OnMultiPurposeListener mOnMultiPurposeListener;
    protected RefreshState mState = RefreshState.None;
    protected int mSpinner;
    protected float mDragRate = 0.5f;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    /**
     * Sets the colour as the header or footer view's own background in this stub, whereas the
     * library keeps the colour and paints it behind that region while drawing.
     */
    protected final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor) {
            internal.getView().setBackgroundColor(backgroundColor);
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (100 * density);
        mFooterHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        header.onInitialized(mKernel, mHeaderHeight, (int) (mHeaderHeight * 2.5f));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        // The library turns load-more on when a footer is set, unless setEnableLoadMore was
        // called; this stub leaves mEnableLoadMore as it was, so pulling up does nothing until
        // setEnableLoadMore(true).
        mRefreshFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        footer.onInitialized(mKernel, mFooterHeight, (int) (mFooterHeight * 2f));
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = getResources().getColor(primaryColorId[i]);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mContent != null) {
            mContent.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().layout(0, -mHeaderHeight, width, 0);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().layout(0, height, width, height + mFooterHeight);
        }
    }

    private boolean canPullDown() {
        return mEnableRefresh && mRefreshHeader != null && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mRefreshFooter != null && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None && Math.abs(dy) > mTouchSlop
                        && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && mState == RefreshState.None && Math.abs(dy) > mTouchSlop
                        && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mDragging = true;
                }
                if (mDragging) {
                    onDrag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void onDrag(float dy) {
        // The offset is half the finger distance with a hard cap, e.g. 400 px of drag gives 200
        // px, while the library damps the pull along a curve that approaches the maximum drag
        // height.
        int spinner = (int) (dy * mDragRate);
        if (spinner > 0 && canPullDown()) {
            spinner = Math.min(spinner, (int) (mHeaderHeight * 2.5f));
            moveSpinner(spinner, true);
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (spinner < 0 && canPullUp()) {
            spinner = Math.max(spinner, -mFooterHeight * 2);
            moveSpinner(spinner, true);
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            moveSpinner(0, true);
        }
    }

    private void onRelease() {
        switch (mState) {
            case ReleaseToRefresh:
                setState(RefreshState.RefreshReleased);
                mRefreshHeader.onReleased(this, mHeaderHeight, (int) (mHeaderHeight * 2.5f));
                animateSpinner(mHeaderHeight, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.Refreshing);
                        mRefreshHeader.onStartAnimator(SmartRefreshLayout.this, mHeaderHeight, (int) (mHeaderHeight * 2.5f));
                        if (mOnMultiPurposeListener != null) {
                            mOnMultiPurposeListener.onRefresh(SmartRefreshLayout.this);
                        } else {
                            finishRefresh(3000);
                        }
                    }
                });
                break;
            case ReleaseToLoad:
                setState(RefreshState.LoadReleased);
                mRefreshFooter.onReleased(this, mFooterHeight, mFooterHeight * 2);
                animateSpinner(-mFooterHeight, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.Loading);
                        mRefreshFooter.onStartAnimator(SmartRefreshLayout.this, mFooterHeight, mFooterHeight * 2);
                        // With no listener the footer stays Loading here until finishLoadMore is
                        // called, whereas the library finishes the load by itself after 2 s when
                        // no listener is set.
                        if (mOnMultiPurposeListener != null) {
                            mOnMultiPurposeListener.onLoadMore(SmartRefreshLayout.this);
                        }
                    }
                });
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                springBack();
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                springBack();
                break;
            default:
                springBack();
                break;
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(300);
    }

    /**
     * Always waits the full given delay, so the no-argument form waits 300 ms, while the library's
     * waits only what remains of 300 ms since the refresh began.
     */
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing && mRefreshHeader != null) {
                    // The library also passes this finish to the multi-purpose listener's
                    // onHeaderFinish; this stub does not.
                    int wait = mRefreshHeader.onFinish(SmartRefreshLayout.this, true);
                    setState(RefreshState.RefreshFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            springBack();
                        }
                    }, Math.max(wait, 0));
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((mState == RefreshState.Loading || mState == RefreshState.LoadReleased) && mRefreshFooter != null) {
                    int wait = mRefreshFooter.onFinish(SmartRefreshLayout.this, true);
                    if (mOnMultiPurposeListener != null) {
                        mOnMultiPurposeListener.onFooterFinish(mRefreshFooter, true);
                    }
                    setState(RefreshState.LoadFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            springBack();
                        }
                    }, Math.max(wait, 0));
                }
            }
        }, 300);
        return this;
    }

    private void springBack() {
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
            }
        });
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        // Fixed at 250 ms in this stub, while the library's default rebound duration is 300 ms.
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!canceled) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    protected void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        if (mContent != null) {
            mContent.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
            if (spinner >= 0) {
                mRefreshHeader.onMoving(isDragging, spinner / (float) mHeaderHeight, spinner, mHeaderHeight, (int) (mHeaderHeight * 2.5f));
            }
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setTranslationY(Math.min(spinner, 0));
            if (spinner <= 0) {
                mRefreshFooter.onMoving(isDragging, -spinner / (float) mFooterHeight, -spinner, mFooterHeight, mFooterHeight * 2);
            }
        }
    }

    protected void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onStateChanged(this, old, state);
        }
    }
}
