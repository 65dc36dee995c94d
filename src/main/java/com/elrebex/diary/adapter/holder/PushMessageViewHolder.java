/*
 * Renders one notification row. It sets a background by read state, shows a thumbnail from the
 * diary or else the diary-book cover, picks the action text by push type, and fills in the
 * sender's avatar, name and VIP and talent badges. Types 0, 1, 2, 3, 7 and 8 show fromUser's
 * details; every other type, type 4 included, is drawn as a system message with the launcher icon
 * and the message title. Avatar and name taps open the sender's home page when there is a sender,
 * and otherwise pass a "click" item event to the adapter.
 */
package com.elrebex.diary.adapter.holder;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.diary.util.ModelHelper;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.DateUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.PushMessageModel;
import com.elrebex.m_model.model.UserInfo;

public class PushMessageViewHolder extends BaseViewHolder<PushMessageModel> {
    private static int resId = R.layout.item_push_message;

    @BindView(R.id.iv_user_img)
    ImageView mIvUserImg;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_action_time)
    TextView mTvTime;
    @BindView(R.id.tv_action_content)
    TextView mTvActionContent;
    @BindView(R.id.iv_diary_thumb)
    ImageView mIvDiaryThumb;
    @BindView(R.id.iv_vip)
    View mIvVip;
    @BindView(R.id.iv_talent)
    ImageView mIvTalent;

    public PushMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(PushMessageModel pushMessageModel, int position) {
        super.setupView(pushMessageModel, position);

        if(pushMessageModel.isHasRead()) {
            // Both branches set a colour because holders are recycled: read rows are white and
            // unread rows get a light tint.
            mItemView.setBackgroundColor(Color.WHITE);
        }
        else {
            mItemView.setBackgroundColor(Color.parseColor("#f3f9fd"));
        }

        // 加载日记的缩略图，如果没有，设置图书封面
        DiaryModel diaryModel = pushMessageModel.getDiary();
        // The diary thumbnail takes priority over the book cover. With neither, the view becomes
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        if(diaryModel != null) {
            mIvDiaryThumb.setVisibility(View.VISIBLE);
            GlideHelper.withContext(getContext()).load(diaryModel.getSmallThumbUrl()).into(mIvDiaryThumb);
        } else if (!TextUtils.isEmpty(pushMessageModel.getDiaryBookCover())) {
            mIvDiaryThumb.setVisibility(View.VISIBLE);
            GlideHelper.withContext(getContext()).load(pushMessageModel.getDiaryBookCover()).into(mIvDiaryThumb);
        }else {
            mIvDiaryThumb.setVisibility(View.INVISIBLE);
        }


        // 根据推送类型显示相应的内容
        String actionContent = "";
        Resources resources = getContext().getResources();
        switch (pushMessageModel.getPushType()) {
            case 1:
                // 赞了你的手帐
                actionContent = resources.getString(R.string.push_like_content);
                break;

            case 3:
                // 关注了你
                actionContent = resources.getString(R.string.push_follow_content);
                break;

            case 2:
                // 收藏了你的手帐
                actionContent = resources.getString(R.string.push_collect_content);
                break;

            case 4:
                // 日记被推荐到首页
                actionContent = pushMessageModel.getBody();
                if (TextUtils.isEmpty(actionContent)) {
                    // For the two recommendation types the server-sent body wins, and the fixed
                    // text is used only when the body is empty.
                    actionContent = "太牛了，你的手帐被推荐到App首页";
                }
                break;

            case 8:
                // 日记本被推荐到首页
                actionContent = pushMessageModel.getBody();
                if (TextUtils.isEmpty(actionContent)) {
                    actionContent = "太牛了，你的手帐本被推荐到App首页";
                }
                break;

            case 0:
                // 评论了你的手帐
                CommentModel commentModel = pushMessageModel.getDiscuss();
                // Without a discuss model the action text stays "", so a comment or reply row
                // shows no text. Otherwise the comment text fills the resource's format
                // placeholder.
                if(commentModel != null) {
                    actionContent = String.format(resources.getString(R.string.push_comment_content), commentModel.getDiscussContent());
                }
                break;

            case 7:
                // 回复了你的评论
                CommentModel commentModelReply = pushMessageModel.getDiscuss();
                if(commentModelReply != null) {
                    actionContent = String.format(resources.getString(R.string.push_reply_content), commentModelReply.getDiscussContent());
                }
                break;

            default:
                // 其他类型的消息
                if (!TextUtils.isEmpty(pushMessageModel.getBody())) {
                    // Unknown types show the body as is, or nothing.
                    actionContent = pushMessageModel.getBody();
                }
                else {
                    actionContent = "";
                }
                break;
        }

        mTvActionContent.setText(actionContent);

        // 用户信息和时间
        String userImgUrl = null;
        String userName = "";
        UserInfo fromUser = pushMessageModel.getFromUser();
        switch (pushMessageModel.getPushType()) {
            case 1:
            case 3:
            case 2:
            case 0:
            case 7:
            case 8:
                if (fromUser != null) {
                    // The middle-size avatar is preferred, and the small one is used when it is
                    // empty.
                    userImgUrl = fromUser.getUserMiddleImg();
                    if(TextUtils.isEmpty(userImgUrl)) {
                        userImgUrl = fromUser.getUserSmallImg();
                    }
                    userName = fromUser.getName();
                    // Badges are set both ways on every bind so a recycled row doesn't keep the
                    // previous sender's badges. The talent icon is set even when level 0 hides the
                    // view.
                    mIvVip.setVisibility(fromUser.isSVip()? View.VISIBLE : View.GONE);
                    int talentLevel = fromUser.getTalentLevel();
                    mIvTalent.setVisibility(talentLevel > 0? View.VISIBLE : View.GONE);
                    mIvTalent.setImageResource(ModelHelper.getTalentIcon(talentLevel));
                }
                else{
                    mIvVip.setVisibility(View.GONE);
                    mIvTalent.setVisibility(View.GONE);
                }

                // When fromUser is null, userImgUrl is still null here and the default drawables
                // passed to Glide apply.
                GlideHelper.withContext(getContext()).load(userImgUrl).placeholder(R.drawable.mypage_picture_logo_logged_out)
                        .error(R.drawable.ic_launcher).circleCrop().into(mIvUserImg);
                break;

            default:
                // 其他类型的消息
                mIvVip.setVisibility(View.GONE);
                mIvTalent.setVisibility(View.GONE);
                String title = pushMessageModel.getTitle();

                // An empty title falls back to a fixed system-message label.
                userName = TextUtils.isEmpty(title)? "系统消息" : title;
                // The launcher icon is loaded through Glide so the same circleCrop gives it the
                // round shape user avatars have.
                GlideHelper.withContext(getContext()).load(Integer.valueOf(R.drawable.ic_launcher)).circleCrop().into(mIvUserImg);
                break;

        }
        mTvUserName.setText(userName);
        String timeString = DateUtil.formatDatetime(pushMessageModel.getCreateDatetime());
        // The creation time is shown for every push type.
        mTvTime.setText(timeString);
    }

    /**
     * No ids are given here; the binding class attaches this method to the avatar view. The cast
     * assumes a PushMessageModel has been bound before any click.
     */
    @OnClick
    void clickUser() {
        UserInfo fromUser = ((PushMessageModel)mModel).getFromUser();
        if(fromUser != null) {
            ActivityLauncher.startUserHomeActivityForUser(getContext(), fromUser);
        }
        else {
            // With no sender, the whole row is handed to the adapter as a "click" event instead.
            getAdapter().notifyItemEvent("click", mItemView, mModel, getAdapterPosition());
        }
    }

    @OnClick
    void clickUserName() {
        // Name taps behave exactly like avatar taps.
        clickUser();
    }
}
