/*
 * Shows one tutorial article as a rounded image with a title. The two views are found by id in the
 * constructor rather than through field annotations. setupView only loads the image and sets the
 * text.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.HolderDrawable;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.CourseArticleModel;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 教程文章ViewHolder
 */
public class CourseArticleViewHolder extends BaseViewHolder<CourseArticleModel> {
    private static int resId = R.layout.item_course_article;

    private ImageView mIvArticleImg;
    private TextView mTvArticleTitle;

    public CourseArticleViewHolder(View itemView) {
        super(itemView);

        mIvArticleImg = (ImageView) itemView.findViewById(R.id.iv_article_img);
        mTvArticleTitle = (TextView) itemView.findViewById(R.id.tv_article_title);
    }

    @Override
    public void setupView(final CourseArticleModel articleModel, int position) {
        super.setupView(articleModel, position);
        // A null model returns after the base setup, so the image and title keep what the previous
        // binding left.
        if (articleModel == null) {
            return;
        }

        // A new HolderDrawable is made on each bind and serves as both the placeholder and the
        // error image.
        HolderDrawable holderDrawable = new HolderDrawable(getContext());
        // The image cross-fades in over the placeholder and gets 8 dp corners, turned into pixels
        // by ScreenUtil.dpToPx.
        GlideHelper.withContext(getContext())
                .load(articleModel.getArticleImg())
                .placeholder(holderDrawable)
                .error(holderDrawable)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new RoundedCorners(ScreenUtil.dpToPx(8.0F)))
                .into(mIvArticleImg);

        mTvArticleTitle.setText(articleModel.getArticleTitle());
    }
}
