/*
 * Lists topics in a single vertical column, loading each page through dataLoader.loadTopics
 * without calling the base onResult. Tapping a TopicModel opens its detail screen with the model
 * as a Serializable extra. The network error view's refresh button restarts loading through the
 * refresh layout.
 */
package com.elrebex.diary.ui.home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.activity.TopicDetailActivity
import com.elrebex.diary.ui.base.NetworkErrorView
import com.elrebex.diary.ui.base.RefreshMaterialPager
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.TopicModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.Serializable

/**
 * 话题列表
 */
class TopicListView(context: Context) : RefreshMaterialPager(context) {
    override fun onResult(page: Int, pageSize: Int) {
        dataLoader.loadTopics(page, pageSize)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onItemEvent(eventName: String, view: View, model: IModel, position: Int) {
        super.onItemEvent(eventName, view, model, position)
        // Events on other model types are passed to the base class only.
        if (model is TopicModel) {
            // 去话题详情界面
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("EXTRA_TOPIC_MODEL", model as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getErrorView(): View? {
        val errorView = NetworkErrorView(context)
        errorView.setRefreshButtonClickListener(View.OnClickListener {
            // A zero delay starts the pull-to-refresh straight away, which reloads from the first
            // page.
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh(0)
        })
        return errorView
    }
}
