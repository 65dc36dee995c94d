/*
 * Wraps the paged list in a SmartRefreshLayout for pull-to-refresh. The library's own load-more is
 * switched off. After each load or failure the base pager updates first, and then the refresh
 * animation ends at once, because finishRefresh is given a delay of 0.
 */
package com.elrebex.diary.ui.base

import android.content.Context
import com.elrebex.diary.R
import com.elrebex.m_model.model.IModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * [SmartRefreshLayout] 基类
 *
 */
abstract class RefreshMaterialPager(context: Context) : MaterialPager(context) {
    init {
        // The layout's load-more is off, so later pages arrive only through the base pager's own
        // paging.
        getPagerView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        getPagerView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        // A pull gesture reloads through refreshList, the same path onRefreshStart uses for an empty
        // list.
        getPagerView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshList()
            }
        })
    }

    override fun onFailed(page: Int, pageSize: Int) {
        super.onFailed(page, pageSize)
        // The animation also ends on failure, so the spinner does not stay visible.
        getPagerView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(0)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, requiredCount: Int) {
        super.onLoaded(list, page, pageSize, requiredCount)

        // This runs even for a null list, which the base pager ignores.
        getPagerView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(0)
    }

    /**
     * The base constructor already used this override, so this layout must provide refresh_layout
     * as well as the views the base looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_refresh_material_pager_abstract
    }
}
