/*
 * Builds a bottom sheet of text options from a Builder. Each added item becomes a row, rows are
 * split by one-pixel lines, and an optional spacer and cancel row come last. Showing the window
 * dims the activity from alpha 1.0 to 0.6 over 150 ms. Any dismissal animates back to 1.0 and then
 * calls onDismiss2. Item clicks report to the listener but never close the window; the cancel row
 * dismisses first and then calls onCancel. Rows can later be hidden or shown by their item tag.
 */
package com.elrebex.diary.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 选项窗口
 */
public class OptionPopupWindow extends PopupWindow
{

    /**
     * One option row. Its optional tag is set on the row view so hideItem and showItem can look
     * the row up.
     */
    public static class OptionItem {
        public String text;
        private Object tag;
    }

    /**
     * onItemClick receives the window so the caller can dismiss it, since a click does not close
     * it here.
     */
    public interface OptionWindowListener {
        void onDismiss2();
        void onItemClick(OptionPopupWindow optionWindow, String item, int position, Object tag);
        void onCancel();
    }

    private LinearLayout container;
    private Activity activity;
    private List<OptionItem> items;
    private OptionWindowListener listener;

    private String cancelText;
    private int textColor;
    private boolean showCancel;

    /**
     * Window-level value set through setTag and passed back on every item click. It is separate
     * from each item's own tag.
     */
    private Object tag;

    /**
     * Only the Builder creates the window. initViews reads all of these fields, so they must be
     * copied before it runs.
     */
    private OptionPopupWindow(Builder builder) {
        if (builder.activity != null) {
           activity = new WeakReference<>(builder.activity).get();
        }

        items = builder.items;
        listener = builder.listener;
        cancelText = builder.cancelText;
        textColor = builder.textColor;
        showCancel = builder.showCancel;

        initViews();
        // This listener runs on every dismissal path: the cancel row, outside touch, Back or a
        // call by the caller. Restoring the window alpha here therefore covers all of them.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
                valueAnimator.setDuration(150);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) (animation.getAnimatedValue());
                        setWindowAlpha(alpha);
                    }
                });
                valueAnimator.start();

                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
    }

    private void initViews() {
        View view = View.inflate(activity, R.layout.layout_option_pop_window, null);
        container = (LinearLayout) view.findViewById(R.id.ll_pop_container);

        // A null or empty list gives a window with only the cancel row, or with no rows if cancel
        // is off.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View lineView = null;
                // A separator goes above every row except the first, so three items get two lines.
                if (i != 0) {
                    lineView = new View(activity);
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                            .LayoutParams.MATCH_PARENT, 1));
                    lineView.setBackgroundColor(activity.getResources().getColor(R.color.line_color));
                }
                final OptionItem item = items.get(i);
                // Final copies let each click listener capture its own row's text and index.
                final int position = i;
                // Inflated against the container without attaching, so the layout's LinearLayout
                // params apply; addView below attaches it.
                TextView itemTextView = (TextView) LayoutInflater.from(activity).inflate(R.layout.include_option_window_item, container, false);
                itemTextView.setText(item.text);
                itemTextView.setTag(item.tag);
                itemTextView.setTextColor(textColor);
                itemTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The last argument is the window's tag field, read at click time, not
                            // item.tag.
                            listener.onItemClick(OptionPopupWindow.this, item.text, position, tag);
                        }
                    }
                });

                if (lineView != null) {
                    // 分隔线以其下方的项为 tag，隐藏/显示该项时一并处理
                    lineView.setTag(itemTextView);
                    container.addView(lineView);
                }

                container.addView(itemTextView);
            }
        }

        // True unless the Builder turned it off, because the Builder defaults showCancel to true.
        if (showCancel) {
            View shadowView = new View(activity);
            shadowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(10)));
            shadowView.setBackgroundColor(Color.parseColor("#e6e6e6"));
            container.addView(shadowView);

            TextView cancel = (TextView) LayoutInflater.from(activity).inflate(R.layout.include_option_window_item, container, false);
            // Uses cancelText when it is set, otherwise the cancel string resource.
            cancel.setText(cancelText != null ? cancelText : activity.getResources().getString(R.string.cancel));
            cancel.setTextColor(textColor);

            container.addView(cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first makes the dismiss listener call onDismiss2 before onCancel
                    // runs.
                    OptionPopupWindow.this.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_bottom_window_common));
    }

    /**
     * 隐藏指定的项
     */
    public void hideItem(Object tag) {
        // A null tag is ignored.
        if (tag == null) {
            return;
        }

        // findViewWithTag matches by equals and returns the first match, so when several items
        // share a tag only the first row is affected. The separator above that row is tagged with
        // the row view itself, so the second lookup finds it; the first row has no separator.
        View itemView = container.findViewWithTag(tag);
        if (itemView != null) {
            View line = container.findViewWithTag(itemView);
            if (line != null) {
                line.setVisibility(View.GONE);
            }
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses hideItem, using the same two lookups for the row and its separator.
     */
    public void showItem(Object tag) {
        if (tag == null) {
            return;
        }

        View itemView = container.findViewWithTag(tag);
        if (itemView != null) {
            View line = container.findViewWithTag(itemView);
            if (line != null) {
                line.setVisibility(View.VISIBLE);
            }
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Anchored to the bottom of the activity's decor view. The dimming runs after the popup is
        // placed.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Fades the activity from 1.0 to 0.6; the dismiss listener plays the reverse over the same
        // 150 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) (animation.getAnimatedValue());
                setWindowAlpha(alpha);
            }
        });
        valueAnimator.start();
    }

    /**
     * Read only when an item is clicked, so it may be set after build().
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Changes the alpha of the whole activity window, which gives the dimmed look behind the
     * popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Collects items and options. build() creates the views once, so items added after build()
     * never appear.
     */
    public static final class Builder {
        private Activity activity;
        private List<OptionItem> items;
        private OptionWindowListener listener;
        private String cancelText;
        private int textColor;
        private boolean showCancel = true;

        public Builder(Activity activity) {
            this.activity = activity;
            // The activity must be non-null here, because its resources supply the default text
            // color.
            this.textColor = activity.getResources().getColor(R.color.option_window_text_color);
        }

        public Builder addItem(String text) {
            if (items == null) {
                items = new ArrayList<>();
            }

            OptionItem item = new OptionItem();
            // Null text is stored as an empty string, so rows never get null text.
            item.text = text == null ? "" : text;
            items.add(item);

            return this;
        }

        /**
         * Same as addItem(String) but also stores a tag for later hideItem and showItem lookups.
         */
        public Builder addItem(String text, Object tag) {
            if (items == null) {
                items = new ArrayList<>();
            }

            OptionItem item = new OptionItem();
            item.text = text == null ? "" : text;
            item.tag = tag;
            items.add(item);

            return this;
        }

        public Builder setListener(OptionWindowListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Each call creates a new window with new views. The window keeps the Builder's items list
         * itself rather than a copy.
         */
        public OptionPopupWindow build() {
            OptionPopupWindow window = new OptionPopupWindow(this);
            return window;
        }
    }
}
