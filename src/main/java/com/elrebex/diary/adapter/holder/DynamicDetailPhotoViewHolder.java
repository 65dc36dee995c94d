/*
 * Shows one photo of a post on its detail page. Each bind first sizes the ImageView. When the post
 * has more than one photo, the view is a square that fills the width. Otherwise it takes the
 * photo's own size, shrunk so the longer side fits in 70% of the screen width. The bind then loads
 * the thumbnail, or the full URL when there is no thumbnail, and stores the full URL as the item
 * view's tag. The tag is reset to null at the start of each bind, so a row without a URL carries
 * no tag.
 */
package com.elrebex.diary.adapter.holder;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.model.DynamicDetailPhotoModel;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 动态详情 - 照片的ViewHolder
 */
public class DynamicDetailPhotoViewHolder extends BaseViewHolder<DynamicDetailPhotoModel>
{
    private static final int resId = R.layout.item_dynamic_detail_photo;

    @BindView(com.ysshishizhushou.cufukc.R.id.iv_photo)
    ImageView mIvPhoto;

    /**
     * Created once per holder and reused as both the placeholder and the error image on every
     * bind.
     */
    private HolderDrawable mPlaceHolderDrawable;

    public DynamicDetailPhotoViewHolder(View itemView)
    {
        super(itemView);

        mPlaceHolderDrawable = new HolderDrawable(getContext());
    }

    @Override
    public void setupView(DynamicDetailPhotoModel data, int position)
    {
        super.setupView(data, position);

        // 设置图片的比例
        mItemView.setTag(null);
        // The cast requires the ImageView to sit inside a ConstraintLayout; any other parent
        // throws ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvPhoto.getLayoutParams();
        if(data.totalPhotoCount > 1)
        {
            layoutParams.dimensionRatio = "1 : 1";
            // A height of 0 lets the 1:1 ratio work out the height from the full width.
            layoutParams.height = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
            // 设置图片的宽高
            int imgWidth = data.imgWidth;
            int imgHeight = data.imgHeight;

            // Example: a 1080 px wide screen gives a limit of 756. A 2000x1000 photo has ratio 2
            // and becomes 756x378, while a 600x400 photo is within the limit and keeps its size.
            int maxSize = (int) (ScreenUtil.getScreenWidth() * 0.7f);
            float ratio = (imgWidth * 1.0f / imgHeight);
            if(imgWidth > imgHeight)
            {
                if (imgWidth > maxSize)
                {
                    imgHeight = (int) (maxSize / ratio);
                    imgWidth = maxSize;
                }
            }
            else
            {
                if (imgHeight > maxSize)
                {
                    imgWidth = (int) (maxSize * ratio);
                    imgHeight = maxSize;
                }
            }

            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
        }

        mIvPhoto.setLayoutParams(layoutParams);

        // 显示图片 - 优先使用缩略图
        if(TextUtils.isEmpty(data.imgUrl))
        {
            mIvPhoto.setVisibility(View.INVISIBLE);
            return;
        }

        mIvPhoto.setVisibility(View.VISIBLE);
        // The view shows thumbImgUrl (or imgUrl when there is no thumbnail), while the full imgUrl is put on the item tag.
        GlideHelper.withContext(getContext()).
                load(TextUtils.isEmpty(data.thumbImgUrl) ? data.imgUrl : data.thumbImgUrl).
                placeholder(mPlaceHolderDrawable).
                error(mPlaceHolderDrawable).
                into(mIvPhoto);
        mItemView.setTag(data.imgUrl);

    }
}
