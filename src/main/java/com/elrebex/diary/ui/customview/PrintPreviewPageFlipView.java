/*
 * Turns touches into page flips: a down starts a flip, moves drag the page and an up releases it.
 * On page index 1, a down inside the renderer's edit button rectangle calls the registered
 * listener instead and ends the gesture there. The cast used for that check assumes pageRender is
 * a FlipPageRender.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrebex.diary.ui.musicbook.render.BasePageRenderer;
import com.elrebex.diary.ui.musicbook.render.FlipPageRender;

/**
 * 日记打印预览的PageFlipView（专属）
 */
public class PrintPreviewPageFlipView extends PageFlipView {

    private OnButtonClickListener buttonClickListener;

    public PrintPreviewPageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * 设置按钮点击的点击事件
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.buttonClickListener = onButtonClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pageRender.getPageIndex() == 1) {
                    // 点击的是按钮的话就不处理翻页操作了
                    if (((FlipPageRender) pageRender).getEditButtonRect().contains((int) x, (int) y)) {
                        // With no listener set, a tap on the button falls through and starts a
                        // flip like any other touch.
                        if (buttonClickListener != null) {
                            buttonClickListener.onButtonClick();
                            // Returning false from a down event tells Android this view does not
                            // want the gesture, so no move or up follows and no flip is started.
                            return false;
                        }
                    }
                }
                this.startFlip(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragPage(x, y);
                break;
            case MotionEvent.ACTION_UP:
                this.releaseFlip(x, y);
                break;
        }
        return true;
    }

    @Override
    protected BasePageRenderer getPageRender() {
        // Each call builds a new FlipPageRender bound to this view's pageFlip and flipHandler.
        return new FlipPageRender(getContext(), pageFlip, flipHandler, 1);
    }

    /**
     * 按钮点击事件
     */
    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
