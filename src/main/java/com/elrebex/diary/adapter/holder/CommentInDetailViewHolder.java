/*
 * Shows one comment in the comment-detail list: the author's avatar, name, VIP and talent badges,
 * the comment text, its formatted creation time, and a link. The link's wording depends on what
 * the comment belongs to. A tap on the link goes to the adapter as a "look_origin_diary_click"
 * event carrying the whole item view, the model and the position.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.UserInfo;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class CommentInDetailViewHolder extends BaseViewHolder<CommentModel> {
    private static int resId = R.layout.item_comment_in_detail;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;
    @BindView(R.id.tv_comment_content)
    TextView mTvCommentContent;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_look_origin_diary)
    TextView mTvLookOriginDiary;

    public CommentInDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(CommentModel model, int position) {
        super.setupView(model, position);
        // A null model returns after the base setup, so the row's views keep whatever the previous
        // binding left.
        if (model == null) {
            return;
        }

        UserInfo userInfo = model.getUser();
        if (userInfo != null) {
            mTvUserName.setText(userInfo.getName());
            // Prefers the middle-size avatar and falls back to the small one when the middle URL
            // is null or empty.
            String headImgUrl = !TextUtils.isEmpty(userInfo.getUserMiddleImg()) ? userInfo.getUserMiddleImg() : userInfo.getUserSmallImg();
            GlideHelper.withContext(getContext())
                    .load(headImgUrl)
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .transform(new CircleCrop())
                    .into(mIvUserImg);

            mIvVip.setVisibility(userInfo.isSVip() ? View.VISIBLE : View.GONE);
            int talentLevel = userInfo.getTalentLevel();
            // A level of 0 or below hides the badge. The icon is still set from ModelHelper for
            // any level.
            mIvTalent.setVisibility(talentLevel > 0 ? View.VISIBLE : View.GONE);
            mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
        } else {
            mIvVip.setVisibility(View.GONE);
            mIvTalent.setVisibility(View.GONE);
            mTvUserName.setText("user name");
            // Clearing first cancels any pending load into this recycled view, so an earlier
            // user's avatar cannot land on top of the default logo.
            GlideHelper.withContext(getContext()).clear(mIvUserImg);
            mIvUserImg.setImageResource(R.drawable.mypage_picture_logo_logged_out);
        }

        mTvCommentContent.setText(model.getDiscussContent());

        String timeString = DateUtil.formatDateTime(model.getCreateDatetime());
        mTvTime.setText(timeString);

        // The diary book id wins over the share id. Ids 3 and 7 give "view original diary book"; 0
        // and 7 give "view original post"; 0 and 0 give "view original diary".
        if(model.getDiaryBookId() > 0) {
            mTvLookOriginDiary.setText("查看原手帐本");
        } else if(model.getUserShareId() > 0) {
            mTvLookOriginDiary.setText("查看原动态");
        } else {
            mTvLookOriginDiary.setText("查看原手帐");
        }
    }

    @OnClick
    void clickLookOriginDiary() {
        getAdapter().notifyItemEvent("look_origin_diary_click", mItemView, mModel, getAdapterPosition());
    }

}
