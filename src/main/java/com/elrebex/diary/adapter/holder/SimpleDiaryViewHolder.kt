/*
 * Open base holder for a diary card. It loads the thumbnail with rounded corners, then the author
 * avatar and name, the like count and state, and the title. A tap on the like count is passed to
 * the adapter as "diary_like".
 */
package com.elrebex.diary.adapter.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elrebex.diary.R
import com.elrebex.diary.ScreenDimens
import com.elrebex.diary.ui.base.HolderDrawable
import com.elrebex.m_common.GlideHelper
import com.elrebex.m_common.transform.RoundedCornersTransformation
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.model.DiaryModel
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation

open class SimpleDiaryViewHolder(itemView: View) : BaseViewHolder<DiaryModel>(itemView) {
    companion object ResId {
        const val resId = R.layout.item_simple_diary
    }

    override fun setupView(model: DiaryModel?, position: Int) {
        super.setupView(model, position)
        // A null model returns right after the parent setup, so the recycled card keeps its old
        // content.
        model ?: return
        // Type 1 uses the shared ScreenDimens transform. Any other type builds a
        // RoundedCornersTransformation from two 8dp values.
        val transform: Transformation<Bitmap> =
            if (model.type == 1)
                ScreenDimens.roundedTransform
            else
                RoundedCornersTransformation(ScreenUtil.dpToPx(8f), ScreenUtil.dpToPx(8f), 0, 0)
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. dontAnimate shows the
        // image in place of the placeholder with no fade.
        GlideHelper.withContext(context)
            .load(model.url)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(HolderDrawable(context))
            .dontAnimate()
            .transform(transform)
            .into(itemView.findViewById<ImageView>(R.id.iv_diary_thumb))

        // A null user leaves the avatar and name from the previous binding.
        model.user?.let {
            GlideHelper.withContext(context)
                .load(it.userImg)
                .centerCrop()
                .placeholder(R.drawable.mypage_picture_logo_logged_out)
                .error(R.drawable.mypage_picture_logo_logged_out)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(itemView.findViewById<ImageView>(R.id.iv_author))
            itemView.findViewById<TextView>(R.id.tv_user_name).text = it.name
        }

        itemView.findViewById<TextView>(R.id.tv_likes).text = model.getLikeNum().toString()
        // 显示喜欢状态
        itemView.findViewById<TextView>(R.id.tv_likes).isSelected = model.getIsLike() == 1
        itemView.findViewById<TextView>(R.id.tv_diary_title).text = model.getDiaryTitle()
        // 喜欢
        itemView.findViewById<TextView>(R.id.tv_likes).setOnClickListener {
            adapter.notifyItemEvent("diary_like", itemView.findViewById<TextView>(R.id.tv_likes), mModel, adapterPosition)
        }
    }
}
