/*
 * Lets the user pick one of the image paths passed in EXTRA_PATH_LIST and crop it through a
 * centred 4:3 path in ShapeImageCropView. The paths become CoverModel items in a horizontal
 * RecyclerView, and a tap calls selectCoverAt. That method records the path, marks the adapter's
 * selection and loads the full-size bitmap into the crop view together with the shared path. The
 * path is built only after the crop view has been laid out, and the first item is then selected.
 * Confirm puts the cropped bitmap in BitmapCache under a random UUID and returns that id with the
 * source path. Back returns RESULT_CANCELED.
 */
package com.elrebex.diary.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrebex.diary.R
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.adapter.holder.BaseViewHolder
import com.elrebex.diary.ui.edit.ShapeImageCropView
import com.elrebex.m_common.GlideHelper
import com.elrebex.diary.util.BitmapCache
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.IModel
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import android.widget.ImageView
import java.util.UUID

class NoteCoverEditActivity : BaseActivity() {
    //裁剪路径
    val path = Path()
    private val coverModels = ArrayList<IModel>()

    private val coverAdapter = ModelAdapter()
    private var selectedImagePath = ""
    private val crop_image_view: ShapeImageCropView get() = findViewById(R.id.crop_image_view)
    private val iv_back: View get() = findViewById(R.id.iv_back)
    private val rv_picture: RecyclerView get() = findViewById(R.id.rv_picture)
    private val tv_confirm: View get() = findViewById(R.id.tv_confirm)


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_note_cover_edit)

        //从外部获取封面数据
        val paths = intent.getStringArrayListExtra("EXTRA_PATH_LIST")
        // One CoverModel per path, in the given order, so duplicate paths give duplicate items.
        paths.forEach {
            val model = CoverModel().apply {
                imagePath = it
            }
            coverModels.add(model)
        }
        // The adapter and selectCoverAt index the same list, so adapter positions map directly to
        // coverModels.
        coverAdapter.items = coverModels
        rv_picture.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_picture.adapter = coverAdapter
        // With no item animator, rows are rebound without change animations when the selection
        // moves.
        rv_picture.itemAnimator = null
        val spacing = ScreenUtil.dpToPx(3.5f)
        // Each item gets 3.5dp on both sides, so neighbours end up 7dp apart.
        rv_picture.addItemDecoration(SpacingItemDecoration(spacing))

        coverAdapter.setItemListener(object : ModelAdapter.OnItemEventListener2 {
            override fun onItemEventNotify(eventName: String?, v: View?, model: IModel?, position: Int) {
                // eventName is not checked, so any event from a cover item selects it.
                if (model !is CoverModel) {
                    return
                }
                selectCoverAt(position)
            }
        })

        // Posted so width and height are read after layout; before it they would be 0.
        crop_image_view.post {
            var width = crop_image_view.width
            var height = crop_image_view.height
            //定义引用的显示区域
            crop_image_view.setVisibleBounds(Rect(0, 0, width, height))
            path.reset()
            //居中的4:3比例矩形
            var rectWidth = 0.75f * width
            val rectHeight = 3 * rectWidth / 4
            val left = (width - rectWidth) / 2.0f
            val top = (height - rectHeight) / 2.0f
            path.moveTo(left, top)
            path.lineTo(left + rectWidth, top)
            path.lineTo(left + rectWidth, top + rectHeight)
            path.lineTo(left, top + rectHeight)
            path.close()

            // Selection follows the path build, so the first image gets the finished crop path. An
            // empty list is caught by the bounds check.
            selectCoverAt(0)
        }

        iv_back.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        tv_confirm.setOnClickListener {
            unsubscribe()
        }
    }


    private fun unsubscribe() {
        // A null result ends the screen as cancelled, with no cache entry.
        var bitmap = crop_image_view.getCroppedBitmap(true)
        if (bitmap == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        //存入BitmapCache
        var id = UUID.randomUUID().toString()
        BitmapCache.getInstance().put(id, bitmap)
        var intent = Intent()
        intent.putExtra("EXTRA_CROP_IMAGE_ID", id)
        intent.putExtra("EXTRA_PHOTO_PATH", selectedImagePath)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun selectCoverAt(position: Int) {
        // With an empty list, size - 1 is -1, so every position is rejected.
        if (position < 0 || position > coverModels.size - 1) {
            return
        }
        // CoverViewHolder compares its adapterPosition with this value to set the row's selected
        // state.
        coverAdapter.selectedPosition = position

        val model = coverModels[position]
        selectedImagePath = (model as CoverModel).imagePath

        // SIZE_ORIGINAL loads the image at full resolution rather than scaled to the view. The
        // crop path is applied again after each new image.
        GlideHelper.with(this)
                .asBitmap()
                .override(Target.SIZE_ORIGINAL)
                .load(selectedImagePath)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        crop_image_view.setImage(resource)
                        crop_image_view.setCropPath(path)
                    }
                })
    }

    class CoverModel : IModel {
        var imagePath: String = ""

        override fun getModelType(): Int {
            return 82
        }
    }


    open class CoverViewHolder(itemView: View) : BaseViewHolder<CoverModel>(itemView) {
        private val View.iv_note_cover: ImageView get() = findViewById(R.id.iv_note_cover)
        override fun setupView(model: CoverModel?, position: Int) {
            super.setupView(model, position)

            model?.also {
                GlideHelper.withContext(context)
                        .load(it.imagePath)
                        .into(itemView.iv_note_cover)

                // Set on every bind, so rebinding clears the mark from rows that are no longer
                // selected.
                itemView.iv_note_cover.isSelected = adapterPosition == adapter.selectedPosition
            }
        }

        companion object {
            val resId = R.layout.item_note_cover
        }
    }


    class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Applied to every item, so the first and last items also get the outer margin.
            outRect.left = spacing
            outRect.right = spacing
        }
    }
}
