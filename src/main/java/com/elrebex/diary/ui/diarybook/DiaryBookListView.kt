/*
 * Pages through the user's diary books in a refreshable list; each page request goes to
 * dataLoader.loadDiaryBooks. Loaded DiaryBookModel entries get modelType 61 before the base pager
 * receives them, and any item event opens the book's detail screen. init sets 30 items per page,
 * and onViewReady adds spacing around each card.
 */
package com.elrebex.diary.ui.diarybook

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.activity.DiaryBookDetailActivity
import com.elrebex.diary.ui.base.RefreshMaterialPager
import com.elrebex.diary.ui.material.MaterialRecyclerView
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.diarybook.DiaryBookModel
import java.io.Serializable

/**
 * 笔记本列表
 */
class DiaryBookListView(context: Context) : RefreshMaterialPager(context) {
    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        dataLoader.loadDiaryBooks(page, pageSize)
    }

    override fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, totalPageCount: Int) {
        // Entries that are not DiaryBookModel are skipped and left unchanged; a null list reaches
        // the base class as null.
        list?.forEach {model ->
            if(model !is DiaryBookModel) {
                return@forEach
            }

            model.modelType = 61
        }
        // toList hands the base class a new list rather than the caller's instance.
        super.onLoaded(list?.toList(), page, pageSize, totalPageCount)
    }

    override fun onViewReady() {
        val rvMaterial = rootView.findViewById<MaterialRecyclerView>(R.id.rv_material)
        rvMaterial.addItemDecoration(DiaryBookItemDecoration())

    }

    /**
     * Any event name leads here, so every item event opens the detail screen with the model passed
     * as a Serializable extra.
     */
    override fun onItemEvent(eventName: String, view: View, model: IModel, position: Int) {
        super.onItemEvent(eventName, view, model, position)

        // 去笔记本详情界面
        val intent = Intent(context, DiaryBookDetailActivity::class.java)
        intent.putExtra("EXTRA_DIARY_BOOK_MODEL", model as Serializable)
        context.startActivity(intent)
    }

    init {
        val rvMaterial = rootView.findViewById<MaterialRecyclerView>(R.id.rv_material)
        // Each page request asks for 30 books.
        rvMaterial.setPageSize(30)
    }

    class DiaryBookItemDecoration: RecyclerView.ItemDecoration() {
        /**
         * Gives each item 11dp above it and 1dp on each side; the bottom keeps the zero that the
         * base implementation sets.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = ScreenUtil.dpToPx(11f)
            outRect.left = ScreenUtil.dpToPx(1f)
            outRect.right = ScreenUtil.dpToPx(1f)
        }
    }
}
