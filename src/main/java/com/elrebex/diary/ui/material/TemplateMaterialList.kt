/*
 * An abstract material list fixed to the "template" type. It is laid out as a vertical staggered
 * grid whose column count comes from getSpanCount.
 */
package com.elrebex.diary.ui.material

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

abstract class TemplateMaterialList(context: Context) : MaterialListBase(context) {
    override fun getMaterialType(): String {
        return "template"
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        var layoutManager = StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
        // Items are not shuffled between columns to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE;
        return layoutManager
    }
}
