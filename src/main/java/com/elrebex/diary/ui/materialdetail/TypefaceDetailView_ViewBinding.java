package com.elrebex.diary.ui.materialdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.elrebex.diary.R;

/**
 * Binds the four typeface views with type checks after the base button.
 */
public class TypefaceDetailView_ViewBinding extends BaseDetailView_ViewBinding {
    private TypefaceDetailView mTarget;

    public TypefaceDetailView_ViewBinding(TypefaceDetailView target, View source) {
        super(target, source);
        mTarget = target;

        target.mIvLargeThumb = Utils.findRequiredViewAsType(source, R.id.iv_large_thumb, "field 'mIvLargeThumb'", ImageView.class);
        target.mTvTypefaceName = Utils.findRequiredViewAsType(source, R.id.tv_typeface_name, "field 'mTvTypefaceName'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mTvCopyright'", TextView.class);
    }
}
