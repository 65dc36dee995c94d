/*
 * Fills the eleven view fields of CommentViewHolder from its row and wires three debouncing click
 * listeners. The user name calls clickUserName, the avatar calls clickUserImg, and the reply
 * container calls clickReplyCount. The clicked views are also kept in this object, so unbind can
 * remove the listeners after nulling the holder's fields.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.CommentTextView;
import com.ysshishizhushou.cufukc.R;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  /**
   * Kept so unbind can detach the name's click listener after the holder's field is cleared.
   */
  private View userNameView;

  private View userImgView;

  private View replyContainerView;

  public CommentViewHolder_ViewBinding(final CommentViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView then checks the view type. The
    // message names the field and the method it calls.
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'clickUserName'");
    target.mTvUserName = Utils.castView(view, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    userNameView = view;
    userNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickUserName();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_user_img, "field 'mIvUserImg' and method 'clickUserImg'");
    target.mIvUserImg = Utils.castView(view, com.elrebex.diary.R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
    userImgView = view;
    userImgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickUserImg();
      }
    });
    target.mTvCommentContent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_comment_content, "field 'mTvCommentContent'", TextView.class);
    // The reply container is both a stored field and the click target for clickReplyCount, which
    // reports an all-replies event to the adapter.
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.reply_container, "field 'mReplyContainer' and method 'clickReplyCount'");
    target.mReplyContainer = view;
    replyContainerView = view;
    replyContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickReplyCount();
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvFirstReply = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_first_reply, "field 'mTvFirstReply'", CommentTextView.class);
    target.mTvSecondReply = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_second_reply, "field 'mTvSecondReply'", CommentTextView.class);
    target.mTvReplyCount = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_reply_count, "field 'mTvReplyCount'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, com.elrebex.diary.R.id.divider, "field 'mDivider'");
    // mIvVip is bound as a plain View, matching its declared type in the holder.
    target.mIvVip = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_vip, "field 'mIvVip'");
    target.mIvTalent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and returns at once.
    CommentViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mTvUserName = null;
    target.mIvUserImg = null;
    target.mTvCommentContent = null;
    target.mReplyContainer = null;
    target.mTvTime = null;
    target.mTvFirstReply = null;
    target.mTvSecondReply = null;
    target.mTvReplyCount = null;
    target.mDivider = null;
    target.mIvVip = null;
    target.mIvTalent = null;

    // Detaching the three listeners drops their captured references to the holder.
    userNameView.setOnClickListener(null);
    userNameView = null;
    userImgView.setOnClickListener(null);
    userImgView = null;
    replyContainerView.setOnClickListener(null);
    replyContainerView = null;
  }

}
