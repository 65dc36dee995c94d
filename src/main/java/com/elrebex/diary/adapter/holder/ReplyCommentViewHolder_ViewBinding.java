/*
 * Binds six view fields of a ReplyCommentViewHolder and connects three of them to its click
 * methods, then undoes both in unbind(). The name, avatar and content views are each found once
 * and cast to their field type. Each is then stored in a private field and given a debouncing
 * listener that calls the matching holder method. The time, VIP and talent views are only looked
 * up. unbind() nulls the holder fields, removes the three listeners and may be called only once.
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

public class ReplyCommentViewHolder_ViewBinding implements Unbinder {

    private ReplyCommentViewHolder target;

    /**
     * Kept so unbind() can remove the listeners set here; otherwise the views would keep pointing
     * at the holder.
     */
    private View userNameView;
    private View userImgView;
    private View commentContentView;

    public ReplyCommentViewHolder_ViewBinding(final ReplyCommentViewHolder target, View source) {
        this.target = target;

        View view;
        // The message names both the field and the method, so a missing view reports which binding
        // needed it.
        view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'clickUserName'");
        target.mTvUserName = Utils.castView(view, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        userNameView = view;
        // The debouncing listener ignores further clicks until its posted re-enable runs on the
        // main thread, so a quick double tap calls the holder method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUserName();
            }
        });

        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_user_img,
                "field 'mIvUserImg' and method 'clickUserImg'");
        target.mIvUserImg = Utils.castView(view, com.elrebex.diary.R.id.iv_user_img, "field 'mIvUserImg'",
                ImageView.class);
        userImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUserImg();
            }
        });

        view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_comment_content,
                "field 'mTvCommentContent' and method 'clickCommentContent'");
        target.mTvCommentContent = Utils
                .castView(view, com.elrebex.diary.R.id.tv_comment_content, "field 'mTvCommentContent'",
                        CommentTextView.class);
        commentContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCommentContent();
            }
        });

        target.mTvTime = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_time, "field 'mTvTime'",
                TextView.class);
        // The VIP view is kept as a plain View, so no type check is made for it.
        target.mIvVip = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_vip, "field 'mIvVip'");
        target.mIvTalent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_talent, "field 'mIvTalent'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying into a local lets the holder's fields be cleared after this.target is nulled; a
        // repeat call finds null and throws.
        ReplyCommentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTvUserName = null;
            target.mIvUserImg = null;
            target.mTvCommentContent = null;
            target.mTvTime = null;
            target.mIvVip = null;
            target.mIvTalent = null;

            // Detaching the listeners stops later taps from reaching a holder whose view fields
            // are now null.
            userNameView.setOnClickListener(null);
            userNameView = null;
            userImgView.setOnClickListener(null);
            userImgView = null;
            commentContentView.setOnClickListener(null);
            commentContentView = null;
        }
    }

}
