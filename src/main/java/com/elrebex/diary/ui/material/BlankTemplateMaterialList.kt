/*
 * A template material list that pins a blank-template item into its items at construction and
 * keeps it there through clearing. On every refresh it fetches wallpaper material and attaches it
 * to that item. Emptiness and page-size checks subtract the pinned item, so the base paging logic
 * counts only loaded templates.
 */
package com.elrebex.diary.ui.material

import android.content.Context
import com.elrebex.diary.api.Api
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.materialModel.WallpaperMaterialModel
import com.elrebex.m_model.model.BlankTemplateModel

class BlankTemplateMaterialList(context: Context) : TemplateMaterialList(context) {
    private val blankTemplateModel = BlankTemplateModel()

    init {
        items.add(blankTemplateModel)
        adapter.notifyDataSetChanged()
    }

    // The blank template item is always present, so it is not counted as loaded content.
    override fun isEmpty2(): Boolean {
        return items.size <= 1
    }

    override fun hasEnoughItems(pageSize: Int): Boolean {
        // Subtract the pinned item: with pageSize 10, eleven items means ten loaded templates, so
        // the page counts as full.
        return items.size - 1 >= pageSize
    }

    override fun clearItems() {
        // Iterate over a snapshot so removing from items does not disturb the loop; only the blank
        // item survives.
        items.toList().forEach {
            if (it !is BlankTemplateModel) {
                items.remove(it)
            }
        }
    }

    override fun refreshList() {
        super.refreshList()
        val apiClient = Api.getInstance()
        val subscription = apiClient.fetchWallpaperMaterial()
                .subscribe(object : ApiSubscriber<BaseResponse<WallpaperMaterialModel>>() {
                    override fun onNext(response: BaseResponse<WallpaperMaterialModel>?) {
                        // Runs after the base refresh has been started, so the blank item is
                        // updated independently of the template pages.
                        blankTemplateModel.setWallpaperMaterialModel(response?.data)
                        // Look the item up instead of assuming position 0, and redraw only that
                        // row.
                        val index = items.indexOf(blankTemplateModel)
                        if (index >= 0) {
                            adapter.notifyItemChanged(index)
                        }
                    }

                })
        dataLoader.addSubscription(subscription)
    }
}
