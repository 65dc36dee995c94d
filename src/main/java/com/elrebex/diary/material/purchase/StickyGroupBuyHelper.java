/*
 * Handles sticker groups, which need no download. isDownloaded is always true, so a bought and
 * claimed group goes straight to state 5, and its action only calls useMaterial to refresh the
 * panel.
 */
package com.elrebex.diary.material.purchase;

import android.content.Context;

import com.elrebex.diary.hybrid.callback.HybridCallback;
import com.elrebex.m_model.materialModel.BaseMaterialModel;
import com.elrebex.m_model.materialModel.StickyGroupModel;

/**
 * 贴纸集购买帮助类
 */

public class StickyGroupBuyHelper extends MaterialBuyHelper {

    public StickyGroupBuyHelper(Context activity, HybridCallback appPanel, BaseMaterialModel materialModel) {
        super(activity, appPanel, materialModel, "stickyGroup");
    }

    @Override
    protected void downloadMaterial() {
        useMaterial();
    }

    @Override
    protected boolean isDownloaded() {
        return true;
    }

    @Override
    protected float getPrice2() {
        return ((StickyGroupModel) material).getPrice();
    }
}
