/*
 * A horizontal row of text tabs that mirrors a ViewPager, with one bold TextView per adapter page
 * titled from the adapter. A page change listener moves the selected state and background to the
 * tab of the new page, and an adapter observer rebuilds all tabs when the data changes. Taps are
 * handled by this layout itself: on release it finds the tab under the finger and asks the pager
 * to switch, which reaches the listener and updates the highlight. setViewPager must be called
 * after the pager has an adapter.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class ViewPagerTextIndicator extends LinearLayout {
    /**
     * The default for space, converted from dp once when the class loads.
     */
    public static final int DEFAULT_SPACE = ScreenUtil.dpToPx(49);

    private ViewPager viewPager;
    private Drawable selectedBackground;
    private DataSetObserver dataObserver;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private ColorStateList textColorStateList;
    private int textSize = 14;
    private int pageCount;
    private int space = DEFAULT_SPACE;

    public ViewPagerTextIndicator(Context context) {
        super(context);

        init();
    }

    public ViewPagerTextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textColorStateList = getResources().getColorStateList(R.color.common_text_color_selector, null);
        } else {
            textColorStateList = getResources().getColorStateList(R.color.common_text_color_selector);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedBackground = getResources().getDrawable(R.drawable.stickey_indicator_selected_background, null);
        } else {
            selectedBackground = getResources().getDrawable(R.drawable.stickey_indicator_selected_background);
        }

        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Any adapter change rebuilds every tab and moves the highlight to the
                // current page.
                pageCount = viewPager.getAdapter().getCount();

                buildTabs();
                setSelectedPager(viewPager.getCurrentItem());
            }
        };
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for tab taps as well as swipes, since both go through the pager.
                setSelectedPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
       // Detaches the page listener from a previously bound pager so the old pager stops moving
       // this indicator's highlight.
       if (this.viewPager != null) {
           this.viewPager.removeOnPageChangeListener(pageChangeListener);
       }
       this.viewPager = viewPager;

        PagerAdapter pagerAdapter = this.viewPager.getAdapter();
        // Throws when the pager has no adapter yet, before any listener is registered.
        if (pagerAdapter == null) {
            throw new IllegalArgumentException("Please call viewPager.setAdapter() before call this method");
        }

        int count = pagerAdapter.getCount();
        pageCount = count;

        this.viewPager.addOnPageChangeListener(pageChangeListener);
        this.viewPager.getAdapter().registerDataSetObserver(dataObserver);

        // Builds the tabs from the count read above, and buildTabs then highlights the first tab.
        buildTabs();
    }

    /**
     * Removes the page change listener and the data observer from the pager.
     */
    public void unbindViewPager() {
        // Does nothing when no pager is bound.
        if(viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if(viewPager != null && dataObserver != null) {
            viewPager.getAdapter().unregisterDataSetObserver(dataObserver);
        }
    }

    public void setSelectedBackground(Drawable drawable) {
        selectedBackground = drawable;
        // Applies the new drawable at once to the currently selected tab and clears the background
        // of the others.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.isSelected()) {
                view.setBackgroundDrawable(selectedBackground);
            } else {
                view.setBackgroundDrawable(null);
            }
        }
    }

    private void buildTabs() {
        removeAllViews();
        int minWidth = ScreenUtil.dpToPx(61);
        int textHeight = ScreenUtil.dpToPx(26);
        // Each tab is a fixed 61dp by 26dp box with 3dp margins on both sides. textSize and
        // textColorStateList are read here, so their setters only affect tabs built afterwards.
        for (int i = 0; i < pageCount; i++) {
            TextView textView = new TextView(getContext());
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(textSize);
            CharSequence pageTitle = viewPager.getAdapter().getPageTitle(i);
            String title = pageTitle == null ? null : pageTitle.toString();
            // Null or empty page titles get a fixed fallback text.
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            } else {
                textView.setText("标题");
            }
            textView.setTextColor(textColorStateList);
            LayoutParams layoutParams = new LayoutParams(minWidth, textHeight);
            layoutParams.leftMargin = ScreenUtil.dpToPx(3);
            layoutParams.rightMargin = ScreenUtil.dpToPx(3);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView, i);
        }
        // The first tab is highlighted after every rebuild, and the data observer then re-selects
        // the pager's current item.
        setSelectedPager(0);
    }

    public void setTextColorStateList(ColorStateList colorStateList) {
        this.textColorStateList = colorStateList;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setSelectedPager(int index) {
        // Selects the tab at index and clears the rest, so an index outside 0..count-1 leaves no
        // tab selected.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setSelected(index == i);
            if (i == index) {
                view.setBackgroundDrawable(selectedBackground);
            } else {
                view.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the up event of the same gesture arrive
                // here.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    // The event coordinates and the child edges are both relative to this layout.
                    // Because the comparisons are strict, a point exactly on a tab edge or in the
                    // margins between tabs matches no tab.
                    if (x > view.getLeft() && x < view.getRight() && y > view.getTop() && y < view.getBottom()) {
                        // Skips tabs that have no matching page, as when the adapter shrank
                        // without notifying the observer.
                        if (viewPager.getAdapter().getCount() > i) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps the tab TextViews from receiving touches, so all taps go
        // through onTouchEvent above.
        return true;
    }

}
