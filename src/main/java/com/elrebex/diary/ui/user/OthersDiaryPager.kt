/*
 * Shows one user's diaries as a paged list in a RecyclerView, ordered by sortType. setUserId
 * stores the id and reloads. refreshList does nothing until a nonzero id is set, so changing
 * sortType before then only scrolls to the top. Each page request goes from onResult to the data
 * loader. onLoaded stamps the current user onto every DiaryModel before the base class receives
 * the page, and setUser does the same for items already in the list.
 */
package com.elrebex.diary.ui.user

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.ui.base.DiaryListPager
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.UserInfo

class OthersDiaryPager(context: Context) : DiaryListPager(context){

    private var user: UserInfo? = null
    private var userId = 0L
    var sortType = "recent"
        set(value) {
            field = value
            // Jump back to the top before reloading, so the list does not keep the old scroll
            // offset under the new order.
            rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).scrollToPosition(0)
            refreshList()
        }

    fun setUser(user: UserInfo?) {
        this.user = user
        for(item in items) {
            if (item is DiaryModel) {
                item.user = user
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.layout_others_diary_pager
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * The page and pageSize given by the base class go unchanged into the request, together with
     * the stored userId and sortType.
     */
    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        dataLoader.loadDiariesV2BySort(userId, sortType, page, pageSize)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, statusCode: Int, page: Int, pageSize: Int) {
        if (list != null) {
            for(item in list) {
                if (item is DiaryModel) {
                    item.user = user
                }
            }
        }
        super.onLoaded(list, statusCode, page, pageSize)
    }


    fun setUserId(userId: Long) {
        this.userId = userId
        refreshList()
    }

    override fun refreshList() {
        // Zero means no user id has been set yet, so no request is made.
        if (userId == 0L) {
            return
        }
        super.refreshList()
    }

    fun showMask() {
        rootView.findViewById<View>(R.id.mask).visibility = View.VISIBLE
    }

    fun hideMask() {
        rootView.findViewById<View>(R.id.mask).visibility = View.GONE
    }
}
