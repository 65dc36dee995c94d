/*
 * Binds the template thumbnail view into BlankTemplateViewHolder and releases it on unbind. The
 * lookup throws if the row lacks that id.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class BlankTemplateViewHolder_ViewBinding implements Unbinder {
  private BlankTemplateViewHolder target;

  public BlankTemplateViewHolder_ViewBinding(BlankTemplateViewHolder target, View source) {
    this.target = target;

    target.mIvDiaryThumb = Utils.findRequiredViewAsType(source, R.id.iv_diary_thumb, "field 'mIvDiaryThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and returns.
    BlankTemplateViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mIvDiaryThumb = null;
  }

}
