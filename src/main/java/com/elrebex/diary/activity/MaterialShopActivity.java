/*
 * Hosts the material store as tabs inherited from MaterialActivity. initStatusBar fills tabKeys,
 * putting "print" first only when the app config enables printing, and createPager builds a
 * store-side page for each key. The "mine" button sends a logged-out user to the user screen;
 * otherwise it opens MaterialMineActivity on the same tab through the "material_type" extra.
 */
package com.elrebex.diary.activity;

import android.content.Intent;

import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.diary.ui.material.PrintPager;
import com.elrebex.diary.ui.material.StickerMaterialPager;
import com.elrebex.diary.ui.material.StickyGroupBasePager;
import com.elrebex.diary.ui.material.TemplateCategoryPager;
import com.elrebex.diary.ui.material.WallpaperCategoryPager;
import com.elrebex.diary.ui.material.typeface.TypefaceCategoryPager;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.user.UserManager;
import com.elrebex.diary.util.ActivityLauncher;

/**
 * 物料商城活动
 */
public class MaterialShopActivity extends MaterialActivity implements ModelAdapter.OnItemEventListener2 {

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.tv_mine)
    void clickMine() {
        boolean login = UserManager.getInstance().isLoggedIn();
        // Without a login the user screen opens instead, and the "mine" screen is not started.
        if(!login) {
            ActivityLauncher.startUserActivity(this, false);
            return;
        }

        Intent intent = new Intent(MaterialShopActivity.this, MaterialMineActivity.class);
        // MaterialMineActivity.initView reads this key to select the matching tab.
        intent.putExtra("material_type", tabKeys[mVpMaterial.getCurrentItem()]);
        startActivity(intent);
    }

    @Override
    protected MaterialPageView createPager(String materialType) {
        MaterialPageView materialPageView = null;
        // Store-side pagers; "paint" uses StickerMaterialPager here. Unknown keys return null.
        switch (materialType) {
            case "template": //模板
                materialPageView = new TemplateCategoryPager(this);
                break;
            case "wallpaper":
                materialPageView = new WallpaperCategoryPager(this);
                break;
            case "stickyGroup":
                materialPageView = new StickyGroupBasePager(this);
                break;
            case "print":
                materialPageView = new PrintPager(this);
                break;
            case "typeface":
                materialPageView = new TypefaceCategoryPager(this);
                break;
            case "paint":
                materialPageView = new StickerMaterialPager(this);
                break;
            default:
                break;
        }
        return materialPageView;
    }

    @Override
    protected void initStatusBar() {
        // The print flag shifts every index: with print enabled "paint" is at index 5, without it
        // index 4. Tab positions must be looked up through tabKeys, not hard-coded.
        if(AppConfigManager.getInstance().isPrintEnabled()) {

            tabKeys = new String[] {
                    "print",
                    "template",
                    "wallpaper",
                    "stickyGroup",
                    "typeface",
                    "paint"
            };
        }else {
            tabKeys = new String[] {
                    "template",
                    "wallpaper",
                    "stickyGroup",
                    "typeface",
                    "paint"
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_material_shop;
    }
}
