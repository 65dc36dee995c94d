/*
 * Draws one grey dot per pager page, centered in the view, and a white dot that slides between
 * them as the pager scrolls. setViewPager reads the page count and current item and adds a
 * page-change listener that stores position and scroll fraction and redraws. The data-set observer
 * refreshes the count when the adapter reports a change.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.m_common.util.ScreenUtil;

/**
 * 纯色圆点指示器
 */
public class ViewPagerIndicator extends View {
    private int inactiveColor = Color.parseColor("#666666");
    private int activeColor = Color.parseColor("#ffffff");
    private int dotRadius = ScreenUtil.dpToPx(3);
    private int dotSpacing = ScreenUtil.dpToPx(6);
    private Paint paint;

    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;
    private float pageOffset;

    private DataSetObserver dataSetObserver;

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (viewPager == null || viewPager.getAdapter() == null) {
                    return;
                }

                pageCount = viewPager.getAdapter().getCount();
                currentPage = viewPager.getCurrentItem();
                invalidate();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with a non-empty adapter has been set or the adapter
        // reports at least one page.
        if (pageCount <= 0) {
            return;
        }

        // Example with radius 3 px, spacing 6 px, 4 pages and a 100 px wide view: total width is
        // 24 + 18 = 42, the first center is (100 - 42) / 2 + 3 = 32, and the dots sit at 32, 44,
        // 56 and 68.
        int totalWidth = dotRadius * 2 * pageCount + (pageCount - 1) * dotSpacing;
        int startPosX = (getWidth() - totalWidth) / 2 + dotRadius;
        int posY = getHeight()/2;
        int indicatorX = 0;
        paint.setColor(inactiveColor);
        for (int i = 0; i < pageCount; ++i) {
            canvas.drawCircle(startPosX, posY, dotRadius, paint);
            if (i == currentPage) {
                // The white dot is shifted from its page's dot by the scroll fraction of one dot
                // pitch: page 1 at offset 0.5 gives 44 + 0.5 * 12 = 50.
                indicatorX = (int) (startPosX + pageOffset * (dotRadius * 2 + dotSpacing));
            }
            startPosX += dotRadius * 2 + dotSpacing;
        }

        // indicatorX stays 0 when currentPage is not below pageCount, and then no white dot is
        // drawn.
        if (indicatorX > 0) {
            paint.setColor(activeColor);
            canvas.drawCircle(indicatorX, posY, dotRadius, paint);
            paint.setColor(inactiveColor);
        }
    }

    /**
     * viewPager must be non-null. With no adapter yet, the method returns before adding the
     * page-change listener, so later page changes are not tracked.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        pageCount = adapter.getCount();
        currentPage = this.viewPager.getCurrentItem();
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // position is the left page of the pair being scrolled and positionOffset its
                // fraction toward the next, so the white dot glides between two dots.
                currentPage = position;
                pageOffset = positionOffset;
                invalidate();
            }
        });

        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        // The observer is registered only here, so adapter changes are tracked only if
        // setViewPager ran before the view was attached.
        viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
    }
}
