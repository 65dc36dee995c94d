/*
 * Extends the parent binding by also looking up iv_select_bgm for the subclass's mIvBgm field, and
 * fails if the layout lacks that id.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class OthersMusicDiaryBookActivity_ViewBinding extends MusicDiaryBookActivity_ViewBinding {
  private OthersMusicDiaryBookActivity target;

  public OthersMusicDiaryBookActivity_ViewBinding(OthersMusicDiaryBookActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mIvBgm = Utils.findRequiredViewAsType(source, R.id.iv_select_bgm, "field 'mIvBgm'", ImageView.class);
  }
}
