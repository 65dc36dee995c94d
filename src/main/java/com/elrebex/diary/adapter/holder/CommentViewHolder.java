/*
 * Binds one comment in a comment list: author avatar, name and badges, the text and time, then a
 * preview of up to two replies and a reply total. Taps go three ways. The avatar and name open the
 * author's home page, a user name inside a reply opens that user's page, and taps on the reply
 * area or reply text go to the adapter as an "all_reply_click" event. Inside the comment detail
 * screen the divider colour and the reply preview are dropped.
 */
package com.elrebex.diary.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.base.CommentTextView;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.UserInfo;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.List;

/**
 * 评论列表Item
 */
public class CommentViewHolder extends BaseViewHolder<CommentModel> implements CommentTextView.OnCommentClickListener {
    private static int resId = R.layout.item_diary_comment;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.iv_vip)
    View mIvVip;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_comment_content)
    TextView mTvCommentContent;
    @BindView(R.id.reply_container)
    View mReplyContainer;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_first_reply)
    CommentTextView mTvFirstReply;
    @BindView(R.id.tv_second_reply)
    CommentTextView mTvSecondReply;
    @BindView(R.id.tv_reply_count)
    TextView mTvReplyCount;
    @BindView(R.id.divider)
    View mDivider;

    public CommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(CommentModel model, int position) {
        super.setupView(model, position);
        if (model == null) {
            return;
        }

        // Set on every bind. The listener is this holder, so taps inside the reply text reach
        // onUserClick and onContentClick below.
        mTvFirstReply.setOnCommentClickListener(this);
        mTvSecondReply.setOnCommentClickListener(this);

        // 评论用户信息
        UserInfo userInfo = model.getUser();
        if (userInfo != null) {
            mTvUserName.setText(userInfo.getName());

            mIvVip.setVisibility(userInfo.isSVip() ? View.VISIBLE : View.GONE);
            int talentLevel = userInfo.getTalentLevel();
            mIvTalent.setVisibility(talentLevel > 0 ? View.VISIBLE : View.GONE);
            mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));

            // Middle-size avatar first; the small one when the middle URL is null or empty.
            String headImgUrl = !TextUtils.isEmpty(userInfo.getUserMiddleImg()) ? userInfo.getUserMiddleImg() : userInfo.getUserSmallImg();
            GlideHelper.withContext(getContext())
                    .load(headImgUrl)
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .transform(new CircleCrop())
                    .into(mIvUserImg);
        } else {
            mTvUserName.setText("user name");
            // Clearing cancels a pending load for a previous user, so it cannot replace the
            // default logo on this recycled row.
            GlideHelper.withContext(getContext()).clear(mIvUserImg);
            mIvUserImg.setImageResource(R.drawable.mypage_picture_logo_logged_out);
            mIvVip.setVisibility(View.GONE);
            mIvTalent.setVisibility(View.GONE);
        }

        // 评论内容
        mTvCommentContent.setText(model.getDiscussContent());

        String timeString = DateUtil.formatDateTime(model.getCreateDatetime());
        mTvTime.setText(timeString);

        // In comment detail the divider's background is removed; elsewhere it is painted light
        // gray #efefef.
        if(model.isInCommentDetail()) {
            mDivider.setBackgroundDrawable(null);
        } else {
            mDivider.setBackgroundColor(Color.parseColor("#efefef"));
        }

        // 回复内容
        List<ReplyCommentModel> replyList = model.getReplyList();
        // No replies, or display inside comment detail, hides the reply container and ends the
        // bind here. The reply-count step below is then skipped as well.
        if (replyList == null || replyList.size() == 0 || model.isInCommentDetail()) {
            mReplyContainer.setVisibility(View.GONE);
            return;
        }

        mReplyContainer.setVisibility(View.VISIBLE);
        // 显示第一个回复
        ReplyCommentModel replyCommentModel = replyList.get(0);
        UserInfo commentInfo = replyCommentModel.getUser();
        UserInfo replyInfo = replyCommentModel.getReplyUser();
        // Discuss type 1 renders as a plain comment by the user. Any other type renders as a reply
        // from the user to the reply user.
        if (replyCommentModel.getDiscussType() == 1) {
            mTvFirstReply.setCommentText(commentInfo, replyCommentModel.getDiscussContent());
        } else {
            mTvFirstReply.setReplyText(commentInfo, replyInfo, replyCommentModel.getDiscussContent());
        }

        // 显示第二个回复
        if (replyList.size() > 1) {
            mTvSecondReply.setVisibility(View.VISIBLE);
            replyCommentModel = replyList.get(1);
            commentInfo = replyCommentModel.getUser();
            replyInfo = replyCommentModel.getReplyUser();
            if (replyCommentModel.getDiscussType() == 1) {
                mTvSecondReply.setCommentText(commentInfo, replyCommentModel.getDiscussContent());
            } else {
                mTvSecondReply.setReplyText(commentInfo, replyInfo, replyCommentModel.getDiscussContent());
            }
        } else {
            mTvSecondReply.setVisibility(View.GONE);
        }

        // 显示回复总数
        int commentCount = model.getReplyNum();
        // The total comes from getReplyNum, not the list size, and shows only beyond the two
        // previewed replies. A total of 5 gives "共5条回复 >" (5 replies in all); a total of 2 hides
        // it.
        if (commentCount > 2) {
            mTvReplyCount.setVisibility(View.VISIBLE);
            mTvReplyCount.setText(String.format("共%s条回复 >", commentCount));
        } else {
            mTvReplyCount.setVisibility(View.GONE);
        }
    }

    @OnClick
    void clickReplyCount() {
        // Sends the same event as onContentClick, so a tap on the reply box and a tap on the reply
        // text reach the adapter the same way.
        getAdapter().notifyItemEvent("all_reply_click", mReplyContainer, mModel, getAdapterPosition());
    }

    @OnClick
    void clickUserImg() {
       gotoUserHome();
    }

    @OnClick
    void clickUserName() {
        gotoUserHome();
    }

    private void gotoUserHome() {
        // The instanceof check also rejects a null model, and a model without a user does nothing.
        if(mModel instanceof CommentModel) {
            if(((CommentModel) mModel).getUser() != null) {
                ActivityLauncher.startUserHomeActivityForUser(getContext(), ((CommentModel) mModel).getUser());
            }
        }
    }

    @Override
    public void onUserClick(UserInfo userInfo) {
        // Opens the home page of the user tapped inside a reply line, which may not be the comment
        // author.
        ActivityLauncher.startUserHomeActivityForUser(getContext(), userInfo);
    }

    @Override
    public void onContentClick() {
        getAdapter().notifyItemEvent("all_reply_click", mReplyContainer, mModel, getAdapterPosition());
    }
}
