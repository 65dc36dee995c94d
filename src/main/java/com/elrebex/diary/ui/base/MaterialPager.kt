/*
 * Builds a paged list screen around one shared items list: a grid RecyclerView, a header/footer
 * adapter over that list, and a MaterialLoader that reports back through onLoaded and onFailed.
 * The constructor inflates getLayoutId and then wires the layout manager, adapter, loader, item
 * listener, optional footer and optional header. It calls onViewReady last. Every open hook here
 * runs during base construction, before subclass properties are initialized. A page of 1 or less
 * replaces the list and later pages append. An empty or error overlay sits in list_container after
 * its first child.
 */
package com.elrebex.diary.ui.base

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.elrebex.diary.R
import com.elrebex.diary.adapter.HeaderFooterModelAdapter
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.api.ApiStatusListener
import com.elrebex.diary.material.data.MaterialLoader
import com.elrebex.diary.pager.MaterialPageView
import com.elrebex.diary.ui.material.MaterialEventListener
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_model.model.IModel

abstract class MaterialPager(val context: Context) : ApiStatusListener, MaterialLoader.LoaderListener, MaterialPageView {
    /**
     * Inflated with no parent, using a layout that must provide rv_material and list_container,
     * which are looked up below.
     */
    val contentView: View = LayoutInflater.from(context).inflate(getLayoutId(), null)
    /**
     * The adapter holds this same list, so every change must be followed by a notify call.
     */
    val items: ArrayList<IModel> = ArrayList()

    /**
     * This outside listener is set by setAdapterListener and is told of each item event before
     * onItemEvent runs.
     */
    private var listener: ModelAdapter.OnItemEventListener2? = null
    val adapter: HeaderFooterModelAdapter = HeaderFooterModelAdapter(items)
    val dataLoader: MaterialLoader

    private var footerView: FooterLoadingView? = null

