/*
 * Shows a diary in the home feed's following list. On top of the parent's setupView, it binds the
 * creation time and the author row: avatar, name, VIP mark and talent badge. setupView stores the
 * author in mUserInfo, and the avatar and name click handlers read that field to open the author's
 * home page, so they act on the item bound last. A missing author clears the row and makes those
 * clicks do nothing.
 */
package com.elrebex.diary.adapter.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.UserHomeActivity;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.model.DiaryModelV2;
import com.elrebex.m_model.model.UserInfo;

/**
 * 首页 - 关注 日记ViewHolder
 */
public class FollowDiaryViewHolder extends FollowOrOthersDiaryViewHolder
{
    private static int resId = R.layout.item_follow_diary;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;

    @BindView(com.ysshishizhushou.cufukc.R.id.tv_user_name)
    TextView mTvUserName;

    @BindView(R.id.iv_vip)
    View mIvVip;

    @BindView(R.id.iv_talent)
    ImageView mIvTalent;

    private UserInfo mUserInfo;

    public FollowDiaryViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void setupView(DiaryModelV2 data, int position)
    {
        super.setupView(data, position);

        // 时间 - 发布日记的时间
        String dateTime = DateUtil.formatCreateTime(data.getCreateDatetime());
        mTvDate.setText(dateTime);

        // 用户信息
        mUserInfo = data.getUser();
        // Without a user, the author row is cleared, and clicks on it do nothing.
        if(mUserInfo == null)
        {
            // Loading with no URL makes the logged-out image replace any avatar left over from the
            // previous item in this reused row.
            GlideHelper.withContext(getContext())
                    .load((String) null)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .circleCrop()
                    .into(mIvUserImg);
            mTvUserName.setText("");
            mIvVip.setVisibility(View.GONE);
            mIvTalent.setVisibility(View.GONE);
            return;
        }

        // The avatar URL falls back from the middle image to the small one to the full one. For
        // example, with no middle size but a small one, the small one is loaded.
        String imgUrl = mUserInfo.getUserMiddleImg();
        if(TextUtils.isEmpty(imgUrl))
        {
            imgUrl = mUserInfo.getUserSmallImg();
        }

        if(TextUtils.isEmpty(imgUrl))
        {
            imgUrl = mUserInfo.getUserImg();
        }

        GlideHelper.withContext(getContext())
                .load(imgUrl)
                .error(R.drawable.mypage_picture_logo_logged_out)
                .placeholder(R.drawable.mypage_picture_logo_logged_out)
                .circleCrop()
                .into(mIvUserImg);

        mTvUserName.setText(mUserInfo.getName());

        mIvVip.setVisibility(mUserInfo.isSVip() ? View.VISIBLE : View.GONE);

        // 用户头衔的显示
        int talentLevel = mUserInfo.getTalentLevel();
        // Any level above 0 is mapped to an icon by ModelHelper.getTalentIcon; 0 or a negative
        // level hides the badge.
        if(talentLevel > 0)
        {
            mIvTalent.setVisibility(View.VISIBLE);
            mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
        }
        else
        {
            mIvTalent.setVisibility(View.GONE);
        }
    }

    /**
     * 点击头像
     */
    @OnClick
    void clickUserImg()
    {
        gotoUserHome();
    }

    /**
     * 点击名字
     */
    @OnClick
    void clickUserName()
    {
        gotoUserHome();
    }

    /**
     * Does nothing for a missing user or an id of 0, so the user home page is never opened with id
     * 0.
     */
    private void gotoUserHome()
    {
        if(mUserInfo == null || mUserInfo.getId() == 0)
        {
            return;
        }

        // 点击用户跳转到用户主页
        Intent intent = new Intent(getContext(), UserHomeActivity.class);
        intent.putExtra("EXTRA_USER_ID", mUserInfo.getId());
        getContext().startActivity(intent);
    }
}
