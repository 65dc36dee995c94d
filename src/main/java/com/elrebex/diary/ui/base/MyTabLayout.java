/*
 * Horizontally scrolling tab bar that mirrors a ViewPager. setupWithViewPager builds one tab per
 * adapter page, and a page-change listener keeps three things in step with the pager while it is
 * dragged or settles: the selected tab, the scroll position and an underline indicator. Tabs live
 * as padded FrameLayouts inside the inner TabStrip, which holds the indicator's left and right
 * edges and draws it in onDraw. Those edges come from getTabStart and getTabEnd, which measure
 * each tab's title text. A tab click goes to an OnTabClickListener or, when none is set, moves the
 * pager; text size and color setters patch the existing titles, while the spacing and edge-padding
 * setters rebuild every tab through populateTabs.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Holds one child container per tab, in page order, and draws the indicator beneath them.
     */
    private TabStrip tabStrip;
    /**
     * Index i is the tab for pager page i; populateTabs rebuilds the whole list.
     */
    private List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private int selectedPosition = 0;
    private int indicatorColor;
    /**
     * In pixels. setIndicatorHeight also takes pixels and does not redraw by itself, so a new
     * height appears on the strip's next redraw.
     */
    private int indicatorHeight = ScreenUtil.dpToPx(3.0F);
    /**
     * When false, updateIndicator stops tracking and onDraw paints no bar.
     */
    private boolean drawIndicator = true;
    private OnTabClickListener onTabClickListener;
    /**
     * In sp, applied to each title through TypedValue.COMPLEX_UNIT_SP.
     */
    private int indicatorTextSize = 14;
    /**
     * In pixels, split as half on each side of every tab, so two neighbouring titles sit one full
     * spacing apart.
     */
    private int indicatorSpacing = ScreenUtil.dpToPx(50.0F);
    private ColorStateList textColor;
    /**
     * When true, the first tab's left padding and the last tab's right padding become a full
     * spacing instead of half.
     */
    private boolean needFirstAndLastPadding = false;

    public MyTabLayout(Context context) {
        super(context);
        init();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs for both constructors. The strip must be the scroll view's only child, and the default
     * indicator and text colors come from app resources until a setter replaces them.
     */
    private void init() {
        tabStrip = new TabStrip(getContext());
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER);
        addView(tabStrip);

        indicatorColor = getResources().getColor(R.color.viewpager_indicator_text_color_selected);
        textColor = getContext().getResources().getColorStateList(R.color.common_text_color_selector);
        this.setHorizontalScrollBarEnabled(false);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        this.tabStrip.invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setDrawIndicator(boolean drawIndicator) {
        this.drawIndicator = drawIndicator;
    }

    // Scrolls so the tab at the given offset is centered, optionally moving the indicator
    public void scrollToTab(int tabPosition, float positionOffset, boolean updateSelectedText,
                            boolean updateIndicatorPosition) {
        // Rounds the fractional pager position to the nearest tab, so tab 2 with offset 0.6 gives
        // 3. If that index falls outside the strip's children, nothing moves.
        final int roundedPosition = Math.round(tabPosition + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }

        if (updateIndicatorPosition) {
            tabStrip.updateIndicator(tabPosition, positionOffset);
        }

        // The scroll follows the pager on every accepted call; only the indicator update is
        // optional.
        int scrollX = computeScrollX(tabPosition, positionOffset);
        scrollTo(scrollX, 0);
    }

    /**
     * Returns the scrollX that centers the tab at tabPosition in this view, shifted toward the
     * next tab by half the two tabs' combined width times the offset. For example, a tab with left
     * 300 and width 120 in a 400-wide view gives 300 + 60 - 200 = 160. With a next tab 80 wide and
     * offset 0.5, the shift is (120 + 80) * 0.5 * 0.5 = 50, giving 210 in left-to-right layout. In
     * right-to-left layout the shift is subtracted, and the last tab, which has no next tab,
     * shifts by its own width only.
     */
    private int computeScrollX(int tabPosition, float positionOffset0) {
        final int selectedChildLeft;
        View selectedChild = tabStrip.getChildAt(tabPosition);
        View nextChild = (tabPosition + 1) < tabStrip.getChildCount() ? tabStrip.getChildAt(tabPosition + 1) : null;
        int selectedStartWidth = 0;
        int selectedEndWidth = 0;
        if (selectedChild != null) {
            selectedStartWidth = selectedChild.getWidth();
        }
        if (nextChild != null) {
            selectedEndWidth = nextChild.getWidth();
        }

        selectedChildLeft = selectedChild.getLeft() +
                (selectedStartWidth / 2) - (getWidth() / 2);

        final int selectedOffset = (int) ((selectedStartWidth + selectedEndWidth) * 0.5f
                * positionOffset0);

        return (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR)
                ? selectedChildLeft + selectedOffset
                : selectedChildLeft - selectedOffset;
    }

    /**
     * The pager must already have an adapter. An adapter observer makes notifyDataSetChanged
     * rebuild the tabs, the page listener drives selection and indicator motion, and the final
     * call builds the tabs once for the current data.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                populateTabs();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });

        TabLayoutOnPageChangeListener pageChangeListener = new TabLayoutOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(pageChangeListener);

        populateTabs();
    }

    /**
     * Discards all existing tabs and creates a new one for each adapter page, so Tab references
     * held by callers go stale after a rebuild. It returns early when no pager or adapter is
     * attached, which lets the spacing setters be called before setup.
     */
    private void populateTabs() {
        if (viewPager == null) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        tabStrip.removeAllViews();
        tabs.clear();
        final int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            Tab tab = new Tab(getContext(), i);
            tabs.add(tab);

            FrameLayout container = tab.getContainer();
            // The tag lets onClick map a tapped container back to its Tab.
            container.setTag(tab);
            container.setOnClickListener(MyTabLayout.this);
            // With a spacing of 150px, each container gets 75px on each side. When
            // needFirstAndLastPadding is set, the outer side of the first and the last tab gets
            // the full 150px.
            int leftPadding = indicatorSpacing / 2;
            int rightPadding = indicatorSpacing / 2;
            if (needFirstAndLastPadding) {
                if (i == 0) {
                    leftPadding = indicatorSpacing;
                }
                if (i == adapterCount - 1) {
                    rightPadding = indicatorSpacing;
                }
            }
            container.setPadding(leftPadding, 0, rightPadding, 0);
            tabStrip.addView(container);

            // createTabView reads this index's title from the adapter and becomes the only content
            // of the container already added to the strip.
            View view = createTabView(i);
            tab.setCustomView(view);
        }

        // Deferred through the pager's message queue so that selection and indicator placement run
        // after the new views are added. While a title's width is still 0, updateIndicator hides
        // the indicator instead of placing it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                setSelectedTabPosition(viewPager.getCurrentItem());
                scrollToTab(viewPager.getCurrentItem(), 0, false, true);
            }
        });
    }

    /**
     * Returns null for positions at or past the end of the tab list.
     */
    public Tab getTab(int position) {
        if (position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter this layout's own
     * tab bookkeeping.
     */
    public List<Tab> getTabList() {
        return tabs;
    }

    /**
     * Positions at or past the tab count are ignored. A tab's title gets the selected state only
     * when its index matches, which switches it to the selected color of the text color state
     * list. A negative position deselects every tab and leaves the pager where it is.
     */
    public void setSelectedTabPosition(int position) {
        if (position >= tabs.size()) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTabSelected(position == i);
        }

        selectedPosition = position;
        if (selectedPosition >= 0) {
            // This also runs from onPageSelected, where the pager already shows this page.
            viewPager.setCurrentItem(selectedPosition);
        }
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    /**
     * Only views tagged with a Tab are handled. A set OnTabClickListener replaces the default
     * behaviour entirely, so that listener must move the pager itself if the page should change.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null || !(v.getTag() instanceof Tab)) {
            return;
        }

        Tab tab = (Tab)v.getTag();
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(tab);
        } else {
            int position = tab.getPosition();
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Turns pager callbacks into tab layout updates, keeping the last two scroll states so a user
     * drag can be told apart from a programmatic settle. The layout is held weakly, so once it has
     * been collected the callbacks do nothing.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final WeakReference<MyTabLayout> layoutRef;
        private int scrollState;
        private int previousState;

        public TabLayoutOnPageChangeListener(MyTabLayout tabLayout) {
            layoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            previousState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final MyTabLayout myTabLayout = layoutRef.get();
            if (myTabLayout != null) {
                // The indicator follows the scroll offset except when the pager settles straight
                // from idle, as happens after a smooth setCurrentItem from a tab click. In that
                // case onPageSelected snaps the indicator to the target tab instead of sweeping it
                // across the tabs in between.
                myTabLayout.scrollToTab(position, positionOffset,
                        scrollState != ViewPager.SCROLL_STATE_SETTLING
                                || previousState == ViewPager.SCROLL_STATE_DRAGGING,
                        !(scrollState == ViewPager.SCROLL_STATE_SETTLING
                                && previousState == ViewPager.SCROLL_STATE_IDLE));
            }
        }

        @Override
        public void onPageSelected(int position) {
            final MyTabLayout myTabLayout = layoutRef.get();
            if (myTabLayout != null && position < myTabLayout.getTabCount()) {
                // True when the page changed with no drag in progress: either while idle, or
                // during a settle that started from idle.
                final boolean updateSelectedText = scrollState == ViewPager.SCROLL_STATE_IDLE
                        || (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && previousState == ViewPager.SCROLL_STATE_IDLE);
                myTabLayout.setSelectedTabPosition(position);
                if (updateSelectedText) {
                    // Snaps both the scroll and the indicator to the new tab with offset 0.
                    myTabLayout.scrollToTab(position, 0,
                            false, true);
                }
            }
        }
    }

    /**
     * Pairs the clickable padded container added to the strip with the title view inside it. The
     * position is the adapter index given at construction.
     */
    public static class Tab {
        private FrameLayout container;
        private View customView;
        private int position = -1;

        public Tab(Context context, int position) {
            this.position = position;
            container = new FrameLayout(context);
        }

        /**
         * Clears the container first, so it holds exactly one content view.
         */
        public void setCustomView(View view) {
            container.removeAllViews();
            container.addView(view);
            customView = view;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public void setTabSelected(boolean isSelected) {
            if (customView != null) {
                customView.setSelected(isSelected);
            }
        }

        public FrameLayout getContainer() {
            return container;
        }
    }

    /**
     * Builds the default title view. Its text comes from the adapter's getPageTitle, its width
     * wraps the content, its height is fixed by the material_tab_height dimension, and it is
     * centered and sized from the current settings. The text color is a state list, so
     * setTabSelected switches it.
     */
    private View createTabView(int position) {
        TextView title = new TextView(getContext());
        title.setText(viewPager.getAdapter().getPageTitle(position));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.material_tab_height));
        title.setLayoutParams(lp);

        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, indicatorTextSize);
        title.setTextColor(textColor);
        return title;
    }

    private View getTabView(int position) {
        return tabs.get(position).getCustomView();
    }

    /**
     * Left edge of a tab's indicator, in strip coordinates. Container left plus both paddings
     * gives where the title content begins, then 6dp is taken off. For example, a container at 200
     * with padding 75, no view padding and 6dp = 18px gives 257.
     */
    private int getTabStart(int position) {
        Tab tab = getTab(position);
        FrameLayout container = tab.getContainer();
        View view = tab.getCustomView();
        return container.getPaddingLeft() + view.getPaddingLeft() + container.getLeft() - ScreenUtil.dpToPx(6.0F);
    }

    /**
     * For a TextView, the edge lies 12dp past the start plus the measured title width, which puts
     * it 6dp past the text's right end. Continuing the getTabStart example, a 100px title gives
     * 257 + 100 + 36 = 393, which is 18px past the text end at 375. Measuring the text keeps the
     * bar tied to the words themselves; any other view spans its full width from the start.
     */
    private int getTabEnd(int position) {
        View view = getTabView(position);
        if (view instanceof TextView) {
            TextView title = (TextView) view;
            String titleText = title.getText().toString();
            TextPaint paint = title.getPaint();
            float length = paint.measureText(titleText);
            return (int) (getTabStart(position) + length + ScreenUtil.dpToPx(12.0F));
        }
        return getTabStart(position) + view.getWidth();
    }

    public interface OnTabClickListener {
        void onTabClick(Tab tab);
    }

    /**
     * Row that holds the tab containers and also paints the indicator. left and right are the
     * indicator's current edges in strip coordinates, and -1 means hidden.
     */
    public class TabStrip extends LinearLayout {
        int left = 0;
        int right = 0;
        private Paint paint;

        public TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so drawing is switched on here for the
            // indicator.
            setWillNotDraw(false);
            paint = new Paint();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(indicatorColor);
            if (!drawIndicator) {
                return;
            }
            if (left < 0 || right <= left) {
                return;
            }
            // A bar indicatorHeight tall along the strip's bottom edge, running from left to
            // right.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }

        // Indicator spans the tab's text plus a small margin on each side
        public void updateIndicator(int position, float positionOffset) {
            if (!drawIndicator) {
                return;
            }
            int tabCount = getTabCount();
            int startLeft;
            int endRight;
            int newLeft;
            int newRight;

            // Positions beyond the tab list are ignored. A title not yet laid out, with width 0,
            // sets both edges to -1, which onDraw treats as hidden.
            if (tabCount <= position) {
                return;
            }

            View currentSelectedTabView = getTabView(position);
            if (currentSelectedTabView == null || currentSelectedTabView.getWidth() <= 0) {
                newLeft = -1;
                newRight = -1;
            } else {
                startLeft = newLeft = getTabStart(position);
                endRight = newRight = getTabEnd(position);

                // With a positive offset, the bar moves toward the next tab in two halves. For
                // example, take start 100, end 180, next start 250 and next end 340. At offset
                // 0.25 the right edge reaches 180 + 160 * 0.5 = 260 while the left edge stays at
                // 100. At 0.75 the left edge reaches 100 + 150 * 0.5 = 175 and the right edge sits
                // at 340.
                if (positionOffset > 0.f && position < tabCount - 1) {
                    int nextStartLeft = getTabStart(position + 1);
                    int nextEndRight = getTabEnd(position + 1);
                    int lineLeft = nextStartLeft - startLeft;
                    int lineRight = nextEndRight - endRight;

                    if (positionOffset <= 0.5f) {
                        // first half: the left edge holds, the right edge stretches to the next tab
                        newLeft = (int) (newLeft + 0 * positionOffset * 2);
                        newRight = (int) (newRight + lineRight * positionOffset * 2);
                    } else {
                        // second half: the left edge catches up, the right edge stays on the next tab
                        newLeft += (lineLeft - lineLeft);
                        float newOffset = (positionOffset - 0.5f) * 2;
                        newLeft = (int) (newLeft + lineLeft * newOffset);
                        newRight = (int) (newRight + lineRight + newOffset * (lineRight - lineRight));
                    }
                }

                // Clamps the left edge to the strip's start, because getTabStart subtracts 6dp and
                // can go negative for a first tab with no padding.
                newLeft = Math.max(newLeft, 0);
            }

            // Invalidates only when an edge changes, so repeated scroll callbacks at the same
            // offset cause no redraw.
            if (newLeft != left || newRight != right) {
                left = newLeft;
                right = newRight;
                invalidate();
            }
        }
    }

    /**
     * Resizes existing title TextViews in place and stores the size for tabs built later. The
     * indicator keeps its old edges until the next updateIndicator call measures the new text.
     */
    public void setIndicatorTextSizeSP(int indicatorTextSize) {
        this.indicatorTextSize = indicatorTextSize;
        for (Tab tab : tabs) {
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView tv = (TextView) customView;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.indicatorTextSize);
            }
        }
    }

    /**
     * Padding is applied only while tabs are being built, so every tab is rebuilt.
     */
    public void setIndicatorSpacing(int indicatorSpacing) {
        this.indicatorSpacing = indicatorSpacing;
        populateTabs();
    }

    public void setNeedFirstAndLastPadding(boolean needFirstAndLastPadding) {
        this.needFirstAndLastPadding = needFirstAndLastPadding;
        populateTabs();
    }

    public int getIndicatorSpacing() {
        return indicatorSpacing;
    }

    /**
     * Recolors existing title TextViews in place and keeps the color list for tabs built later.
     */
    public void setIndicatorTextColor(ColorStateList textColor) {
        this.textColor = textColor;

        for (Tab tab : tabs) {
            View customView = tab.getCustomView();
            if (customView instanceof TextView) {
                TextView tv = (TextView) customView;
                tv.setTextColor(textColor);
            }
        }
    }
}
