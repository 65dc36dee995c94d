/*
 * Looks up DiaryBookNavigationView's four view fields in a source view, failing with the quoted
 * field name if any is missing or of the wrong type. No click listeners are attached. unbind nulls
 * the fields and throws if called a second time, since target is cleared on the first call.
 */
package com.elrebex.diary.ui.diarybook;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

/**
 * 【日记本侧边栏导航界面】
 */
public class DiaryBookNavigationView_ViewBinding implements Unbinder {
  private DiaryBookNavigationView target;

  public DiaryBookNavigationView_ViewBinding(DiaryBookNavigationView target, View source) {
    this.target = target;

    target.mIvDiaryBookCover = Utils.findRequiredViewAsType(source, R.id.iv_diary_book_cover, "field 'mIvDiaryBookCover'", ImageView.class);
    target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'", TextView.class);
    target.mTvDiaryCount = Utils.findRequiredViewAsType(source, R.id.tv_diary_count, "field 'mTvDiaryCount'", TextView.class);
    target.mLvDiaryBookCatalog = Utils.findRequiredViewAsType(source, R.id.lv_diary_book_catalog, "field 'mLvDiaryBookCatalog'", ListView.class);
  }

  @Override
  public void unbind() {
    DiaryBookNavigationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDiaryBookCover = null;
    target.mTvDiaryBookName = null;
    target.mTvDiaryCount = null;
    target.mLvDiaryBookCatalog = null;
  }
}
