/*
 * Connects TemplateViewHolder's view fields to the views of an inflated item and releases them
 * again. The constructor resolves each id inside source and writes the result straight into the
 * holder; unbind drops every reference and works once per binding.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class TemplateViewHolder_ViewBinding implements Unbinder {
    private TemplateViewHolder holder;

    public TemplateViewHolder_ViewBinding(TemplateViewHolder holder, View source) {
        this.holder = holder;

        // The quoted text only feeds the message of the exception thrown when a required view is
        // missing or has the wrong type.
        holder.mIvDiaryThumb = Utils.findRequiredViewAsType(source, R.id.iv_diary_thumb, "field 'mIvDiaryThumb'", ImageView.class);
        holder.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        holder.mTvTemplateName = Utils.findRequiredViewAsType(source, R.id.tv_template_name, "field 'mTvTemplateName'", TextView.class);
        holder.mTemplateContainer = Utils.findRequiredView(source, com.elrebex.diary.R.id.template_container, "field 'mTemplateContainer'");
        holder.mMaskView = Utils.findRequiredView(source, R.id.mask, "field 'mMaskView'");
    }

    @Override
    public void unbind() {
        TemplateViewHolder holder = this.holder;
        // A second unbind finds holder already null and throws rather than passing silently.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mIvDiaryThumb = null;
        holder.mIvDelete = null;
        holder.mTvTemplateName = null;
        holder.mTemplateContainer = null;
        holder.mMaskView = null;
    }
}
