/*
 * Binds the icon and name views of a ShareBoardItemViewHolder by id. Each lookup is required,
 * checks the view's type and names the field in its error. unbind() nulls both fields and throws
 * once the bindings are already cleared.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class ShareBoardItemViewHolder_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind() to mark the bindings as cleared.
    */
   private ShareBoardItemViewHolder target;

    public ShareBoardItemViewHolder_ViewBinding(ShareBoardItemViewHolder target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareBoardItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mIvIcon = null;
            target.mTvName = null;
        }
    }
}
