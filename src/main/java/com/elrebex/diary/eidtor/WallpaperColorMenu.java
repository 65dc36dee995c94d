/*
 * Builds a vertical panel in code, with a horizontal list of the background palette's colours
 * above a small hide button. It exposes the panel, its fixed height, and the adapter's selection
 * and listener to the caller. The host callback is used only by the hide button.
 */
package com.elrebex.diary.eidtor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrebex.diary.PaletteColors;
import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ColorListAdapter;
import com.elrebex.diary.callback.EditorCallback;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * Bottom menu of plain background colours (the background palette). Picking a colour goes to
 * the listener; the hide button closes the menu and unlocks the toolbar.
 */
public class WallpaperColorMenu {
    private final LinearLayout rootView;
    private final ColorListAdapter adapter;
    private final int menuHeight;

    public WallpaperColorMenu(Context context, final EditorCallback host) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xFFFFFFFF);

        // The list's height comes from a dimension resource, and it also feeds menuHeight below.
        int listHeight = context.getResources().getDimensionPixelSize(R.dimen.element_edit_menu_color_selector_height);
        RecyclerView colorList = new RecyclerView(context);
        colorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ColorListAdapter(context, PaletteColors.bgColors);
        colorList.setAdapter(adapter);
        rootView.addView(colorList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight));

        int buttonSize = ScreenUtil.dpToPx(40);
        int padding = ScreenUtil.dpToPx(8);
        ImageView hideButton = new ImageView(context);
        // The padding sits inside the 40dp square, so it shrinks the icon rather than enlarging
        // the button.
        hideButton.setPadding(padding, padding, padding, padding);
        hideButton.setImageResource(R.drawable.shape_icon_normal);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.setToolbarLocked(false);
                host.resetEditing();
            }
        });
        rootView.addView(hideButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        // This is the height of the two stacked children, fixed at construction. For example, a
        // 120px list plus 40dp at density 2 (80px) gives 200px.
        menuHeight = listHeight + buttonSize;
    }

    public View getRootView() {
        return rootView;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public void setOnColorSelectListener(ColorListAdapter.OnColorSelectListener listener) {
        // The listener is passed straight to the adapter, which reports taps on list items.
        adapter.setListener(listener);
    }

    /**
     * Marks the colour in the palette; one not in it (such as 0) marks none.
     */
    public void selectColor(int color) {
        adapter.selectColor(color);
    }
}
