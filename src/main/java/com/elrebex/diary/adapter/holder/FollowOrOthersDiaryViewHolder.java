/*
 * Shows one diary in a list row: a thumbnail or text excerpt, a title, like, collect and comment
 * counts, and up to two comment previews with a total link. setupView lays out the row from a
 * DiaryModelV2 each time the row is bound, and setupCommentList fills the preview slots. Taps on
 * the thumbnail or excerpt open a detail screen chosen by diary type. Like, collect and comment
 * taps are passed to the adapter as named item events, with the current model and position, for
 * the adapter to handle. Tapping a commenter's name in a preview opens that user's home page.
 */
package com.elrebex.diary.adapter.holder;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.activity.NewDiaryDetailActivity;
import com.elrebex.diary.activity.NoteDetailActivity;
import com.elrebex.diary.ui.base.BadgeImageView;
import com.elrebex.diary.ui.base.CommentTextView;
import com.elrebex.diary.util.ActivityLauncher;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.CommentModel;
import com.elrebex.m_model.model.DiaryModel;
import com.elrebex.m_model.model.DiaryModelV2;
import com.elrebex.m_model.model.UserInfo;

import java.util.List;

/**
 * The view fields are filled by the matching binding class. The holder itself is the comment
 * listener for both preview views.
 */
