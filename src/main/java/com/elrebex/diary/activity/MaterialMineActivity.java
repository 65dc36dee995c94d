/*
 * Shows the user's own materials as tabs inherited from MaterialActivity, with createPager
 * supplying the page for each tab key. After the base setup, initView jumps to the tab named by
 * the "material_type" extra. The manager button opens MaterialEditActivity for the current tab's
 * key, outside diary edit mode, with request code 1016.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.BlankTemplatePager;
import com.elrebex.diary.ui.material.GuidedMultiCategoryPager;
import com.elrebex.diary.ui.material.PrintPager;
import com.elrebex.diary.ui.material.StickyGroupListPager;
import com.elrebex.diary.ui.material.WallpaperMaterialPager;
import com.elrebex.diary.ui.material.typeface.TypefacePager;
import com.elrebex.diary.pager.MaterialPageView;

/**
 * 我的物料活动
 */
public class MaterialMineActivity extends MaterialActivity {

    @Override
    public void initView() {
        // Runs first; the lookup below reads tabKeys and mVpMaterial afterwards.
        super.initView();

        String fragment_type = getIntent().getStringExtra("material_type");
        if(TextUtils.isEmpty(fragment_type)) {
            return;
        }

        // -1 means no match, and the pager then stays on its default page. With tabKeys [template,
        // wallpaper, ...], "wallpaper" gives position 1.
        int currentPagePosition = -1;
        for (int i = 0; i < tabKeys.length; i++) {
            if(TextUtils.equals(tabKeys[i], fragment_type)) {
                currentPagePosition = i;
                break;
            }
        }

        if(currentPagePosition >= 0) {
            mVpMaterial.setCurrentItem(currentPagePosition);
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.iv_manager)
    void clickManager() {
        int currentItem = mVpMaterial.getCurrentItem();
        Intent intent = new Intent(this, MaterialEditActivity.class);
        // MaterialEditActivity switches on this extra to pick its management pager, and its result
        // comes back under code 1016.
        intent.putExtra("EXTRA_DELETE_TYPE", tabKeys[currentItem]);
        intent.putExtra("EXTRA_IN_DIARY_EDIT_MODE", false);
        startActivityForResult(intent, 1016);
    }

    @Override
    protected MaterialPageView createPager(String materialType) {
        MaterialPageView materialPageView = null;
        // Owned-material pagers; unknown keys return null.
        switch (materialType) {
            case "template": //模板
                materialPageView = new BlankTemplatePager(this, false, false);
                break;
            case "wallpaper":
                materialPageView = new WallpaperMaterialPager(this);
                break;
            case "stickyGroup":
                materialPageView = new StickyGroupListPager(this);
                break;
            case "print":
                materialPageView = new PrintPager(this);
                break;
            case "typeface":
                materialPageView = new TypefacePager(this);
                break;
            case "paint":
                materialPageView = new GuidedMultiCategoryPager(this, false,false);
                break;
            default:
                break;
        }
        return materialPageView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_material_mine;
    }
}
