/*
 * Models a photo inside a note, kept by its file name, index and aspect ratio. The owning note's
 * UUID and the edit and sort flags stay transient.
 */
package com.elrebex.diary.model

import com.elrebex.diary.cache.DataCache
import com.elrebex.diary.util.FileDirs
import com.elrebex.m_model.model.IModel
import java.io.File

class NoteImageModel : IModel {
    val type = "photo"
    var imgURL = ""
    var index = 0
    var ratio = 0f

    @Transient
    var editMode = false

    @Transient
    var noteUUID = ""

    //排序模式
    @Transient
    var sortMode = false

    /**
     * Prefers the locally auto-saved file when it exists; otherwise it builds a remote path from
     * the cached base URL, the note UUID, a slash and the image name.
     */
    val imagePath: String get() {
        val autoSavePath = FileDirs.getAutoSavePath(noteUUID) + imgURL
        val file = File(autoSavePath)
        return if (file.exists()) {
            autoSavePath
        } else DataCache.getInstance().baseResUrl + noteUUID + "/" + imgURL
    }

    override fun getModelType(): Int {
        return 75
    }
}
