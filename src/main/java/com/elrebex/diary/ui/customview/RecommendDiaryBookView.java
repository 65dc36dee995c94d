/*
 * Draws like DiaryBookView but clears needSettingIcon right before each parent draw, so that flag
 * is false whenever the parent's onDraw runs.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class RecommendDiaryBookView extends DiaryBookView {
    public RecommendDiaryBookView(Context context) {
        super(context);
    }

    public RecommendDiaryBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needSettingIcon = false;
        super.onDraw(canvas);
    }
}
