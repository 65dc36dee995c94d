/*
 * Fills UserInfoViewHolder's six view fields from an inflated user row and attaches a click
 * listener on the follow text that calls clickFollow. The listener's view is kept in followView so
 * unbind can detach it after nulling the holder's fields; unbind works once and throws
 * IllegalStateException on a repeat.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class UserInfoViewHolder_ViewBinding implements Unbinder {
    private UserInfoViewHolder holder;
    private View followView;

    public UserInfoViewHolder_ViewBinding(UserInfoViewHolder holder, View source) {
        this.holder = holder;

        holder.mIvUserImg = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
        holder.mTvUserName = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_user_name, "field 'mTvUserName'", TextView.class);

        // The view is fetched once as a plain View for the listener, then cast to TextView for the
        // field, so a wrong type fails with a message naming mTvFollow.
        View view = Utils.findRequiredView(source, R.id.tv_follow, "field 'mTvFollow' and method 'clickFollow'");
        holder.mTvFollow = Utils.castView(view, R.id.tv_follow, "field 'mTvFollow'", TextView.class);
        followView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, on top
        // of the holder's own 500ms throttle.
        followView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                holder.clickFollow();
            }
        });
        holder.mIvFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'mIvFollow'", ImageView.class);
        holder.mIvVip = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip'");

        holder.mIvTalent = Utils.findRequiredViewAsType(source, R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserInfoViewHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mIvUserImg = null;
        holder.mTvUserName = null;
        holder.mTvFollow = null;
        holder.mIvFollow = null;
        holder.mIvVip = null;
        holder.mIvTalent = null;

        followView.setOnClickListener(null);
        followView = null;
    }
}
