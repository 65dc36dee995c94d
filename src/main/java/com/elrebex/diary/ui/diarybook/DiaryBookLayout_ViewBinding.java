/*
 * Wires DiaryBookLayout's five view fields and its two click handlers from a source view. A
 * missing or mistyped view fails at bind time, with the quoted field description in the error.
 * unbind clears the fields and listeners, and it can run only once.
 */
package com.elrebex.diary.ui.diarybook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

/**
 * 日记本部件布局的视图绑定
 */
public class DiaryBookLayout_ViewBinding implements Unbinder {
  private DiaryBookLayout target;

  private View coverView;
  private View settingView;

  public DiaryBookLayout_ViewBinding(final DiaryBookLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_diary_book_cover, "field 'mIvDiaryBookCover' and method 'onDiaryBookCoverClick'");
    target.mIvDiaryBookCover = Utils.castView(view, R.id.iv_diary_book_cover, "field 'mIvDiaryBookCover'", ImageView.class);
    coverView = view;
    // Uses a debouncing listener, so repeated taps that arrive before the debounce resets are
    // dropped instead of reaching onDiaryBookCoverClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookCoverClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_diary_book_setting, "field 'mIvDiaryBookSetting' and method 'onDiaryBookSettingClick'");
    target.mIvDiaryBookSetting = Utils.castView(view, R.id.iv_diary_book_setting, "field 'mIvDiaryBookSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiaryBookSettingClick();
      }
    });

    target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'", TextView.class);
    target.mIvDiaryBookType = Utils.findRequiredViewAsType(source, R.id.iv_diary_book_type, "field 'mIvDiaryBookType'", ImageView.class);
    target.mTvDiaryNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvDiaryNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    DiaryBookLayout target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDiaryBookCover = null;
    target.mIvDiaryBookSetting = null;
    target.mTvDiaryBookName = null;
    target.mIvDiaryBookType = null;
    target.mTvDiaryNumber = null;

    // The kept view references let the click listeners be detached, so the views no longer call
    // into the old target.
    coverView.setOnClickListener(null);
    coverView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
