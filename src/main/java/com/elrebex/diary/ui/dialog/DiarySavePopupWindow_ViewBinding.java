/*
 * Binds DiarySavePopupWindow's view fields to the views with matching ids in the inflated layout,
 * and routes clicks on four of them to the window's click methods. ButterKnife.bind in the
 * window's constructor creates it, and unbind clears every field and listener and may run only
 * once.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DiarySavePopupWindow_ViewBinding implements Unbinder {
  private DiarySavePopupWindow target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View viewTagContent;

  private View viewSave;

  private View viewDateTime;

  private View viewTagIcon;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type. Clicks go
   * through DebouncingOnClickListener, which drops a second click in quick succession, so a fast
   * double tap on save calls clickSave once.
   */
  public DiarySavePopupWindow_ViewBinding(final DiarySavePopupWindow target, View source) {
    this.target = target;

    View view;
    target.mRvDiaryBook = Utils.findRequiredViewAsType(source, R.id.rv_diary_book, "field 'mRvDiaryBook'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_tag_content, "field 'mTvTagContent' and method 'clickTagContent'");
    target.mTvTagContent = Utils.castView(view, R.id.tv_tag_content, "field 'mTvTagContent'", TextView.class);
    viewTagContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagContent();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtDiaryTitle = Utils.findRequiredViewAsType(source, R.id.et_diary_title, "field 'mEtDiaryTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_date_time, "field 'mTvDateTime' and method 'clickDatetime'");
    target.mTvDateTime = Utils.castView(view, R.id.tv_date_time, "field 'mTvDateTime'", TextView.class);
    viewDateTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDatetime();
      }
    });
    target.mMaskView = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.mask, "field 'mMaskView'");
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'mTvSave' and method 'clickSave'");
    target.mTvSave = Utils.castView(view, R.id.tv_save, "field 'mTvSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave();
      }
    });
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_tag, "field 'mIvTag' and method 'clickTagIcon'");
    target.mIvTag = Utils.castView(view, R.id.iv_tag, "field 'mIvTag'", ImageView.class);
    viewTagIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTagIcon();
      }
    });
  }

  @Override
  public void unbind() {
    DiarySavePopupWindow target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDiaryBook = null;
    target.mTvTagContent = null;
    target.mTvTitle = null;
    target.mEtDiaryTitle = null;
    target.mTvDateTime = null;
    target.mMaskView = null;
    target.mTvSave = null;
    target.mTvTag = null;
    target.mIvTag = null;

    // Listeners are removed so the views no longer hold the window through their click callbacks.
    viewTagContent.setOnClickListener(null);
    viewTagContent = null;
    viewDateTime.setOnClickListener(null);
    viewDateTime = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewTagIcon.setOnClickListener(null);
    viewTagIcon = null;
  }
}
