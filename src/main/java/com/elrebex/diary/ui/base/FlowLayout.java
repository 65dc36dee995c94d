/*
 * Lays out tag views left to right and starts a new row when the next tag would pass the right
 * padding; when a span count is set, it uses a fixed number of equal-width columns instead.
 * addTagWithOptions inflates a TagView, adds its root view as a child, and records it in two
 * parallel lists, tagViews and tagStrings. Deleting a tag and clearTags keep those two lists in
 * step. onMeasure works out the height from the rows, capped by maxLineCount, and onLayout places
 * each child with itemMargin on every side. The layout is also the click listener for every tag: a
 * body click toggles selection, a delete-button click removes the tag, and both are reported to an
 * optional listener.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签布局
 *
 */
public class FlowLayout extends ViewGroup implements View.OnClickListener {
    //标签视图列表
    private List<TagView> tagViews = new ArrayList<>();
    //标签字符串列表
    private List<String> tagStrings = new ArrayList<>();
    //标签视图间的边界
    private final int itemMargin = ScreenUtil.dpToPx(5.0F);
    //标签是否可以选中
    private boolean itemCanSelected = true;
    //标签最大行数
    private int maxLineCount = -1;
    /**
     * Receives click and delete events from onClick; it may stay null, and the events are still
     * handled without notification.
     */
    private OnTagItemEventListener tagEventListener;
    //标签背景
    private int itemBackground;
    //标签字体颜色
    private int textColor;
    //单行显示标签的个数
    private int spanCount = -1;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the children once against the parent's specs, computes an exact width and height
     * from the rows, then measures the children again against those exact specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        // With no children, the default ViewGroup measurement is used.
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The first pass fills in getMeasuredWidth/Height, which the row counting below reads.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int measureHeight = 0;
        int measureWidth = 0;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 如果是自定义单行显示标签的个数的话，宽高自己设定
        if (spanCount > 0) {
            // Rows are rounded up, e.g. 7 tags with spanCount 3 give ceil(2.33) = 3 rows, or 2
            // rows if maxLineCount is 2. Every row is assumed to be as tall as the first child.
            int rows = (int) Math.ceil(count * 1.0f / spanCount);
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (maxLineCount > 0) {
                rows = Math.min(maxLineCount, rows);
            }
            // E.g. zero padding, child height 40px, itemMargin 10px and 3 rows give 3 * (40 + 20)
            // = 180px.
            measureHeight = getPaddingTop() + getPaddingBottom()
                    + rows * (childHeight + itemMargin * 2);
        } else if (modeHeight != MeasureSpec.EXACTLY) {
            // This branch runs only when the parent does not fix the height. It sums the margined
            // widths of visible children into row, and each child that opens a new row adds its
            // own margined height.
            int rows = 0;
            int row = 0;

            measureHeight = getPaddingTop() + getPaddingBottom();
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);

            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Counting stops once maxLineCount rows have been started; with the default -1
                    // the count never matches, so there is no limit.
                    if (rows == maxLineCount) {
                        break;
                    }
                    int childWidth = child.getMeasuredWidth() + itemMargin * 2;
                    int childHeight = child.getMeasuredHeight() + itemMargin * 2;
                    row += childWidth;
                    // E.g. inner width 300 and margined widths of 100 each: row goes 100 (first
                    // child, new row), 200, 300 (still fits), then 400 > 300 starts row two with
                    // row reset to 100.
                    if (row > measureWidth - getPaddingLeft() - getPaddingRight() || i == 0) {
                        measureHeight += childHeight;

                        ++rows;
                        row = childWidth;
                    }
                }
            }
        }

        // A zero result means that dimension was not computed (an EXACTLY height without a span
        // count), so the original spec passes through unchanged.
        int widthSize = widthMeasureSpec;
        int heightSize = heightMeasureSpec;
        if (measureWidth != 0)
            widthSize = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        if (measureHeight != 0)
            heightSize = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);

        // super.onMeasure stores the exact specs as this view's measured size.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthSize, heightSize);
        }

        super.onMeasure(widthSize, heightSize);
    }

    /**
     * A positive value caps the rows counted in onMeasure, and requestLayout re-measures so the
     * height follows. onLayout still positions every child, so tags past the cap lie below the
     * measured height.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        requestLayout();
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * col tracks the current row's right edge plus its trailing margin, and row tracks the bottom
     * edge plus margin, which comes from the child that opened the row. Each child is
     * bottom-aligned to that edge, so its top is row - childHeight - itemMargin.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int row = getPaddingTop();

        int col = 0;

        int count = getChildCount();

        // In span mode every child gets the same width from computeSpanItemWidth, while its height
        // is still its measured height.
        boolean definedSpan = false;
        if (spanCount > 0) {
            definedSpan = true;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            int childWidth;
            // 如果是自定义单行显示标签的个数
            if (definedSpan) {
                childWidth = computeSpanItemWidth();
            } else {
                childWidth = child.getMeasuredWidth();
            }
            col += childWidth;

            // +2margin是处理小于1行单个item时的处理
            if (col + itemMargin * 2 <= width - getPaddingRight() && i != 0) {
                col += itemMargin * 2;
            } else {
                //设置控件横坐标的初始值
                col = childWidth + getPaddingLeft() + itemMargin * 2;
                //设置控件纵坐标的值
                row += childHeight;
                row += itemMargin * 2;
            }
            // E.g. zero padding, itemMargin 5 and a first child of 100x40: col = 110, row = 50, so
            // the child is laid out at (5, 5, 105, 45).
            child.layout(col - childWidth - itemMargin, row - childHeight - itemMargin, col - itemMargin, row - itemMargin);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is the TagView set in the TagView constructor; any other tag is
        // ignored.
        if (v instanceof LinearLayout) {
            if (v.getTag()==null || !(v.getTag() instanceof TagView)) {
                return;
            }
            final TagView tagView = (TagView) v.getTag();
            // toggleSelected does nothing for a non-selectable tag, but the listener is still
            // called.
            tagView.toggleSelected();
            if (tagEventListener != null) {
                tagEventListener.onTagItemClick(this, tagView);
            }
        } else if (v instanceof ImageView) {
            // An ImageButton is an ImageView, so the delete button lands in this branch.
            if (v.getTag()==null || !(v.getTag() instanceof TagView)) {
                return;
            }

            final TagView tagView = (TagView) v.getTag();
            // The tag leaves both lists and the view hierarchy together. tagStrings.remove drops
            // the first equal string, and addTagWithOptions never adds a second one.
            tagView.clearSelected();
            tagViews.remove(tagView);
            tagStrings.remove(tagView.getText());
            removeView(tagView.getView());
            if (tagEventListener != null) {
                tagEventListener.onTagItemDelete(this, tagView);
            }
        }
    }

    public void addTag(String tagString) {
        this.addTag(tagString, false);
    }

    /**
     * Returns the new or existing tag, or null for empty text.
     */
    public TagView addTag(String tagString, boolean isSelected) {
        return addTagWithOptions(tagString, isSelected, false);
    }

    /**
     * Null or empty text is ignored and returns null. For a duplicate text, only the existing
     * tag's selection is updated; its delete visibility and styling stay as they were, and no view
     * is added.
     */
    public TagView addTagWithOptions(String tagString, boolean isSelected, boolean deleteVisible) {
        if (TextUtils.isEmpty(tagString)) {
            return null;
        }

        for (TagView tv : tagViews) {
            // 对于已经存在的文字，直接设置为相应的选择状态，并返回已存tag
            if (tagString.equals(tv.getText())) {
                tv.setSelected(isSelected);
                return tv;
            }
        }

        TagView tv = new TagView(getContext());
        // setSelectable runs before setSelected, so in a non-selectable layout a new tag stays
        // unselected.
        tv.setSelectable(itemCanSelected);
        tv.setText(tagString);
        tv.setDeleteVisible(deleteVisible);
        tv.setClickListener(this);
        addView(tv.getView());
        // A zero resource id or colour counts as unset, so the inflated layout's own background
        // and text colour are kept.
        if (itemBackground != 0) {
            tv.getView().setBackgroundResource(itemBackground);
        }
        if (textColor != 0) {
            tv.getTextView().setTextColor(textColor);
        }
        tv.setSelected(isSelected);
        tagStrings.add(tagString);
        tagViews.add(tv);
        return tv;
    }

    /**
     * Linear search by exact text, returning null when absent; tagString must not be null because
     * equals is called on it.
     */
    public TagView findTag(String tagString) {
        for (TagView tv : tagViews) {
            if (tagString.equals(tv.getText())) {
                return tv;
            }
        }

        return null;
    }

    /**
     * 获取已选择的标签字符串
     */
    public List<String> getSelectedTagStringList() {
        // Selected texts are returned in insertion order in a new list.
        List<String> ret = new ArrayList<>();
        for (TagView tv : tagViews) {
            if (tv.isSelected()) {
                ret.add(tv.getText());
            }
        }

        return ret;
    }

    /**
     * Returns the live internal list, so changes made through it affect what onClick and clearTags
     * remove.
     */
    public List<String> getTagStringList() {
        return tagStrings;
    }

    /**
     * 标签点击事件
     */
    public void setOnTagItemEventListener(OnTagItemEventListener listener) {
        tagEventListener = listener;
    }

    /**
     * 标签是否可以选中
     */
    public void setItemCanSelected(boolean selectable) {
        // Turning selection off also deselects existing tags through TagView.setSelectable;
        // turning it back on does not restore their earlier selection.
        itemCanSelected = selectable;
        for (TagView tv : tagViews) {
            tv.setSelectable(itemCanSelected);
        }
    }

    /**
     * 清空标签
     */
    public void clearTags() {
        // The stored background and text colour survive and apply to tags added later.
        this.removeAllViews();
        tagViews.clear();
        tagStrings.clear();
    }

    /**
     * Applies to existing tags and is remembered for later ones; a stored 0 makes later tags keep
     * their default background.
     */
    public void setItemBackground(int backgroundResId) {
        itemBackground = backgroundResId;
        for (TagView tv : tagViews) {
            tv.getView().setBackgroundResource(backgroundResId);
        }
    }

    /**
     * 改变所有标签字体颜色
     */
    public void setTextColor(int color) {
        // Also remembered for later tags; a stored 0 leaves later tags with their layout's colour.
        textColor = color;
        for (TagView tv : tagViews) {
            tv.getTextView().setTextColor(color);
        }
    }

    /**
     * 单行显示标签的个数
     */
    public void setSpanCount(int spanCount) {
        // A positive value switches to equal columns; zero or negative returns to the wrapping
        // layout.
        this.spanCount = spanCount;
        requestLayout();
    }

    /**
     * E.g. width 330, itemMargin 5, spanCount 3 and no padding give (330 - 30) / 3 = 100. It reads
     * getMeasuredWidth, so it is only meaningful after measure, as in onLayout.
     */
    private int computeSpanItemWidth() {
        int width = getMeasuredWidth();
        int itemWidth = (width - itemMargin * 2 * spanCount - getPaddingLeft()
                - getPaddingRight()) / spanCount;
        return itemWidth;
    }

    /**
     * Wraps one inflated tag layout. The root view and the delete button both carry this object as
     * their View tag, which is how FlowLayout.onClick finds it. Selection lives in the container's
     * selected flag.
     */
    public static class TagView {
        private final LinearLayout container;
        private final TextView textView;
        private final ImageButton deleteButton;
        private View rootView;
        private boolean selectable = true;
        private Object tag;

        public TagView(Context context) {
            rootView = View.inflate(context, R.layout.layout_tag, null);
            deleteButton = (ImageButton) rootView.findViewById(R.id.ib_delete);
            container = (LinearLayout) rootView.findViewById(R.id.ll_tag);
            textView = (TextView) rootView.findViewById(R.id.tv_tag);
            rootView.setTag(this);
            deleteButton.setTag(this);
        }

        /**
         * Ignored while the tag is not selectable.
         */
        public void setSelected(boolean selected) {
            if (!selectable) return;
            container.setSelected(selected);
        }

        public boolean isSelected() {
            return container.isSelected();
        }

        /**
         * Switching selection off also clears the current selection.
         */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
            if (!this.selectable) {
                container.setSelected(false);
            }
        }

        public View getView() {
            return rootView;
        }

        public String getText() {
            return textView.getText().toString();
        }

        public void toggleSelected() {
            if (!selectable) return;
            container.setSelected(!isSelected());
        }

        public void clearSelected() {
            if (!selectable) return;
            container.setSelected(false);
        }

        public void setText(String text) {
            textView.setText(text);
        }

        /**
         * The same listener goes on the root and the delete button; null is ignored and leaves
         * existing listeners in place.
         */
        public void setClickListener(OnClickListener l) {
            if (l != null) {
                rootView.setOnClickListener(l);
                deleteButton.setOnClickListener(l);
            }
        }

        /**
         * GONE lets a hidden button take no space in the tag's width.
         */
        public void setDeleteVisible(boolean visible) {
            deleteButton.setVisibility(visible ? VISIBLE : GONE);
        }

        /**
         * Holds a caller object, separate from the View tags set in the constructor.
         */
        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * onTagItemClick fires after the selection toggle; onTagItemDelete fires after the tag has
     * left the layout and both lists.
     */
    public interface OnTagItemEventListener {
        void onTagItemClick(FlowLayout parent, TagView v);

        void onTagItemDelete(FlowLayout parent, TagView v);
    }
}
