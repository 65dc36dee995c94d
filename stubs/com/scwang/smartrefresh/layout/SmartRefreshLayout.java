// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout), written from the
// app's calls: a ViewGroup that holds one content view (the list) with a refresh header above it.
// Pulling the content down past the header height (or autoRefresh) starts a refresh and calls the
// OnRefreshListener; finishRefresh moves the header back. The header comes from the XML (a child
// implementing RefreshHeader) or from the creator set with setDefaultRefreshHeaderCreator.
// Load-more is not offered: its switches are kept as flags only.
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

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    private View content;
    private RefreshHeader header;
    /**
     * Only remembered, then hidden in onFinishInflate: no callback on it is ever made, and there
     * is no load-more listener. In the library, the footer is shown, and pulling up at the bottom
     * of the content starts a load-more.
     */
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;

    private float headerHeightDp = 60f;
    private float maxDragRate = 2.5f;
    private int reboundDuration = 250;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = false;
    private boolean enableOverScrollDrag = false;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    /**
     * Has no methods, unlike the library's RefreshKernel, through which a header can reach the
     * layout and move it.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    // ----- settings (RefreshLayout) -----

    @Override
    public RefreshLayout setHeaderMaxDragRate(float maxDragRate) {
        this.maxDragRate = maxDragRate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        this.headerHeightDp = heightDp;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        this.reboundDuration = duration;
        return this;
    }

    /** Enables load-more (kept as a flag; the stand-in offers no load-more). */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    /** Enables pull-to-refresh. */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    /** Enables dragging the content past its edges (kept as a flag). */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScrollDrag = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    // ----- state -----

    /** Whether a refresh is running. */
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    /** Starts a refresh as if the user had pulled. */
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoRefresh(int delayed) {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.None) {
                    return;
                }
                setState(RefreshState.PullDownToRefresh);
                animateSpinner(getHeaderHeight(), new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            start.run();
        }
        return true;
    }

    /** Ends the refresh successfully after delayed ms. */
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    /** Ends the refresh after delayed ms. */
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                setState(RefreshState.RefreshFinish);
                int hold = header != null ? header.onFinish(SmartRefreshLayout.this, success) : 0;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, new Runnable() {
                            @Override
                            public void run() {
                                setState(RefreshState.None);
                            }
                        });
                    }
                }, Math.max(0, hold));
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void startRefresh() {
        int height = getHeaderHeight();
        if (header != null) {
            header.onReleased(this, height, getMaxDrag());
            header.onStartAnimator(this, height, getMaxDrag());
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    // ----- children -----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
                // No load-more in the stand-in, so a footer from XML is never shown.
                child.setVisibility(GONE);
            } else if (content == null) {
                content = child;
            }
        }
        ensureHeader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
                    content = child;
                    break;
                }
            }
        }
        ensureHeader();
    }

    private void ensureHeader() {
        if (header == null && sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
        }
        if (header != null) {
            View view = header.getView();
            if (view.getParent() == null) {
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                header.onInitialized(kernel, getHeaderHeight(), getMaxDrag());
            }
        }
    }

    private int getHeaderHeight() {
        return (int) (headerHeightDp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getMaxDrag() {
        return (int) (getHeaderHeight() * Math.max(1f, maxDragRate));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeaderHeight(), MeasureSpec.EXACTLY));
            } else {
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.getMode(widthMeasureSpec)), 0, child.getLayoutParams().width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.getMode(heightMeasureSpec)), 0, child.getLayoutParams().height));
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        applySpinner();
    }

    // ----- pulling -----

    private boolean canPull() {
        return enableRefresh && state == RefreshState.None && content != null && !canScrollUp(content);
    }

    /** Whether the view, or a shown view inside it (the list may be wrapped), can scroll up. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    downY = ev.getY();
                    setState(RefreshState.PullDownToRefresh);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = (int) Math.max(0, Math.min(getMaxDrag(), (ev.getY() - downY) * 0.5f));
                setSpinner(offset, true);
                setState(offset >= getHeaderHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    animateSpinner(getHeaderHeight(), new Runnable() {
                        @Override
                        public void run() {
                            startRefresh();
                        }
                    });
                } else {
                    animateSpinner(0, new Runnable() {
                        @Override
                        public void run() {
                            setState(RefreshState.None);
                        }
                    });
                }
                return true;
            default:
                return true;
        }
    }

    private void setSpinner(int offset, boolean pulling) {
        spinner = offset;
        applySpinner();
        if (header != null) {
            int height = getHeaderHeight();
            float percent = height == 0 ? 0f : offset * 1f / height;
            if (pulling) {
                header.onPulling(percent, offset, height, getMaxDrag());
            } else {
                header.onReleasing(percent, offset, height, getMaxDrag());
            }
        }
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animateSpinner(int target, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean pulling = target > spinner;
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Integer) animation.getAnimatedValue(), pulling);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jumps to the end so the state the animation was heading for is reached.
        if (animator != null) {
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
