/*
 * Pages through diaries from followed users with loadDiariesV2, marking each DiaryModelV2 as
 * followed before the base pager shows it. Login, logout and unlogged broadcasts trigger a full
 * refresh through a receiver that is registered in init and only unregistered by release, so
 * release must be called when the view is discarded. Each first-page load stores its time and
 * total count. When a later refresh starts more than 30 minutes after that, a two-item probe
 * compares the server total with the stored count and shows a tip; tapping it scrolls to the top
 * and refreshes.
 */
package com.elrebex.diary.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.api.Api
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.preference.PreferenceUtil
import com.elrebex.diary.ui.base.RefreshMaterialPager
import com.elrebex.diary.ui.base.NetworkErrorView
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.DiaryModelV2
import com.elrebex.m_model.model.IModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 关注的手帐列表
 */
class FollowDiaryListView(context: Context) : RefreshMaterialPager(context) {
    /**
     * Zero until the first page loads, so before that any probe with a positive total shows the
     * new-diary tip.
     */
    private var lastTotalNum = 0

    // 登录状态变化时刷新列表
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any of the three filtered actions refreshes the list; an intent without an action is
            // ignored.
            if (intent != null && !TextUtils.isEmpty(intent.action)) {
                refreshList()
                return
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction("ACTION_USER_UN_LOGIN")
        filter.addAction("ACTION_USER_LOGIN")
        filter.addAction("ACTION_USER_LOGIN_OUT")
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter)
        // Scrolls to the first item and starts a refresh with no delay, which reloads page 1 and
        // hides the tip again.
        rootView.findViewById<TextView>(R.id.tv_new_diary_tip).setOnClickListener {
            rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).scrollToPosition(0)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh(0)
        }
    }

    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        dataLoader.loadDiariesV2(page, pageSize)
    }

    override fun getErrorView(): View? {
        val errorView = NetworkErrorView(context)
        errorView.setRefreshButtonClickListener(View.OnClickListener {
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh(0)
        })
        return errorView
    }

    /**
     * A null list returns before the base class or the page-1 bookkeeping below runs.
     */
    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, totalNum: Int) {
        if (list == null) {
            return
        }
        list.forEach { model ->
            if (model is DiaryModelV2) {
                model.setIsFollow(true)
            }
        }
        super.onLoaded(list, page, pageSize, totalNum)
        // Only the first page records the time and total, so loading later pages never moves the
        // baseline; for example page 1 with totalNum 40 sets lastTotalNum to 40.
        if (page == 1) {
            PreferenceUtil.putLong("PREF_TIME_LAST_REFRESH_FOLLOW_DIARY_LIST", System.currentTimeMillis())
            rootView.findViewById<TextView>(R.id.tv_new_diary_tip).visibility = View.GONE
            lastTotalNum = totalNum
        }
    }

    override fun onRefreshStart() {
        super.onRefreshStart()
        // 距上次刷新超过30分钟时检查是否有新手帐
        if (System.currentTimeMillis() - PreferenceUtil.getLong("PREF_TIME_LAST_REFRESH_FOLLOW_DIARY_LIST", 0L) > 1800000L) {
            checkNewDiary()
        }
    }

    private fun checkNewDiary() {
        // Skipped while a load is in progress.
        if (isLoading()) {
            return
        }
        // Requests page 1 with page size 2 only to read totalNum; the subscription is registered
        // with dataLoader next to the list's own requests.
        dataLoader.addSubscription(Api.getInstance().fetchDiaryModelsV2Page(1, 2).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryModelV2>>>() {
            override fun onNext(response: BaseResponse<List<DiaryModelV2>>?) {
                if (response == null) {
                    return
                }
                // Strictly greater: with lastTotalNum 40, a total of 42 shows the tip while 40 or
                // fewer hides it.
                if (response.totalNum > lastTotalNum) {
                    rootView.findViewById<TextView>(R.id.tv_new_diary_tip).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.tv_new_diary_tip).visibility = View.GONE
                }
            }
        }))
    }

    override fun release() {
        super.release()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_follow_diary_pager
    }
}
