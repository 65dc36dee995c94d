/*
 * Builds the paint options' colour row in code: a horizontal RecyclerView of the paint palette
 * that takes the spare width, followed by a fixed-size confirm icon. Taps in the list and on the
 * icon are passed on to the one ColorChangeListener. Each callback reads the listener field when
 * it fires, so the listener can be set after construction. While no listener is set, taps do
 * nothing. setColor2 only moves the mark in the adapter and reports nothing back.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrebex.diary.PaletteColors;
import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ColorListAdapter;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * Colour row of the paint options: a scrolling row of the paint palette and a confirm button.
 * Picking a colour reports it at once; confirm closes the row.
 */
public class PaintColorSelector {
    private final LinearLayout rootView;
    private final ColorListAdapter adapter;
    /**
     * Read by both click callbacks at tap time; null makes both taps no-ops.
     */
    private ColorChangeListener listener;

    public interface ColorChangeListener {
        void onColorChanged(int color);

        void onConfirm();
    }

    public PaintColorSelector(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);

        RecyclerView colorList = new RecyclerView(context);
        colorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ColorListAdapter(context, PaletteColors.paintColors);
        adapter.setListener(new ColorListAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            }
        });
        colorList.setAdapter(adapter);
        // Width 0 with weight 1 lets the list fill whatever width the 40dp confirm icon leaves, at
        // a fixed 50dp height.
        rootView.addView(colorList, new LinearLayout.LayoutParams(0, ScreenUtil.dpToPx(50), 1));

        ImageView confirm = new ImageView(context);
        int padding = ScreenUtil.dpToPx(8);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setImageResource(R.drawable.shape_icon_normal);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        int size = ScreenUtil.dpToPx(40);
        rootView.addView(confirm, new LinearLayout.LayoutParams(size, size));
    }

    public View getView() {
        return rootView;
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the current colour ("#RRGGBB") in the row; empty or malformed marks none.
     */
    public void setColor2(String color) {
        // 0 is what the adapter gets for an empty or unparsable string; for example "#FF0000"
        // gives 0xFFFF0000, while a malformed value makes parseColor throw and falls back to 0.
        int value = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                value = 0;
            }
        }
        adapter.selectColor(value);
    }
}
