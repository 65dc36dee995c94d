/*
 * Switches the editor between a panel of elements and a container that holds one element's
 * settings view, sliding each in or out from the bottom. Both views are set after construction:
 * setPanel must come before showPanel or hidePanel, and setContainer before showView or
 * hideContainer.
 */
package com.elrebex.diary.editdiary;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elrebex.diary.R;

/**
 * 管理编辑区主面板和浮动元素面板的切换显示过程。
 */
public class PanelAnimator {
    private LinearLayout panel;
    private FrameLayout container;

    /**
     * Both animations are shared by the panel and the container.
     */
    private Animation slideInAnimation, slideOutAnimation;

    public PanelAnimator(Context context) {
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
    }

    /**
     * @param panel 元素容器面板
     */
    public void setPanel(LinearLayout panel) {
        this.panel = panel;
        // A newly set panel is shown at once, without animation.
        showPanel(false);
    }

    /**
     * @param container 设置元素配置布局视图
     */
    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /**
     * 显示元素的配置界面。
     */
    public void showView(View view) {
        // A null view leaves the container as it was.
        if (view == null) {
            return;
        }
        // The container holds a single settings view; the previous one is removed first.
        container.removeAllViews();
        container.addView(view);

        container.startAnimation(slideInAnimation);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 显示元素容器面板。
     */
    public void showPanel(boolean animated) {
        // Returns early when the panel is already visible, so repeated calls do not replay the
        // animation.
        if (panel.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animated) {
            panel.startAnimation(slideInAnimation);
        }
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏元素容器面板。
     */
    public void hidePanel(boolean animated) {
        if (panel.getVisibility() == View.GONE) {
            return;
        }
        if (animated) {
            panel.startAnimation(slideOutAnimation);
        }
        panel.setVisibility(View.GONE);
    }

    /**
     * 隐藏元素配置界面，不恢复元素容器面板。
     */
    public void hideContainer() {
        // Returns early when already hidden, so the slide-out does not replay.
        if (container.getVisibility() == View.GONE) return;

        container.startAnimation(slideOutAnimation);
        container.setVisibility(View.GONE);
    }


}
