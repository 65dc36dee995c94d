/*
 * Wallpaper tab of the bottom material panel. It builds a list pager and a category pager and
 * routes their item events through the material host. Events can open the colour menu, start an
 * image picker, show the VIP prompt, open a detail page, or apply a wallpaper and hide the panel.
 * The picker is started on the activity with request code 1020, so its result goes to the
 * activity's onActivityResult rather than to this fragment.
 */
package com.elrebex.diary.fragment;

import android.text.TextUtils;
import android.view.View;

import com.elrebex.diary.ui.dialog.VipPrivilegeDialog;
import com.elrebex.diary.ui.material.WallpaperCategoryPager;
import com.elrebex.diary.ui.material.WallpaperMaterialList;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.util.ImagePickIntents;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.materialModel.WallpaperMaterialModel;
import com.elrebex.m_model.model.ColorWallpaperModel;
import com.elrebex.m_model.model.CustomizeWallpaperModel;
import com.elrebex.m_model.model.IModel;

/**
 * @描述 底部素材tab的背景
 */

public class WallpaperFragment extends BaseMaterialFragment {
    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    protected void initPager() {
        mainPager = new WallpaperMaterialList(context);
        secondPager = new WallpaperCategoryPager(getContext());
    }

    @Override
    public void onItemEvent(String type, View item, IModel model, int pos) {
        // The colour-board and custom entries hide the panel before opening their own menu or
        // picker.
        if (TextUtils.equals(type, "color_wallpaper")) {
            //点击色板
            getMaterialHost().hideFragment();
            getMaterialHost().showWallpaperColorMenu();
        } else if (TextUtils.equals(type, "custom_wallpaper")) {
            //点击自定义
            getMaterialHost().hideFragment();
            // The picker only starts while the fragment is attached to an activity.
            if (isAdded() && getActivity() != null) {
                getActivity().startActivityForResult(ImagePickIntents.getPickImageIntent(), 1020);
            }
        } else if (TextUtils.equals(type, "click")) {
            handleModelClick(model, pos);
        }
    }

    @Override
    public void onItemEventSecond(String type, View itemView, IModel model, int pos) {
        // The category pager only reacts to "click" events; all others are dropped.
        if (!TextUtils.equals(type, "click")) {
            return;
        }

        handleWallpaperClick((WallpaperMaterialModel) model, pos);
    }

    private void handleModelClick(IModel model, int pos) {
        //判断是否包含vip素材
        if (ModelHelper.isVipRequired(model)) {
            VipPrivilegeDialog.VipDialogLauncher.openVipDetail(getContext());
            return;
        }

        applyModel(model);
    }

    private void handleWallpaperClick(WallpaperMaterialModel model, int pos) {
        // Opens the material detail page by position with a null first argument.
        startMaterialDetailFromPage(null, false, pos);
    }

    @Override
    public void initData() {
        refreshMaterialIds("wallpaper");
    }

    private void applyModel(IModel model) {
        selectWallpaper(model);
        getMaterialHost().hideFragment();
    }

    private void selectWallpaper(IModel model) {
        if (model == null) {
            return;
        }
        // Colour and custom entries are handled before the cast. Any other model must be a
        // WallpaperMaterialModel, or the cast below throws ClassCastException.
        if (model instanceof ColorWallpaperModel) {
            getMaterialHost().showWallpaperColorMenu();
            return;
        }
        if (model instanceof CustomizeWallpaperModel) {
            getActivity().startActivityForResult(ImagePickIntents.getPickImageIntent(), 1020);
            return;
        }
        //选择素材提供的背景
        WallpaperMaterialModel wallpaperModel = (WallpaperMaterialModel) model;
        getMaterialHost().setWallpaper(wallpaperModel.converToWallpaperModel(), true);
    }

    @Override
    public void onMaterialSelectedHook(IModel model) {
        // Only wallpaper materials chosen elsewhere are applied; other model types are ignored.
        if (model instanceof WallpaperMaterialModel) {
            applyModel(model);
        }
    }

    @Override
    protected int getPeekHeight() {
        // The panel peeks at 54% of the screen height, e.g. 2000 px gives 1080 px.
        return (int)(ScreenUtil.getScreenHeight() * 0.54f);
    }

    @Override
    protected String getMaterialType() {
        // This is the same key that initData passes to refreshMaterialIds.
        return "wallpaper";
    }
}
