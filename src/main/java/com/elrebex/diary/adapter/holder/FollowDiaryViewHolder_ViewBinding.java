/*
 * Binds the user avatar, user name, VIP and talent views of a FollowDiaryViewHolder. These sit on
 * top of the diary views bound by the parent binding, which the constructor runs first through
 * super. The avatar and name get debounced click listeners that call clickUserImg and
 * clickUserName on the holder. unbind clears these four fields and two listeners, then calls the
 * parent unbind, so one call releases the whole holder.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class FollowDiaryViewHolder_ViewBinding extends FollowOrOthersDiaryViewHolder_ViewBinding {
    /**
     * Kept so unbind can clear the holder's fields. Setting it to null in unbind marks the binding
     * as cleared.
     */
    private FollowDiaryViewHolder target;

    /**
     * Kept so unbind can detach the click listener from the same view that findRequiredView
     * returned.
     */
    private View boundUserImgView;
    private View boundUserNameView;

    public FollowDiaryViewHolder_ViewBinding(FollowDiaryViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout. The description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_user_img, "field 'mIvUserImg' and method 'clickUserImg'");
        target.mIvUserImg = Utils.castView(view, R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
        boundUserImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserImg();
            }
        });
        view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.tv_user_name,
                "field 'mTvUserName' and method 'clickUserName'");
        target.mTvUserName = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.tv_user_name,
                "field 'mTvUserName'", TextView.class);
        boundUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserName();
            }
        });
        // mIvVip stays a plain View, so no cast is done.
        target.mIvVip = Utils.findRequiredView(source, R.id.iv_vip, "field 'mIvVip'");
        target.mIvTalent = Utils.findRequiredViewAsType(source, R.id.iv_talent, "field 'mIvTalent'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        FollowDiaryViewHolder target = this.target;
        // A second unbind call throws here instead of touching views that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvUserImg = null;
        target.mTvUserName = null;
        target.mIvVip = null;
        target.mIvTalent = null;

        boundUserImgView.setOnClickListener(null);
        boundUserImgView = null;
        boundUserNameView.setOnClickListener(null);
        boundUserNameView = null;

        // The parent unbind runs last, after this class has released its own views and listeners.
        super.unbind();
    }
}
