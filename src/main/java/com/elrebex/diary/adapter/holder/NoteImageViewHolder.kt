/*
 * Binds a NoteImageModel to an image card in the note editor and keeps the card's look in step
 * with the model's edit and sort flags. Delete, edit and drag taps are reported to the adapter
 * through notifyItemEvent, and a tap on the bottom divider inserts a focused text item straight
 * after the image. The card's margins and padding are set from the adapter and the model, and the
 * image view's height is worked out from the file's decoded dimensions. The sortMode, height and
 * animator fields persist across binds of this recycled holder, so a change of sort mode animates
 * the card between its own height and 58dp.
 */
package com.elrebex.diary.adapter.holder

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sollavel.wmzx.customcardview.library.CardView
import com.elrebex.diary.R
import com.elrebex.diary.adapter.NoteEditAdapter
import com.elrebex.diary.model.NoteEditTextModel
import com.elrebex.diary.model.NoteImageModel
import com.elrebex.diary.ui.base.HolderDrawable
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_common.util.ScreenUtil
import com.bumptech.glide.request.target.Target

import java.io.File

class NoteImageViewHolder(itemView: View) : BaseViewHolder<NoteImageModel>(itemView) {

    var sortMode = false
    /**
     * Card height captured on entering sort mode; it is the end value of the animation when sort
     * mode is left.
     */
    var height = 0
    var animator: ValueAnimator? = null

    companion object {
        @JvmField
        val resId = R.layout.item_note_image
    }

    override fun setupView(model: NoteImageModel?, position: Int) {
        super.setupView(model, position)

        if (model !is NoteImageModel) {
            return
        }

        // mModel and adapterPosition are read when the click happens, not at bind time, so the
        // event carries the row's current position.
        itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            adapter.notifyItemEvent("delete", itemView, mModel, adapterPosition)
        }

        itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            adapter.notifyItemEvent("edit", itemView, mModel, adapterPosition)
        }

        // Returning true consumes every touch on the handle, but only ACTION_DOWN is reported, so
        // dragging starts as soon as the handle is pressed.
        itemView.findViewById<ImageView>(R.id.iv_drag_to_sort).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.notifyItemEvent("drag_to_sort", itemView, mModel, adapterPosition)
            }
            true
        }

        // Skipped in sort mode, or when the next item is already a text item; for the last row the
        // new text item goes to the end of the list.
        itemView.findViewById<View>(R.id.divider_bottom).setOnClickListener {
            if (sortMode) {
                return@setOnClickListener
            }
            val adapter = this.adapter as NoteEditAdapter
            val list = adapter.data
            if (adapterPosition < list.size - 1 && list[adapterPosition + 1] is NoteEditTextModel) {
                return@setOnClickListener
            }
            val editTextModel = NoteEditTextModel()
            editTextModel.requestFocus = true
            editTextModel.showKeyboard = true
            // adapter.data is changed directly before the notify call; the row that used to follow
            // is then rebound, because its top divider depends on what now precedes it.
            list.add(adapterPosition + 1, editTextModel)
            this.adapter.notifyItemInserted(adapterPosition + 1)
            if (adapterPosition + 2 < list.size) {
                this.adapter.notifyItemChanged(adapterPosition + 2)
            }
        }

        // Delete and edit buttons show only in edit mode outside sorting, while the drag handle
        // and mask stay visible during sorting too.
        val showButton = model.editMode && !model.sortMode
        val showDragButton = model.editMode
        if (showButton) {
            itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
        }

        if (showDragButton) {
            itemView.findViewById<ImageView>(R.id.iv_drag_to_sort).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.mask).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_drag_to_sort).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.mask).visibility = View.GONE
        }

        val adapter = this.adapter as NoteEditAdapter

        val layoutParams = itemView.findViewById<CardView>(R.id.card_view).layoutParams
        // Width available to the image, in px. Example at density 3 on a 1080 px screen with
        // margins and frame: 1080 - 162 - 36 = 882.
        var imageWidth = ScreenUtil.getScreenWidth()
        // The 27dp margins are applied only for blankType 1 or edit mode, and imageWidth shrinks
        // by the same amount on both sides.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (adapter.blankType == 1 || model.editMode) {
                layoutParams.leftMargin = ScreenUtil.dpToPx(27f)
                layoutParams.rightMargin = ScreenUtil.dpToPx(27f)
                imageWidth -= ScreenUtil.dpToPx(27f) * 2
            } else {
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            }
            itemView.findViewById<CardView>(R.id.card_view).layoutParams = layoutParams
        }
        // 如果有边框或处于编辑模式，cardview的padding=6，否则cardview的padding=-3
        var radius = -ScreenUtil.dpToPx(3f)
        // The image width shrinks only in the positive-padding case; the negative padding leaves
        // imageWidth unchanged.
        if (adapter.hasFrameImage() || model.editMode) {
            radius = ScreenUtil.dpToPx(6f)
            imageWidth -= ScreenUtil.dpToPx(6f) * 2
        }
        itemView.findViewById<CardView>(R.id.card_view).setContentPadding(radius, radius, radius, radius)

        // 先拿到imagePath的宽高比
        val filePath = model.imagePath

        // Paths with no local file go straight to Glide at original size, and the ImageView height
        // is reset to WRAP_CONTENT.
        if (!File(filePath).exists()) {
            val imageLp = itemView.findViewById<ImageView>(R.id.iv_note_image).layoutParams
            imageLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<ImageView>(R.id.iv_note_image).layoutParams = imageLp
            GlideHelper.withContext(context).load(model.imagePath).override(Target.SIZE_ORIGINAL).into(itemView.findViewById<ImageView>(R.id.iv_note_image))
        } else {
            // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
            // Example: a 1600x1200 file gives ratio 1.333, so with imageWidth 882 the view is
            // 661px tall and Glide is asked for 882x661.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)

            val ratio = 1.0f * options.outWidth / options.outHeight
            val layoutParams = itemView.findViewById<ImageView>(R.id.iv_note_image).layoutParams
            layoutParams.height = (imageWidth / ratio).toInt()
            itemView.findViewById<ImageView>(R.id.iv_note_image).layoutParams = layoutParams
            // Small images are not requested above their own width: a 600x400 file is loaded at
            // 600x400 while the view is still sized 882 wide, 588 tall.
            val width = Math.min(imageWidth, options.outWidth)
            model.ratio = ratio
            GlideHelper.withContext(context)
                    .load(model.imagePath)
                    .override(width, (width / ratio).toInt())
                    .placeholder(HolderDrawable(context))
                    .into(itemView.findViewById<ImageView>(R.id.iv_note_image))
        }
        // Cancelling fires the listener while sortMode still holds the old value, so the card
        // snaps to the previous target before a new animation can start.
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
            animator = null
        }
        val itemList = adapter.data
        // Position 0 leaves divider_top as the previous binding set it.
        if (adapterPosition > 0) {
            if (itemList[adapterPosition - 1] is NoteImageModel) {
                itemView.findViewById<View>(R.id.divider_top).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.divider_top).visibility = View.VISIBLE
            }
        }

        // Entering sort mode shrinks the card from its measured height to 58dp; leaving it grows
        // back to the saved height.
        if (sortMode != model.sortMode) {
            sortMode = model.sortMode
            val sortHeight = ScreenUtil.dpToPx(58f)
            if (sortMode) {
                height = itemView.findViewById<CardView>(R.id.card_view).height
                animator = ValueAnimator.ofInt(height, sortHeight)
            } else {
                animator = ValueAnimator.ofInt(sortHeight, height)
            }
            // The same LayoutParams object is changed every frame and assigned again, so the card
            // is laid out again at each step.
            val lp = itemView.findViewById<CardView>(R.id.card_view).layoutParams
            animator!!.duration = 200
            animator!!.addUpdateListener { animation ->
                lp.height = animation.animatedValue as Int
                itemView.findViewById<CardView>(R.id.card_view).layoutParams = lp
            }
            animator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                // End and cancel settle on the same final height; leaving sort mode ends at
                // WRAP_CONTENT so the card follows its content again.
                override fun onAnimationEnd(animation: Animator?) {
                    if (sortMode) {
                        setItemViewHeight(sortHeight)
                    } else {
                        setItemViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    if (sortMode) {
                        setItemViewHeight(sortHeight)
                    } else {
                        setItemViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }

                override fun onAnimationRepeat(animation: Animator?) {}
            })
            animator!!.start()
        }
    }

    /**
     * Assigning the params back, rather than only changing the field, makes the card request a new
     * layout.
     */
    private fun setItemViewHeight(height: Int) {
        val lp = itemView.findViewById<CardView>(R.id.card_view).layoutParams
        lp.height = height
        itemView.findViewById<CardView>(R.id.card_view).layoutParams = lp
    }
}
