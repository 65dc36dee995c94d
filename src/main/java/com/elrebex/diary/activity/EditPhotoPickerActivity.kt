/*
 * Photo picker for the diary editor that returns the chosen photo paths to its caller. If it was
 * opened from the multi-photo edit page it returns them at once; otherwise it sends them to
 * MultiPhotoEditActivity first and passes that activity's OK result back.
 */
package com.elrebex.diary.activity

import android.content.Intent
import android.os.Bundle
import me.iwf.photopicker.PhotoPickerActivity

/**
 * 日记正文编辑页使用的相册页面
 * 完成按钮会跳转到照片编辑页
 */
class EditPhotoPickerActivity : PhotoPickerActivity() {
    // 是否由多图编辑页打开，是则直接返回选中的照片
    private var fromMultiEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false, so any caller that does not set the extra gets the edit-page route.
        fromMultiEdit = intent.getBooleanExtra("EXTRA_FROM_MULTI_EDIT_PHOTO_ACTIVITY", false)
    }

    override fun a() {
        var selectedPhotos: ArrayList<String>? = null
        if (pickerFragment != null) {
            val photoGridAdapter = pickerFragment.photoGridAdapter
            selectedPhotos = photoGridAdapter.selectedPhotoPaths
        }
        // With nothing selected, the method returns and the picker stays open.
        if (selectedPhotos == null || selectedPhotos.size == 0) {
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra("SELECTED_PHOTOS", selectedPhotos)
        if (fromMultiEdit)
        {
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        else {
            resultIntent.setClass(this, MultiPhotoEditActivity::class.java)
            // Request code 1030 is the code onActivityResult matches to forward the edited result.
            startActivityForResult(resultIntent, 1030)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or a missing data intent keeps the picker open, so the user can pick again.
        if (requestCode == 1030
                && resultCode == RESULT_OK
                && data != null
        ) {
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
