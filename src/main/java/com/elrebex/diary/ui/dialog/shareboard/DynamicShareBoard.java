/*
 * Fills the function row for a dynamic: item 12 when the current user owns it, otherwise 5, then
 * always 7.
 */
package com.elrebex.diary.ui.dialog.shareboard;

import android.app.Activity;

import com.elrebex.diary.model.DynamicModel;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_model.model.ShareBoardItemModel;

public class DynamicShareBoard extends ShareBoard
{
    private DynamicModel dynamic;

    public DynamicShareBoard(Activity activity, DynamicModel dynamic) {
        super(activity);
        this.dynamic = dynamic;
    }

    @Override
    protected void populateFunctionItems() {
        // dynamic must be non-null, because it is read here without a check.
        if (UserManager.getInstance().isCurrentUser(dynamic.user)) {
            functionItems.add(new ShareBoardItemModel(12));
        } else {
            functionItems.add(new ShareBoardItemModel(5));
        }
        functionItems.add(new ShareBoardItemModel(7));
        functionAdapter.notifyDataSetChanged();
    }
}
