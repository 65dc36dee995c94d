/*
 * Binds DynamicPublishActivity to its layout. The constructor finds the photo list, text field,
 * counter and title, and attaches debouncing click listeners to the back, publish and photo-pick
 * views that call the matching activity methods. unbind clears those fields and listeners and may
 * run once; a second call throws.
 */
package com.elrebex.diary.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ysshishizhushou.cufukc.R;

public class DynamicPublishActivity_ViewBinding implements Unbinder {
  private DynamicPublishActivity mTarget;

  private View mBackView;

  private View mPublishView;

  private View mPhotoPickView;

  public DynamicPublishActivity_ViewBinding(DynamicPublishActivity target, View source) {
    mTarget = target;

    // Each lookup throws if its id is missing from the layout, so a broken layout fails when
    // binding.
    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mTvTextCount = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_text_count, "field 'mTvTextCount'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    // Clickable views are kept in fields only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_publish, "method 'clickPublish'");
    mPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPublish();
      }
    });
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.iv_photo_pick, "method 'clickPhotoPick'");
    mPhotoPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhotoPick();
      }
    });
  }

  @Override
  public void unbind() {
    DynamicPublishActivity target = mTarget;
    // A null mTarget means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mRvPhoto = null;
    target.mEtContent = null;
    target.mTvTextCount = null;
    target.mTvTitle = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mPublishView.setOnClickListener(null);
    mPublishView = null;
    mPhotoPickView.setOnClickListener(null);
    mPhotoPickView = null;
  }
}