    init {
        contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).layoutManager = createLayoutManager()
        contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).adapter = adapter
        dataLoader = MaterialLoader(this)

        contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).setMaterialPageApiListener(this)
        // Each adapter event goes to the outside listener first and then to the onItemEvent hook.
        adapter.setItemListener(object : ModelAdapter.OnItemEventListener2 {
            override fun onItemEventNotify(evenName: String, v: View, model: IModel, position: Int) {
                listener?.onItemEventNotify(evenName, v, model, position)

                onItemEvent(evenName, v, model, position)
            }
        })

        // Without a footer, footerView stays null and the later setLoadDone calls are skipped.
        if (hasFooter()) {
            footerView = FooterLoadingView(context)
            adapter.setFooterView(footerView)
        }

        getHeaderView()?.let {
            adapter.setHeaderView(it)
        }

        onViewReady()
    }

    /**
     * 开始加载
     */
    override fun reload() {
        refreshList()
    }

    override fun setAdapterListener(listener: ModelAdapter.OnItemEventListener2) {
        this.listener = listener
    }

    override fun getRootView(): View {
        return getPagerView()
    }

    fun getPagerView(): View {
        return contentView
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, requiredCount: Int) {
        // A null list changes nothing at all, including the footer and page state.
        list?.run {
            if (page <= 1) {
                // clear firstly
                clearItems()

                items.addAll(list)
                adapter.notifyDataSetChanged()
            } else {
                // The start position is taken before adding. For example, a header, 10 items and a
                // footer give itemCount 12, so start is 11, the row just after the last item.
                val start = adapter.itemCount - if (adapter.hasFooter()) 1 else 0
                items.addAll(list)
                adapter.notifyItemRangeInserted(start, list.size)
            }

            // The list is enough once items.size reaches requiredCount; for example, 20 items
            // against 30 gives false. This result is passed to both the recycler and the footer.
            val isLoadedEnough = hasEnoughItems(requiredCount)
            contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).setCurrentPage(page, isLoadedEnough)

            footerView?.setLoadDone(isLoadedEnough)

            // Removes any overlay left by an earlier load or failure, so at most one overlay is
            // shown.
            if (getPagerView().findViewById<FrameLayout>(R.id.list_container).childCount > 1) {
                getPagerView().findViewById<FrameLayout>(R.id.list_container).removeViewAt(1)
            }

            val emptyView = getEmptyView()
            // The overlay replaces the list only when there are no items and a subclass supplies
            // an empty view.
            if (isEmpty2() && emptyView != null) {
                getPagerView().findViewById<FrameLayout>(R.id.list_container).addView(emptyView, ViewGroup.LayoutParams(-1, -1))
                getPagerView().findViewById<MaterialRecyclerView>(R.id.rv_material).visibility = View.GONE

            } else {
                getPagerView().findViewById<MaterialRecyclerView>(R.id.rv_material).visibility = View.VISIBLE
            }

        }
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, getSpanCount(), getOrientation(), false)
    }

    open fun clearItems() {
        items.clear()
    }

    /**
     * On failure the rows already loaded stay visible, and the footer is marked not done.
     */
    override fun onFailed(page: Int, pageSize: Int) {
        contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).finishLoading(page)

        footerView?.setLoadDone(false)

        if (getPagerView().findViewById<FrameLayout>(R.id.list_container).childCount > 1) {
            getPagerView().findViewById<FrameLayout>(R.id.list_container).removeViewAt(1)
        }
        val errorView = getErrorView()
        // The error view is shown only when no rows are loaded and a subclass supplies one.
        if (isEmpty2() && errorView != null) {
            getPagerView().findViewById<MaterialRecyclerView>(R.id.rv_material).visibility = View.GONE
            getPagerView().findViewById<FrameLayout>(R.id.list_container).addView(errorView, ViewGroup.LayoutParams(-1, -1))
        } else {
            getPagerView().findViewById<MaterialRecyclerView>(R.id.rv_material).visibility = View.VISIBLE
        }
    }

    override fun isEmpty2(): Boolean {
        return items.size == 0
    }

    override fun onRefreshStart() {
        // Starts a load only for an empty list that is not already refreshing or loading, so a
        // second request is not started.
        if (isEmpty2() && !isRefreshing() && !isLoading()) {
            refreshList()
        }
    }


    open fun hasEnoughItems(requiredCount: Int): Boolean = items.size >= requiredCount

    private fun isRefreshing(): Boolean {
        return contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).isPaused()
    }

    fun isLoading(): Boolean {
        return contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).isLoading()
    }

    /**
     * Both reload and onRefreshStart route through here, and so does the pull gesture in the
     * refresh subclass.
     */
    open fun refreshList() {
        contentView.findViewById<MaterialRecyclerView>(R.id.rv_material).refresh()
    }

    open fun getEmptyView(): View? {
        return null
    }

    fun scrollToTop() {
        getPagerView().findViewById<MaterialRecyclerView>(R.id.rv_material).scrollToPosition(0)
    }

    open fun getErrorView(): View? {
        return null
    }

    open fun getHeaderView(): View? {
        return null
    }

    open fun getLayoutId(): Int {
        return R.layout.layout_material_pager_abstract
    }

    open fun getSpanCount(): Int {
        // By default the grid has 3 columns and scrolls vertically.
        return 3
    }

    open fun getOrientation(): Int {
        return RecyclerView.VERTICAL
    }

    open fun hasFooter(): Boolean {
        return true
    }

    open fun onViewReady() {

    }

    /**
     * 子类重写它，该方法类似于{@link ModelAdapter.OnItemEventListener2#onItemEventNotify}
     */
    open fun onItemEvent(eventName: String, view: View, model: IModel, position: Int) {

    }

    override fun setEventListener(pageListener: MaterialEventListener?) {
    }

    override fun onEventNotify(type: String, idList: MutableList<Long>, index: Int) {
    }

    override fun onLoadMore() {
    }

    /**
     * Stops the loader's subscription; call this when the pager is discarded.
     */
    override fun release() {
        dataLoader.unsubscribe()
    }

    override fun onResult(code: Int, value: Int) {
    }


}
