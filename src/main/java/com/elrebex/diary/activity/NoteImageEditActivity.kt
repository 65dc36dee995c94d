/*
 * Crops a bitmap that another screen handed over through BitmapCache, either keeping the original
 * or using one of five fixed aspect ratios. The input is found by the id in the intent and removed
 * from the cache at once. On confirm, the cropped bitmap is stored under a new UUID and that id is
 * returned as the result. Confirming in original mode, or getting no crop, returns RESULT_CANCELED
 * with no data, so the caller keeps its own image.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.ui.edit.ShapeImageCropView
import com.elrebex.diary.util.BitmapCache
import java.util.UUID

class NoteImageEditActivity : BaseActivity() {

    /**
     * Holds the six ratio buttons; selectRatio marks only the tapped one as selected.
     */
    private val ratioViews = ArrayList<View>()

    override fun getStatusBarColor() = Color.WHITE

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_note_image_edit)

        val cropId = intent.getStringExtra("EXTRA_CROP_IMAGE_ID")
        if (TextUtils.isEmpty(cropId)) {
            finish()
            return
        }
        val originalBitmap = BitmapCache.getInstance().getBitmap(cropId)
        if (originalBitmap == null) {
            finish()
            return
        }
        // Removing the entry right away means the cache no longer holds the input; this screen
        // keeps the only local reference.
        BitmapCache.getInstance().remove(cropId)

        // Deferred with post so the view has been laid out and has a real width and height; the
        // visible bounds cover the whole view, and the screen starts in original mode.
        findViewById<ShapeImageCropView>(R.id.shape_image_view).post {
            val bounds = Rect(0, 0, findViewById<ShapeImageCropView>(R.id.shape_image_view).width, findViewById<ShapeImageCropView>(R.id.shape_image_view).height)
            findViewById<ShapeImageCropView>(R.id.shape_image_view).setVisibleBounds(bounds)
            findViewById<ShapeImageCropView>(R.id.shape_image_view).setImage(originalBitmap)
            selectRatio(findViewById(R.id.tv_origin))
        }

        // The posted block runs after initView returns, so the list is already filled when it
        // calls selectRatio.
        ratioViews.add(findViewById(R.id.tv_origin))
        ratioViews.add(findViewById(R.id.tv_ratio_11))
        ratioViews.add(findViewById(R.id.tv_ratio_34))
        ratioViews.add(findViewById(R.id.tv_ratio_43))
        ratioViews.add(findViewById(R.id.tv_ratio_169))
        ratioViews.add(findViewById(R.id.tv_ratio_916))
        for (textView in ratioViews) {
            textView.setOnClickListener { v -> selectRatio(v) }
        }

        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Set to cancelled first so every early finish below reports cancellation.
            setResult(Activity.RESULT_CANCELED)
            if (findViewById<View>(R.id.tv_origin).isSelected) {
                finish()
                return@setOnClickListener
            }
            val croppedBitmap = findViewById<ShapeImageCropView>(R.id.shape_image_view).getCroppedBitmap(false)
            if (croppedBitmap == null) {
                finish()
                return@setOnClickListener
            }
            // A fresh key for the result; the caller must read the bitmap from BitmapCache under
            // this id.
            val id = UUID.randomUUID().toString()
            BitmapCache.getInstance().putBitmap(id, croppedBitmap)
            val data = Intent()
            data.putExtra("EXTRA_CROP_IMAGE_ID", id)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        findViewById<View>(R.id.iv_back).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun selectRatio(v: View) {
        for (textView in ratioViews) {
            textView.isSelected = (textView === v)
        }

        if (findViewById<View>(R.id.tv_origin) === v) {
            // 原图模式
            findViewById<ShapeImageCropView>(R.id.shape_image_view).setOriginalMode(true)
            return
        }

        // A Path already set as the button's tag is used as is; otherwise one is built from which
        // button was tapped.
        var path = v.tag
        if (path !is Path) {
            path = buildCropPath(v)
        }
        findViewById<ShapeImageCropView>(R.id.shape_image_view).setOriginalMode(false)
        findViewById<ShapeImageCropView>(R.id.shape_image_view).setCropPath(path)
    }

    /**
     * Returns a rectangle 100 units wide and 100/ratio tall: 16:9 gives 100 × 56.25 and 3:4 gives
     * 100 × 133.33. A view that matches no ratio button gets a square.
     */
    private fun buildCropPath(v: View?): Path {
        val ratio: Float
        if (findViewById<View>(R.id.tv_ratio_11) === v) {
            ratio = 1f
        } else if (findViewById<View>(R.id.tv_ratio_34) === v) {
            ratio = 3f / 4f
        } else if (findViewById<View>(R.id.tv_ratio_43) === v) {
            ratio = 4f / 3f
        } else if (findViewById<View>(R.id.tv_ratio_169) === v) {
            ratio = 16f / 9f
        } else if (findViewById<View>(R.id.tv_ratio_916) === v) {
            ratio = 9f / 16f
        } else {
            ratio = 1f
        }
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(100f, 0f)
        path.lineTo(100f, 100f / ratio)
        path.lineTo(0f, 100f / ratio)
        path.close()
        return path
    }
}
