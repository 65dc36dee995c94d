/*
 * Hides a top bar and a bottom bar while the user scrolls a RecyclerView toward later items, and
 * brings them back when the user scrolls the other way or reaches either end. bind stores the
 * three views and registers a scroll listener, which picks showBars or hideBars from each vertical
 * delta. Each bar has a hide animator and a show animator, both built on first use, that slide it
 * by its own height through translationY. Each bar also has a flag for the last direction chosen,
 * so repeated calls in the same direction do nothing.
 */
package com.elrebex.diary.presenter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elrebex.m_common.util.ScreenUtil;

public class DetailScrollToggler {
    private RecyclerView recyclerView;
    private View bottomBar;// 底部按钮
    private View topBar;// 顶部按钮

    private ObjectAnimator topHideAnimator;
    private ObjectAnimator topShowAnimator;
    private ObjectAnimator bottomHideAnimator;
    private ObjectAnimator bottomShowAnimator;

    /**
     * The flags change as soon as an animation starts, not when it ends, so they hold the target
     * state. Both start true because the bars begin on screen.
     */
    private boolean bottomVisible = true;
    private boolean topVisible = true;

    private int animDuration = 200;

    /**
     * Smallest vertical delta per event, in pixels derived from 2dp, that counts as a deliberate
     * scroll. Smaller deltas in either direction leave the bars as they are.
     */
    private int scrollThreshold = ScreenUtil.dpToPx(2.0F);

    /**
     * Must be called before scrolling matters. Each call adds another scroll listener, so binding
     * twice handles every scroll twice. Either bar may be null and is then skipped everywhere.
     */
    public void bind(View bottomBar, View topBar, RecyclerView recyclerView) {
        this.bottomBar = bottomBar;
        this.topBar = topBar;
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 不能向上滚动或不能向下滚动，则全部显示
                if (!DetailScrollToggler.this.recyclerView.canScrollVertically(1) ||
                        !DetailScrollToggler.this.recyclerView.canScrollVertically(-1)) {
                    showBars();
                    return;
                }
                // With a top bar, nothing happens until the content has scrolled at least the
                // bar's height, so the bar is not slid away while the first rows are still under
                // it. With a null top bar this check is skipped.
                if (DetailScrollToggler.this.topBar != null) {
                    int offset = DetailScrollToggler.this.recyclerView.computeVerticalScrollOffset();
                    if (offset < DetailScrollToggler.this.topBar.getHeight()) {
                        // 滚动距离小于顶部栏高度时不处理
                        return;
                    }
                }

                // dy is positive when the content moves toward later items, and that hides the
                // bars. If the threshold were 6 pixels, dy of 4 or -4 would change nothing, dy of
                // 7 would hide and dy of -7 would show.
                if (dy > scrollThreshold) {
                    hideBars();
                } else if (dy < -scrollThreshold) {
                    showBars();
                }
            }
        });
    }

    private void hideBars() {
        hideTopBar();
        hideBottomBar();
    }

    /**
     * A bar that is GONE is skipped and topVisible is left alone. A running show animation is
     * ended first, so it jumps to its final value before the hide starts. If a hide is already
     * running, the method returns early.
     */
    private void hideTopBar() {
        if (topBar == null || topBar.getVisibility() == View.GONE) {
            return;
        }
        if (topVisible) {
            if (topShowAnimator != null && topShowAnimator.isRunning()) {
                topShowAnimator.end();
            }
            if (topHideAnimator != null && topHideAnimator.isRunning()) {
                return;
            }
            if (topHideAnimator == null) {
                // The offsets come from the bar height at first use and are reused after that, so
                // a later change in height is not picked up. A 120 px bar slides from 0 to -120,
                // which puts it fully above its laid-out place.
                topHideAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -topBar.getHeight());
                topHideAnimator.setDuration(animDuration);
                topHideAnimator.setInterpolator(new LinearInterpolator());
            }
            topHideAnimator.start();
            topVisible = false;
        }
    }

    private void hideBottomBar() {
        if (bottomBar == null || bottomBar.getVisibility() == View.GONE) {
            return;
        }
        if (bottomVisible) {
            if (bottomShowAnimator != null && bottomShowAnimator.isRunning()) {
                bottomShowAnimator.end();
            }
            if (bottomHideAnimator != null && bottomHideAnimator.isRunning()) {
                return;
            }
            if (bottomHideAnimator == null) {
                // The bottom bar slides down by its own height, the mirror of the top bar moving
                // up.
                bottomHideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight());
                bottomHideAnimator.setDuration(animDuration);
                bottomHideAnimator.setInterpolator(new LinearInterpolator());
            }
            bottomHideAnimator.start();
            bottomVisible = false;
        }
    }

    private void showBars() {
        showTopBar();
        showBottomBar();
    }

    /**
     * Mirrors hideTopBar: it ends a running hide, returns if a show is already running, and
     * animates from -height back to 0, so the bar ends at its laid-out position.
     */
    private void showTopBar() {
        if (topBar == null || topBar.getVisibility() == View.GONE) {
            return;
        }
        if (!topVisible) {
            if (topHideAnimator != null && topHideAnimator.isRunning()) {
                topHideAnimator.end();
            }
            if (topShowAnimator != null && topShowAnimator.isRunning()) {
                return;
            }
            if (topShowAnimator == null) {
                topShowAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0);
                topShowAnimator.setDuration(animDuration);
                topShowAnimator.setInterpolator(new LinearInterpolator());
            }
            topShowAnimator.start();
            topVisible = true;
        }
    }

    private void showBottomBar() {
        if (bottomBar == null || bottomBar.getVisibility() == View.GONE) {
            return;
        }
        if (!bottomVisible) {
            if (bottomHideAnimator != null && bottomHideAnimator.isRunning()) {
                bottomHideAnimator.end();
            }
            if (bottomShowAnimator != null && bottomShowAnimator.isRunning()) {
                return;
            }
            if (bottomShowAnimator == null) {
                bottomShowAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0);
                bottomShowAnimator.setDuration(animDuration);
                bottomShowAnimator.setInterpolator(new LinearInterpolator());
            }
            bottomShowAnimator.start();
            bottomVisible = true;
        }
    }
}
