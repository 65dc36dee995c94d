/*
 * Shows the home diary feed as a two-column staggered grid with a banner header, 70 items per
 * page. Each refreshList reloads the list through the base class and also fetches banners into the
 * current header. Only click events on DiaryModel items open a diary, through
 * DiaryDetailNavigator. onLoaded compares each page's total with the one stored after the last
 * first-page load, and the comparison decides whether the base class gets a copy of the list.
 */
package com.elrebex.diary.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.api.Api
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.manager.DiaryDetailNavigator
import com.elrebex.diary.preference.PreferenceUtil
import com.elrebex.diary.ui.base.RefreshMaterialPager
import com.elrebex.diary.ui.base.NetworkErrorView
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.BannerModel
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.IModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 首页手帐列表
 */
class HomeDiaryListView(context: Context) : RefreshMaterialPager(context) {
    /**
     * Null until getHeaderView runs. Banner results are dropped while it is null.
     */
    private var headerView: HomeHeaderView? = null

    init {
        rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).setPageSize(70)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Two spans from getSpanCount; GAP_HANDLING_NONE keeps items in their spans instead of
        // moving them to fill gaps.
        val manager = StaggeredGridLayoutManager(getSpanCount(), getOrientation())
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        return manager
    }

    override fun getHeaderView(): View? {
        // Each call creates a new header and replaces the stored reference, so banners always go
        // to the latest one.
        headerView = HomeHeaderView(context)
        return headerView
    }

    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        dataLoader.loadDiaries(page, pageSize)
    }

    override fun getErrorView(): View? {
        val errorView = NetworkErrorView(context)
        errorView.setRefreshButtonClickListener(View.OnClickListener {
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh(0)
        })
        return errorView
    }

    override fun refreshList() {
        super.refreshList()
        // The banner request runs alongside the list reload and does not wait for it.
        loadBanner()
    }

    override fun onItemEvent(eventName: String, view: View, model: IModel, position: Int) {
        super.onItemEvent(eventName, view, model, position)
        if (model !is DiaryModel) {
            return
        }
        // Other event names and non-DiaryModel items do nothing beyond the base handling.
        if (TextUtils.equals(eventName, "click")) {
            DiaryDetailNavigator.getInstance().openDetail(context, model)
        }
    }

    private fun loadBanner() {
        dataLoader.addSubscription(Api.getInstance().fetchBanners().subscribe(object : ApiSubscriber<BaseResponse<List<BannerModel>>>() {
            override fun onNext(response: BaseResponse<List<BannerModel>>?) {
                // A null response or null data is passed through to the header as null.
                headerView?.setBannerData(response?.data)
            }
        }))
    }

    override fun onViewReady() {
        super.onViewReady()
        rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).addItemDecoration(GridSpacingDecoration())
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, totalNum: Int) {
        // No stored count reads as 0.
        val lastNum = PreferenceUtil.getInt("PREF_HOME_DIARY_NUM", 0)
        // 总数与上次相同且已有数据时，传入列表副本
        if (list != null && lastNum == totalNum && !items.isEmpty()) {
            super.onLoaded(list.toList(), page, pageSize, totalNum)
        } else {
            super.onLoaded(list, page, pageSize, totalNum)
        }
        // For example, stored 120 and a page-1 total of 120 with items already shown sends a copy;
        // the new total is then stored for the next comparison.
        if (page == 1) {
            PreferenceUtil.putInt("PREF_HOME_DIARY_NUM", totalNum)
        }
    }

    override fun getSpanCount(): Int {
        return 2
    }
}
