/*
 * Shows a pull-to-refresh list of topics. A pull, or the automatic refresh in initData, marks the
 * loader as refreshing and tells the list to reload. The list asks for a page through onResult,
 * the loader fetches it, and the loader answers through onPageLoaded or onLoadError, which redraw
 * the list and end the refresh animation. Paging is left to the list, because load-more is turned
 * off on the refresh layout.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.api.ApiStatusListener;
import com.elrebex.diary.material.data.PagedMaterialLoader;
import com.elrebex.diary.ui.material.MaterialRecyclerView;
import com.elrebex.diary.util.TitleBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class TopicActivity extends BaseActivity implements View.OnClickListener, ApiStatusListener, PagedMaterialLoader.LoadCallback {
    private PagedMaterialLoader presenter;
    private MaterialRecyclerView topicList;
    private ModelAdapter topicAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void initView() {
        setContentView(R.layout.activity_topic);
        TitleBarUtil.setupTitle(this, getString(R.string.topic));

        presenter = new PagedMaterialLoader(this);
        topicList = (MaterialRecyclerView)findView(R.id.rv_topic);
        // The adapter is built over the loader's items and redraws only when notified.
        topicAdapter = new ModelAdapter(presenter.getItems());
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.setAdapter(topicAdapter);
        topicList.setMaterialPageApiListener(this);
        refreshLayout = (SmartRefreshLayout)findView(com.ysshishizhushou.cufukc.R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.setRefreshing(true);
                topicList.refresh();
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(int currentPage, int pageSize) {
        // currentPage and pageSize are passed unchanged to the loader.
        presenter.loadTopics(currentPage, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initView, so initView must have run before this point.
        presenter.onDestroy();
    }

    @Override
    public void onPageLoaded(int count, boolean end) {
        topicAdapter.notifyDataSetChanged();
        topicList.setCurrentPage(count, end);
        // Stops the refresh animation with no delay; the second argument marks success, and
        // onLoadError passes false.
        refreshLayout.finishRefresh(0, true);
    }

    @Override
    public void onLoadError(int errorCode) {
        topicList.finishLoading(errorCode);
        refreshLayout.finishRefresh(0, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is redrawn after any returned result, whatever the request code.
        topicAdapter.notifyDataSetChanged();
    }
}