public class FollowOrOthersDiaryViewHolder extends BaseViewHolder<DiaryModelV2> implements CommentTextView.OnCommentClickListener {
    @BindView(R.id.iv_diary_thumb)
    ImageView mIvDiaryThumb;
    @BindView(R.id.tv_diary_title)
    TextView mTvDiaryTitle;
    @BindView(R.id.iv_like)
    BadgeImageView mIvLike;
    @BindView(R.id.iv_collect)
    BadgeImageView mIvCollect;
    @BindView(R.id.iv_comment)
    BadgeImageView mIvComment;
    @BindView(R.id.tv_comment0)
    CommentTextView mTvComment0;
    @BindView(R.id.tv_comment1)
    CommentTextView mTvComment1;
    @BindView(R.id.tv_all_comment)
    TextView mTvAllComment;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.thumb_container)
    View mThumbContainer;
    @BindView(R.id.tv_diary_content)
    TextView mTvDiaryContent;

    public FollowOrOthersDiaryViewHolder(View itemView) {
        super(itemView);

    }

    /**
     * Shares the open-detail behaviour with the thumbnail, since setupView shows only one of the
     * two per row.
     */
    @OnClick(R.id.tv_diary_content)
    void clickDiaryContent() {
        clickDiary();
    }

    /**
     * Diaries of type 3 open NoteDetailActivity and all other types open NewDiaryDetailActivity.
     * Both get the diary id under the key EXTRA_DIARY_ID.
     */
    @OnClick(R.id.iv_diary_thumb)
    void clickDiary() {
        DiaryModel diaryItem = (DiaryModel) mModel;
        Intent intent;
        if (diaryItem.getType() == 3) {
            intent = new Intent(getContext(), NoteDetailActivity.class);
        } else {
            intent = new Intent(getContext(), NewDiaryDetailActivity.class);
        }
        intent.putExtra("EXTRA_DIARY_ID", diaryItem.getDiaryId());
        getContext().startActivity(intent);
    }

    /**
     * The adapter decides what a collect does. The holder only reports the event name, the badge
     * view, the model and the current adapter position.
     */
    @OnClick(R.id.iv_collect)
    void clickCollect() {
        getAdapter().notifyItemEvent("diary_collect", mIvCollect, mModel, getAdapterPosition());
    }

    @OnClick(R.id.iv_like)
    void clickLike() {
        // 点赞
        getAdapter().notifyItemEvent("diary_like", mIvLike, mModel, getAdapterPosition());
    }

    /**
     * All four comment-related taps send the same diary_comment event with the whole row view, so
     * the adapter cannot tell which of them was tapped.
     */
    @OnClick(R.id.iv_comment)
    void clickComment() {
        // 评论
        getAdapter().notifyItemEvent("diary_comment", mItemView, mModel, getAdapterPosition());
    }

    @OnClick(R.id.tv_all_comment)
    void clickAllComment() {
        // 评论
        getAdapter().notifyItemEvent("diary_comment", mItemView, mModel, getAdapterPosition());
    }

    @OnClick(R.id.tv_comment0)
    void clickFirstComment() {
        // 评论
        getAdapter().notifyItemEvent("diary_comment", mItemView, mModel, getAdapterPosition());
    }

    @OnClick(R.id.tv_comment1)
    void clickSecondComment() {
        // 评论
        getAdapter().notifyItemEvent("diary_comment", mItemView, mModel, getAdapterPosition());
    }

    /**
     * Runs on every bind. Each branch below sets both visibility and content, so a recycled row
     * does not keep values from an earlier diary.
     */
    @Override
    public void setupView(DiaryModelV2 model, int position) {
        super.setupView(model, position);

        ViewGroup.LayoutParams layoutParams = mIvDiaryThumb.getLayoutParams();
        // The aspect ratio is changed only when the thumbnail's params are ConstraintLayout
        // params. Type 3 gets 4:3 with 29dp bottom padding on the container, type 1 gets 9:16 with
        // no padding, and any other type gets 1:1 with 29dp padding.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            if (model.getType() == 3) {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "4 : 3";
                mThumbContainer.setPadding(0, 0, 0, ScreenUtil.dpToPx(29.0F));
            } else if (model.getType() == 1) {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "9 : 16";
                mThumbContainer.setPadding(0, 0, 0, 0);
            } else {
                ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = "1 : 1";
                mThumbContainer.setPadding(0, 0, 0, ScreenUtil.dpToPx(29.0F));
            }
            // The params are set again so the changed ratio takes effect in a new layout pass.
            mIvDiaryThumb.setLayoutParams(layoutParams);
        }

        // With a URL, the image is loaded into the thumbnail and the excerpt is hidden. With a
        // null or empty URL (TextUtils.isEmpty covers both), the thumbnail is hidden and the
        // description is shown instead.
        if (!TextUtils.isEmpty(model.getUrl())) {
            GlideHelper.withContext(getContext()).load(model.getUrl()).into(mIvDiaryThumb);
            mTvDiaryContent.setVisibility(View.GONE);
            mIvDiaryThumb.setVisibility(View.VISIBLE);
        } else {
            mTvDiaryContent.setVisibility(View.VISIBLE);
            mIvDiaryThumb.setVisibility(View.GONE);
            mTvDiaryContent.setText(model.getDescription());
        }

        // 标题
        mTvDiaryTitle.setText(model.getDiaryTitle());

        // 点赞
        mIvLike.setBadgeNumber(model.getLikeNum());
        // 收藏
        mIvCollect.setBadgeNumber(model.getCollectionNum());
        // 评论
        mIvComment.setBadgeNumber(model.getDiscussNum());

        // The same grey is used for all three badge counts.
        int textColor = Color.parseColor("#bdbdbd");
        mIvLike.setTextColor(textColor);
        mIvCollect.setTextColor(textColor);
        mIvComment.setTextColor(textColor);

        // 是否喜欢了
        mIvLike.setSelected(model.getIsLike() == 1);
        // The like and collect icons are selected only when their flag is exactly 1. Any other
        // value reads as not set.
        mIvCollect.setSelected(model.getIsCollection() == 1);
        // The listeners are set on each bind. Taps on a commenter's name come back to onUserClick.
        mTvComment0.setOnCommentClickListener(this);
        mTvComment1.setOnCommentClickListener(this);
        setupCommentList(model);
    }

    /**
     * Shows up to two comments from getDiscussList, and a null list counts as empty. For example,
     * a list of 5 fills both slots and shows the total link. A list of 2 fills both slots and
     * hides the link. A list of 1 fills only the first slot.
     */
    private void setupCommentList(DiaryModelV2 model) {
        List<CommentModel> comments = model.getDiscussList();
        int commentSize = comments != null ? comments.size() : 0;
        CommentModel comment0 = null;
        CommentModel comment1 = null;
        switch (commentSize) {
            case 0:
                mTvAllComment.setVisibility(View.GONE);
                break;
            case 1:
                comment0 = comments.get(0);
                mTvAllComment.setVisibility(View.GONE);
                break;
            case 2:
                comment0 = comments.get(0);
                comment1 = comments.get(1);
                mTvAllComment.setVisibility(View.GONE);
                break;
            default:
                comment0 = comments.get(0);
                comment1 = comments.get(1);
                mTvAllComment.setVisibility(View.VISIBLE);
        }

        // A slot with no comment is hidden, so stale text from a recycled row stays out of view.
        if (comment0 == null) {
            mTvComment0.setVisibility(View.GONE);
        } else {
            mTvComment0.setVisibility(View.VISIBLE);
            mTvComment0.setCommentText(comment0.getUser(), comment0.getDiscussContent());
        }

        if (comment1 == null) {
            mTvComment1.setVisibility(View.GONE);
        } else {
            mTvComment1.setVisibility(View.VISIBLE);
            mTvComment1.setCommentText(comment1.getUser(), comment1.getDiscussContent());
        }
        // The total uses getDiscussNum rather than the list size, so it can differ from the number
        // of comments in the list. It is set even when the link is hidden.
        mTvAllComment.setText(String.format("共%s条评论 >", model.getDiscussNum()));
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onContentClick() {

    }

    /**
     * Called by a CommentTextView when its user part is tapped; it opens that user's home page.
     */
    @Override
    public void onUserClick(UserInfo userInfo) {
        ActivityLauncher.startUserHomeActivityForUser(getContext(), userInfo);
    }
}
