/*
 * Shows one reply in a comment list: the author's avatar, name, VIP and talent badges, the reply
 * text and its creation time. When the model is flagged as the target, the row is briefly
 * highlighted. setupView fills the row, and for a target it starts a background fade from full to
 * zero alpha over 1.5 seconds. It then clears the flag, so a later rebind of the same model does
 * not flash again. Taps on the avatar or name open the author's home page, and taps on the text
 * reach the adapter as a "click" item event.
 */
package com.elrebex.diary.adapter.holder;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.elrebex.m_model.model.ReplyCommentModel;
import com.elrebex.m_model.model.UserInfo;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class ReplyCommentViewHolder extends BaseViewHolder<ReplyCommentModel> implements
        CommentTextView.OnCommentClickListener {

    private static int resId = R.layout.item_reply_comment;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(com.ysshishizhushou.cufukc.R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_comment_content)
    CommentTextView mTvCommentContent;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;
    @BindView(R.id.iv_vip)
    View mIvVip;

    /**
     * RGB components of the highlight colour; only the alpha changes while the fade runs.
     */
    private int red = 0xF3;
    private int green = 0xF9;
    private int blue = 0xFD;

    /**
     * The fade currently owned by this holder, or null; it is compared by identity so that a start
     * posted for an earlier bind is skipped.
     */
    private ValueAnimator mTargetAnimator;

    public ReplyCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(ReplyCommentModel replyCommentModel, int position) {
        super.setupView(replyCommentModel, position);

        // Returns after the base setup, so a null model leaves the views showing whatever they
        // showed last.
        if (replyCommentModel == null) {
            return;
        }

        mTvCommentContent.setOnCommentClickListener(this);

        // Stops a fade left over from the previous item before this recycled view is filled again,
        // so the old row's highlight cannot continue on the new one.
        cancelTargetAnim();

        if (replyCommentModel.isTarget()) {
            startTargetAnim();
            // 设置完目标后取消标志
            replyCommentModel.setTarget(false);
        } else {
            // Clears any background colour that a finished or cancelled fade left on this recycled
            // view.
            mItemView.setBackground(null);
        }

        UserInfo userInfo = replyCommentModel.getUser();
        if (userInfo != null) {
            mTvUserName.setText(userInfo.getName());
            mIvVip.setVisibility(userInfo.isSVip() ? View.VISIBLE : View.GONE);
            int talentLevel = userInfo.getTalentLevel();
            mIvTalent.setVisibility(talentLevel > 0 ? View.VISIBLE : View.GONE);
            mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
            // Prefers the middle-size avatar and falls back to the small one when the middle URL
            // is null or empty.
            String userImg = userInfo.getUserMiddleImg();
            if (TextUtils.isEmpty(userImg)) {
                userImg = userInfo.getUserSmallImg();
            }
            GlideHelper.withContext(getContext()).load(userImg)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .transform(new CircleCrop()).into(mIvUserImg);
        } else {
            mTvUserName.setText(null);
            // The null URL still goes through the same request, so the default image set here
            // replaces any avatar left from a previously bound user.
            GlideHelper.withContext(getContext()).load((String) null)
                    .error(R.drawable.mypage_picture_logo_logged_out)
                    .placeholder(R.drawable.mypage_picture_logo_logged_out)
                    .transform(new CircleCrop()).into(mIvUserImg);
            mIvVip.setVisibility(View.GONE);
            mIvTalent.setVisibility(View.GONE);
        }

        // 设置评论显示
        UserInfo replyToUserInfo = replyCommentModel.getReplyUser();
        if (replyToUserInfo != null) {
            // Discuss type 1 shows the content on its own even when a reply-to user exists; any
            // other type goes through setReplyToText with that user.
            if (replyCommentModel.getDiscussType() == 1) {
                String htmlStr = replyCommentModel.getDiscussContent();
                mTvCommentContent.setText(htmlStr);
            } else {
                mTvCommentContent.setReplyToText(replyToUserInfo,
                        replyCommentModel.getDiscussContent());

            }
        } else {
            mTvCommentContent.setText(replyCommentModel.getDiscussContent());
        }

        String date = DateUtil.formatTime(replyCommentModel.getCreateDatetime());
        mTvTime.setText(date);
    }

    private void startTargetAnim() {
        // The alpha runs linearly from 255 to 0 over 1500 ms; at 750 ms the value is about 128, so
        // the row is roughly half covered by the highlight colour.
        final ValueAnimator animator = ValueAnimator.ofInt(0xff, 0x00);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                int colorArgb = Color.argb(animatedValue,
                        red, green, blue);
                mItemView.setBackgroundColor(colorArgb);
            }
        });
        mTargetAnimator = animator;
        // The start is posted to the next frame. If the holder was rebound or cancelled in
        // between, mTargetAnimator no longer points to this animator and the start is skipped.
        mItemView.post(new Runnable() {
            @Override
            public void run() {
                if (mTargetAnimator == animator) {
                    animator.start();
                }
            }
        });
    }

    /**
     * Does nothing when no fade is pending.
     */
    private void cancelTargetAnim() {
        if (mTargetAnimator != null) {
            mTargetAnimator.cancel();
            mTargetAnimator = null;
        }
    }

    @Override
    public void onUserClick(UserInfo userInfo) {
        ActivityLauncher.startUserHomeActivityForUser(getContext(), userInfo);
    }

    @Override
    public void onContentClick() {
        // Sends the same event as clickCommentContent, so a tap inside the text and a tap on the
        // view report identically to the adapter.
        getAdapter().notifyItemEvent("click", mItemView, mModel, getAdapterPosition());
    }

    /**
     * Invoked from the avatar's click listener that the view binding installs.
     */
    @OnClick
    void clickUserImg() {
        gotoUserHome();
    }

    @OnClick
    void clickUserName() {
        gotoUserHome();
    }

    @OnClick
    void clickCommentContent() {
        getAdapter().notifyItemEvent("click", mItemView, mModel, getAdapterPosition());
    }

    /**
     * Checks the model type and its author before launching, so a row without an author ignores
     * taps on the avatar and name.
     */
    private void gotoUserHome() {
        if (mModel instanceof ReplyCommentModel && ((ReplyCommentModel) mModel).getUser() != null) {
            ActivityLauncher.startUserHomeActivityForUser(getContext(),
                    ((ReplyCommentModel) mModel).getUser());
        }
    }
}
