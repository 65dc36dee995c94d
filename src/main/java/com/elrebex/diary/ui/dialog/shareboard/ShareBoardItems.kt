/*
 * Fills the share board's function row: item 5 only when showVipItem is false, item 7 always, then
 * refreshes the adapter.
 */
package com.elrebex.diary.ui.dialog.shareboard

import android.app.Activity
import com.elrebex.m_model.model.ShareBoardItemModel

class ShareBoardItems(activity: Activity, private val showVipItem: Boolean) : ShareBoard(activity) {

    override fun populateFunctionItems() {
        if(!showVipItem) {
            functionItems.add(ShareBoardItemModel(5))
        }
        functionItems.add(ShareBoardItemModel(7))
        functionAdapter.notifyDataSetChanged()
    }
}
