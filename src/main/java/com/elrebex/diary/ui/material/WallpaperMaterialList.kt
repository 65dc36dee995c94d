package com.elrebex.diary.ui.material

import android.content.Context
import com.elrebex.m_model.model.ColorWallpaperModel

class WallpaperMaterialList(context: Context) : MaterialListBase(context) {
    init {
        items.add(ColorWallpaperModel())
        adapter.notifyDataSetChanged()
    }

    override fun getMaterialType(): String {
        return "wallpaper"
    }

    // The color wallpaper item is always present, so it is not counted as loaded content.
    override fun isEmpty2(): Boolean {
        return items.size <= 1
    }

    /**
     * The color wallpaper entry is not counted: with a pageSize of 20, 21 items are needed.
     */
    override fun hasEnoughItems(pageSize: Int): Boolean {
        return items.size - 1 >= pageSize
    }

    /**
     * Iterates over a copy so removal cannot disturb the loop; the ColorWallpaperModel entry
     * survives clearing.
     */
    override fun clearItems() {
        items.toList().forEach {
            if (it !is ColorWallpaperModel) {
                items.remove(it)
            }
        }
    }
}
