/*
 * Shows one slot in the photo grid of the post-publishing page. A slot is either the add-photo
 * button with the delete icon hidden, or a picked photo loaded from its path with the delete icon
 * shown. A tap on the delete icon is reported to the adapter as a delete event.
 */
package com.elrebex.diary.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.model.DynamicPublishPhotoModel;
import com.elrebex.m_common.GlideHelper;

/**
 * 动态发布页 - 图片的ViewHolder
 */
public class DynamicPublishPhotoViewHolder extends BaseViewHolder<DynamicPublishPhotoModel>
{
    private static final int resId = R.layout.item_dynamic_publish_photo;

    @BindView(com.ysshishizhushou.cufukc.R.id.iv_photo)
    ImageView mIvPhoto;

    @BindView(com.ysshishizhushou.cufukc.R.id.iv_delete)
    ImageView mIvDelete;

    public DynamicPublishPhotoViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DynamicPublishPhotoModel data, int position)
    {
        super.setupView(data, position);

        if(data.isAddPhotoItem)
        {
            mIvPhoto.setImageResource(R.drawable.ic_add_photo);
            mIvDelete.setVisibility(View.GONE);
        }
        else
        {
            // An empty path returns before any view is touched, so the views keep whatever the
            // previous bind set.
            if(TextUtils.isEmpty(data.photoPath))
            {
                return;
            }

            mIvPhoto.setBackgroundColor(Color.TRANSPARENT);
            mIvDelete.setVisibility(View.VISIBLE);
            GlideHelper.withContext(getContext()).load(data.photoPath).into(mIvPhoto);
        }
    }

    /**
     * The binding class calls this when the delete icon is tapped. It sends a "delete" event with
     * the current model and adapter position, so the handler can find which photo to remove.
     */
    @OnClick
    void clickDelete()
    {
        // 删除图片
        getAdapter().notifyItemEvent("delete", mIvDelete, mModel, getAdapterPosition());
    }
}
