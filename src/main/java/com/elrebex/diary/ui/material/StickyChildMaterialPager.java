/*
 * Shows the stickers of one sticker group in a four-column grid, loaded by the current category's
 * type id. An optional check toggle is visible only when checkEnabled is passed; otherwise its
 * container is GONE.
 */
package com.elrebex.diary.ui.material;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.R;

/**
 * 贴纸
 * 某一贴纸分组下的贴纸列表
 */
public class StickyChildMaterialPager extends BaseMaterialPager {
    private View checkContainer;
    private ImageView checkIcon;

    public StickyChildMaterialPager(Context context) {
        this(context, false);
    }

    public StickyChildMaterialPager(Context context, boolean checkEnabled) {
        super(context, checkEnabled);

        // The recycler's page listener is cleared, so this pager fetches its stickers through
        // loadData rather than through paged callbacks.
        recyclerView.setMaterialPageApiListener(null);

        checkContainer = rootView.findViewById(R.id.view_check_container);
        checkIcon = (ImageView) rootView.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon only flips its selected state.
                checkIcon.setSelected(!checkIcon.isSelected());
            }
        });
        checkContainer.setVisibility(checkEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getKey() {
        return "sticky";
    }

    @Override
    public void loadData() {
        // Without a category, no sticker request is made.
        if (category == null) {
            return;
        }

        dataManager.loadStickyMaterials(category.getTypeId());
    }

    @Override
    protected int getSpanCount2() {
        return 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sticky_child_pager;
    }
}
