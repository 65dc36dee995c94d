/*
 * RecyclerView whose height is capped at 190dp: onMeasure shrinks the size in the incoming height
 * spec to the cap and keeps the spec's mode.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elrebex.m_common.util.ScreenUtil;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = ScreenUtil.dpToPx(190.0F);

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int modeHeight = MeasureSpec.getMode(heightSpec);
        int sizeHeight = MeasureSpec.getSize(heightSpec);

        // E.g. AT_MOST 400dp becomes AT_MOST 190dp, so the list wraps its content up to 190dp; in
        // UNSPECIFIED mode the size is no limit, so the cap has no effect there.
        if (sizeHeight > maxHeight) sizeHeight = maxHeight;
        heightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight);

        super.onMeasure(widthSpec, heightSpec);
    }
}
