/*
 * Detects the soft keyboard by watching every global layout pass of an activity's decor view and
 * comparing the root view height with the visible window frame. The anonymous listener keeps the
 * last height and the last visible state between passes. It reports every height change and treats
 * a change exactly equal to the navigation bar height as that bar appearing or disappearing.
 * Keyboard visibility is reported only when it flips. The layout listener is never removed here,
 * so it stays attached for as long as the decor view's observer holds it.
 */
package com.elrebex.m_common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elrebex.m_common.BaseApplication;

/**
 * 键盘工具类
 */

public class KeyboardUtil
{
    public interface OnKeyboardChangeListener
    {
        //软键盘显示
        void onKeyboardStateChanged(boolean showing, int keyboardHeight);
        //软件盘高度发生变化
        void onHeightChanged(int height);
        //是否有类似华为的系统虚拟按键影响了键盘与屏幕的高度
        void onKeyboardShown(boolean isShown);
    }

    /**
     * 添加键盘变化监听
     */
    public static void setKeyboardListener(Activity activity, OnKeyboardChangeListener onKeyboardChangeListener) {
        if (onKeyboardChangeListener == null)
            return;

        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int baseThreshold = 100;
            // The threshold is 148 dp on API 21 and later and 100 dp before. It is converted to
            // pixels on each pass, so at density 3.0, 148 dp becomes 444 px.
            private final int thresholdDp = baseThreshold + (Build.VERSION.SDK_INT >= 21 ? 48 : 0); // Android 5.0+ (API 21+) 需要补偿 48dp
            private boolean keyboardVisible;
            private final Rect visibleFrame = new Rect();
            private int lastKeyboardHeight = 0;

            @Override
            public void onGlobalLayout() {
                int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, decorView.getResources().getDisplayMetrics());
                int keyboardHeight = 0;
                // 1. 获取当前可见区域矩形
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                // 2. 计算屏幕总高度
                int totalScreenHeight = decorView.getRootView().getHeight();
                // 3. 计算键盘高度（屏幕总高度 - 可见区域高度）
                keyboardHeight = totalScreenHeight - (visibleFrame.bottom - visibleFrame.top);
                // The height includes anything outside the visible frame, such as the status bar.
                // A root height of 2400 with a visible frame from 80 to 1500 gives 2400 - 1420 =
                // 980 px, which is at least 444, so the keyboard counts as visible.
                boolean newKeyboardVisible = keyboardHeight >= thresholdPx;

                //是否有虚拟按钮的高度
                int navigationBarHeight = ScreenUtil.getNavigationBarHeight(BaseApplication.getInstance());
                if (lastKeyboardHeight != keyboardHeight) {
                    // With a 126 px bar, a drop from 980 to 854 reports onKeyboardShown(false) and
                    // a rise from 854 to 980 reports true. Any other difference reports neither,
                    // though onHeightChanged still fires.
                    if (lastKeyboardHeight - keyboardHeight == navigationBarHeight) {
                        onKeyboardChangeListener.onKeyboardShown(false);
                    } else {
                        if (keyboardHeight - lastKeyboardHeight == navigationBarHeight) {
                            onKeyboardChangeListener.onKeyboardShown(true);
                        }
                    }
                    onKeyboardChangeListener.onHeightChanged(keyboardHeight);
                }

                lastKeyboardHeight = keyboardHeight;

                // 避免频繁回调
                if (newKeyboardVisible == keyboardVisible) {
                    return;
                }

                keyboardVisible = newKeyboardVisible;
                onKeyboardChangeListener.onKeyboardStateChanged(newKeyboardVisible, keyboardHeight);
            }
        });
    }
}
