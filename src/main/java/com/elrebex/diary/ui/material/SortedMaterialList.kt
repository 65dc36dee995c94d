/*
 * A two-column staggered material pager that loads the items of one category in a fixed sort
 * order. Each load result or failure goes first to the base pager and then to an optional external
 * listener. A category id of 0 means nothing is requested. A single padding value sets both the
 * recycler's inner padding and every item's offsets, which gives even gutters.
 */
package com.elrebex.diary.ui.material

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.material.data.MaterialLoader
import com.elrebex.diary.ui.base.MaterialPager
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.IModel

class SortedMaterialList(context: Context, private var categoryId: Long, private val sortType: String) : MaterialPager(context) {
    private var listener2: MaterialLoader.LoaderListener? = null
    private val padding: Int

    init {
        // 7.5dp is converted to pixels once and reused for both the recycler and item spacing.
        padding = ScreenUtil.dpToPx(7.5f)
    }

    /**
     * Does not reload by itself; the new id is used the next time onResult runs.
     */
    fun setCategoryId(categoryId: Long) {
        this.categoryId = categoryId
    }

    override fun getSpanCount(): Int {
        return 2
    }


    fun setListener(listener: MaterialLoader.LoaderListener?) {
        this.listener2 = listener
    }

    fun getPadding(): Int {
        return padding
    }

    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        // An id of 0 means no category has been chosen yet, so no request is made.
        if (categoryId == 0L) {
            return
        }
        dataLoader.loadDiariesBySort(categoryId, sortType, page, pageSize)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, total: Int) {
        // The base pager updates its own list before the external listener sees the same page.
        super.onLoaded(list, page, pageSize, total)
        listener2?.onLoaded(list, page, pageSize, total)
    }

    override fun onFailed(page: Int, pageSize: Int) {
        super.onFailed(page, pageSize)
        listener2?.onFailed(page, pageSize)
    }

    override fun hasFooter(): Boolean {
        return false
    }

    override fun onViewReady() {
        super.onViewReady()
        // The recycler padding plus each item's 7.5dp offset puts 15dp at the outer edges, and two
        // 7.5dp offsets meet between neighbors for the same 15dp gap.
        rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).setPadding(padding, padding, padding, padding)

        rootView.findViewById<MaterialRecyclerView>(R.id.rv_material).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.set(getPadding(), getPadding(), getPadding(), getPadding())
            }
        })
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        var layoutManager = StaggeredGridLayoutManager(getSpanCount(), getOrientation())
        // With GAP_HANDLING_NONE, the staggered grid does not move items between spans to close
        // gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE;
        return layoutManager
    }
}
