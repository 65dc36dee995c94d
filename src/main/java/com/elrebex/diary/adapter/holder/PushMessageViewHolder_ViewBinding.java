/*
 * Fills PushMessageViewHolder's seven view fields and wires avatar and name clicks to clickUser
 * and clickUserName. The click listeners are ButterKnife DebouncingOnClickListener instances,
 * which drop repeat clicks fired in quick succession. unbind nulls the fields, then detaches both
 * listeners.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class PushMessageViewHolder_ViewBinding implements Unbinder {
    private PushMessageViewHolder target;

    /**
     * The clicked views are kept so unbind can remove their listeners, which otherwise hold a
     * reference to target.
     */
    private View userImgView;
    private View userNameView;

    public PushMessageViewHolder_ViewBinding(final PushMessageViewHolder target, View source) {
        this.target = target;

        // The description names both the field and the method, so a missing view reports every
        // binding that depends on it.
        userImgView = Utils.findRequiredView(source, R.id.iv_user_img, "field 'mIvUserImg' and method 'clickUser'");
        // The view already found is cast and type-checked instead of being looked up a second
        // time.
        target.mIvUserImg = Utils.castView(userImgView, R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
        userImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUser();
            }
        });

        userNameView = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'clickUserName'");
        target.mTvUserName = Utils.castView(userNameView, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        userNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUserName();
            }
        });

        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_action_time, "field 'mTvTime'", TextView.class);
        target.mTvActionContent = Utils.findRequiredViewAsType(source, R.id.tv_action_content, "field 'mTvActionContent'", TextView.class);
        target.mIvDiaryThumb = Utils.findRequiredViewAsType(source, R.id.iv_diary_thumb, "field 'mIvDiaryThumb'", ImageView.class);
        target.mIvVip = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip'");
        target.mIvTalent = Utils.findRequiredViewAsType(source, R.id.iv_talent, "field 'mIvTalent'", ImageView.class);
    }

    @Override
    public void unbind() {
        PushMessageViewHolder target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvUserImg = null;
        target.mTvUserName = null;
        target.mTvTime = null;
        target.mTvActionContent = null;
        target.mIvDiaryThumb = null;
        target.mIvVip = null;
        target.mIvTalent = null;

        // Clearing the listeners drops the anonymous classes that captured the old holder.
        userImgView.setOnClickListener(null);
        userImgView = null;
        userNameView.setOnClickListener(null);
        userNameView = null;
    }
}
