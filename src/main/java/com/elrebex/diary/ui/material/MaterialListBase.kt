/*
 * A base pager for material lists keyed by a type string that each subclass supplies. Loading,
 * recycler styling and event-driven refreshes all use that same type.
 */
package com.elrebex.diary.ui.material

import android.content.Context
import android.text.TextUtils
import com.elrebex.diary.R
import com.elrebex.diary.ui.base.MaterialPager
import com.elrebex.diary.util.RecyclerStyles

abstract class MaterialListBase(context: Context) : MaterialPager(context) {


    override fun onResult(page: Int, pageSize: Int) {
        super.onResult(page, pageSize)
        // An empty type skips the load, although the base result handling has already run.
        if (TextUtils.isEmpty(getMaterialType())) {
            return
        }
        dataLoader.loadMaterialsByType(getMaterialType())
    }

    override fun onViewReady() {
        RecyclerStyles.applyPreset(contentView.findViewById<MaterialRecyclerView>(R.id.rv_material), getMaterialType())
    }

    override fun onEventNotify(type: String, idList: MutableList<Long>, position: Int) {
        super.onEventNotify(type, idList, position)
        // Events at position -1, or events for another material type, do not trigger a refresh.
        if (position != -1 && TextUtils.equals(type, getMaterialType())) {
            refreshList()
        }
    }

    abstract fun getMaterialType(): String
}
