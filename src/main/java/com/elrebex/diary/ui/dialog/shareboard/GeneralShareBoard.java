/*
 * Fills the function row from flags given by the caller, plus the global print switch. Item order
 * is 10 or 5, then 6, then 11 if allowed, then 7 and 8.
 */
package com.elrebex.diary.ui.dialog.shareboard;

import android.app.Activity;

import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.m_model.model.ShareBoardItemModel;

public class GeneralShareBoard extends ShareBoard
{
    private boolean canEdit;
    // 是否已经置顶
    private boolean isPinned;
    // 额外显示打印按钮
    private boolean showExtra;

    public GeneralShareBoard(Activity activity, boolean canEdit, boolean isPinned, boolean showExtra) {
        super(activity);
        this.canEdit = canEdit;
        this.isPinned = isPinned;
        this.showExtra = showExtra;
    }

    @Override
    protected void populateFunctionItems() {
        // Pinned takes precedence: with both isPinned and canEdit true, only item 10 is added and
        // never 5.
        if (isPinned) {
            functionItems.add(new ShareBoardItemModel(10));
        } else if (canEdit) {
            functionItems.add(new ShareBoardItemModel(5));
        }

        functionItems.add(new ShareBoardItemModel(6));
        boolean printEnabled = AppConfigManager.getInstance().isPrintEnabled();
        // Item 11 needs both the constructor flag and the global print switch.
        if (showExtra && printEnabled) {
            functionItems.add(new ShareBoardItemModel(11));
        }
        functionItems.add(new ShareBoardItemModel(7));
        functionItems.add(new ShareBoardItemModel(8));
        functionAdapter.notifyDataSetChanged();
    }
}
