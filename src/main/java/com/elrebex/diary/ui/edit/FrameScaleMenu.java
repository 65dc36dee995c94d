/*
 * Builds a 96 dp pager area with a tab row under it. There is one FrameMaterialPager per key in
 * SCALE_KEYS, all stacked in the same container, and showScale makes exactly one of them visible.
 * createView must run before getRootView or clearSelection, since the arrays and root view are
 * null until then. Each pager's item events go through onFrameEvent tagged with the scale index.
 * There a click clears every pager's selection and selects the clicked frame in its own pager, and
 * every event is then passed to itemListener.
 */
package com.elrebex.diary.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.ui.material.FrameMaterialPager;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.IModel;

/**
 * The crop screen's frame panel: one FrameMaterialPager per frame scale (the photoFrameType the
 * server filters by), switched with a row of tabs. A tab's frames load the first time it shows.
 * A clicked frame becomes the only selected one across all scales, and the click goes on to the
 * listener.
 */
public class FrameScaleMenu {
    /**
     * Index-aligned with SCALE_NAMES; the same index picks the pager, the tab and the loaded flag.
     */
    private static final String[] SCALE_KEYS = {"horizontal", "vertical", "square"};
    private static final String[] SCALE_NAMES = {"横版", "竖版", "方形"};

    private LinearLayout rootView;
    private FrameMaterialPager[] pagers;
    private TextView[] tabs;
    /**
     * Marks which pagers have already been refreshed, so each one loads only once.
     */
    private boolean[] loaded;
    private ModelAdapter.OnItemEventListener2 itemListener;

    public void setItemListener(ModelAdapter.OnItemEventListener2 itemListener) {
        this.itemListener = itemListener;
    }

    public void createView(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        FrameLayout pagerContainer = new FrameLayout(context);
        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        rootView.addView(pagerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(96f)));
        rootView.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pagers = new FrameMaterialPager[SCALE_KEYS.length];
        tabs = new TextView[SCALE_KEYS.length];
        loaded = new boolean[SCALE_KEYS.length];
        for (int i = 0; i < SCALE_KEYS.length; i++) {
            final int index = i;
            pagers[i] = new FrameMaterialPager(context, SCALE_KEYS[i]);
            // Each pager gets its own wrapper so onFrameEvent learns which scale the event came
            // from.
            pagers[i].setAdapterListener(new ModelAdapter.OnItemEventListener2() {
                @Override
                public void onItemEventNotify(String eventName, View view, IModel item, int position) {
                    onFrameEvent(index, eventName, view, item, position);
                }
            });
            // All pagers share one FrameLayout; showScale's visibility settings decide which one
            // shows.
            pagerContainer.addView(pagers[i].getRootView());

            TextView tab = new TextView(context);
            tab.setText(SCALE_NAMES[i]);
            tab.setTextSize(12);
            tab.setTextColor(Color.parseColor("#333333"));
            tab.setBackgroundResource(R.drawable.selector_chip_background);
            int padding = ScreenUtil.dpToPx(6f);
            // Horizontal padding is double the vertical; with 6 dp that is 12 dp at the sides and
            // 6 dp at top and bottom.
            tab.setPadding(padding * 2, padding, padding * 2, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScale(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // No right margin, so neighbouring tabs are one padding apart.
            params.setMargins(padding, padding, 0, padding);
            tabBar.addView(tab, params);
            tabs[i] = tab;
        }
        // Shows the first scale at once, so its frames start loading when the view is built.
        showScale(0);
    }

    private void showScale(int index) {
        for (int i = 0; i < pagers.length; i++) {
            pagers[i].getRootView().setVisibility(i == index ? View.VISIBLE : View.GONE);
            // Selected state follows visibility, so exactly one tab shows as selected.
            tabs[i].setSelected(i == index);
        }
        // Loads a pager only on its first showing; switching back keeps what it already has
        // instead of refreshing again.
        if (!loaded[index]) {
            loaded[index] = true;
            pagers[index].refresh();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /** Leaves no frame selected in any scale. */
    public void clearSelection() {
        for (FrameMaterialPager pager : pagers) {
            // Passes -1 to every pager, including ones never loaded.
            pager.refreshItem(-1);
        }
    }

    private void onFrameEvent(int scale, String eventName, View view, IModel item, int position) {
        // Only "click" changes the selection; other event names pass straight through.
        if ("click".equals(eventName)) {
            // Clearing every scale first keeps a single frame selected across all pagers.
            clearSelection();
            pagers[scale].refreshItem(position);
        }
        if (itemListener != null) {
            // The listener gets the position within that scale's pager, not the scale, so the same
            // position can come from different scales.
            itemListener.onItemEventNotify(eventName, view, item, position);
        }
    }
}
