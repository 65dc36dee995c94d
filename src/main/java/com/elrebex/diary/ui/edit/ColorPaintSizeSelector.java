/*
 * Builds a horizontal row of eight square icon views, one for each stroke size index, and hands
 * out the row through getRootView. A click only reports its index to the listener; the row marks
 * nothing by itself, so the highlight changes only when the caller passes the chosen size back
 * through setSelectedSize.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * Stroke width choice for colour paint: eight sizes, 0 (thinnest) to 7.
 */
public class ColorPaintSizeSelector {
    /**
     * An icon's position in this array is the size index it reports: the first is 0, the last 7.
     */
    private static final int[] SIZE_ICONS = {
            R.drawable.editpage_edit_icon_size1_normal, R.drawable.editpage_edit_icon_size2_normal,
            R.drawable.editpage_edit_icon_size3_normal, R.drawable.editpage_edit_icon_size4_normal,
            R.drawable.editpage_edit_icon_size5_normal, R.drawable.editpage_edit_icon_size6_normal,
            R.drawable.editpage_edit_icon_size7_normal, R.drawable.editpage_edit_icon_size8_normal
    };

    private final LinearLayout rootView;
    /**
     * Holds the icon views in the same order, so setSelectedSize can reach them by index.
     */
    private final ImageView[] sizeViews = new ImageView[SIZE_ICONS.length];
    private PaintSizeSelector.OnSizeSelectedListener listener;

    public ColorPaintSizeSelector(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenUtil.dpToPx(36);
        int padding = ScreenUtil.dpToPx(6);
        for (int i = 0; i < SIZE_ICONS.length; i++) {
            // The anonymous listener needs a final copy of the loop index to report.
            final int index = i;
            ImageView view = new ImageView(context);
            view.setPadding(padding, padding, padding, padding);
            view.setImageResource(SIZE_ICONS[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click made before a listener is set is dropped.
                    if (listener != null) {
                        listener.onSizeSelected(index);
                    }
                }
            });
            // Each icon is 36 dp square, and its 6 dp padding leaves the image 24 dp.
            rootView.addView(view, new LinearLayout.LayoutParams(size, size));
            sizeViews[i] = view;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setListener(PaintSizeSelector.OnSizeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * At most one size shows as selected; a value outside 0 to 7 clears all.
     */
    public void setSelectedSize(int size) {
        for (int i = 0; i < sizeViews.length; i++) {
            // Compares every icon with size, so the one selected before is cleared in the same
            // pass.
            sizeViews[i].setSelected(i == size);
        }
    }
}
