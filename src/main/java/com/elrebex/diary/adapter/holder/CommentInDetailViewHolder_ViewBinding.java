/*
 * Binds every view field of CommentInDetailViewHolder to its row. Clicks on the origin-diary link
 * go through a debouncing listener to clickLookOriginDiary. unbind() clears all seven fields and
 * the link's listener, and only the first call does anything.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class CommentInDetailViewHolder_ViewBinding implements Unbinder {
  private CommentInDetailViewHolder target;

  private View lookOriginView;

  public CommentInDetailViewHolder_ViewBinding(final CommentInDetailViewHolder target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is not in the row and names the field in the message,
    // so a layout mismatch shows up at bind time.
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvUserImg = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
    target.mTvCommentContent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_comment_content, "field 'mTvCommentContent'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_time, "field 'mTvTime'", TextView.class);
    // The link view is found once. It is cast to TextView for the holder's field and kept as a
    // plain View in lookOriginView, so its listener can be removed later.
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_look_origin_diary, "field 'mTvLookOriginDiary' and method 'clickLookOriginDiary'");
    target.mTvLookOriginDiary = Utils.castView(view, com.elrebex.diary.R.id.tv_look_origin_diary, "field 'mTvLookOriginDiary'", TextView.class);
    lookOriginView = view;
    lookOriginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickLookOriginDiary();
      }
    });
    target.mIvVip = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.mIvTalent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentInDetailViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mTvUserName = null;
    target.mIvUserImg = null;
    target.mTvCommentContent = null;
    target.mTvTime = null;
    target.mTvLookOriginDiary = null;
    target.mIvVip = null;
    target.mIvTalent = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    lookOriginView.setOnClickListener(null);
    lookOriginView = null;
  }
}
