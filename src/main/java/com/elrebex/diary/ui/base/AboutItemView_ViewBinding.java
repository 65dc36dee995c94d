/*
 * Binds the three child views of an AboutItemView by id and clears them again on unbind. The
 * constructor fails through Utils.findRequiredViewAsType if an id is missing or its view has the
 * wrong type. unbind may run once; a second call throws.
 */
package com.elrebex.diary.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class AboutItemView_ViewBinding implements Unbinder {
    private AboutItemView target;

    public AboutItemView_ViewBinding(AboutItemView target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'mTvItemName'", TextView.class);
        target.mTvItemValue = Utils.findRequiredViewAsType(source, R.id.tv_item_value, "field 'mTvItemValue'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind hit the exception above.
        this.target = null;

        target.mIvIcon = null;
        target.mTvItemName = null;
        target.mTvItemValue = null;
    }
}
