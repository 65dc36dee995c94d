/*
 * Binds NewMaterialDetailActivity's pager, title bar, title text and both page arrows from the
 * source view. It attaches debounced click listeners that call clickPrePage, clickNextPage and
 * clickBack on the activity. The three clickable views are kept here so unbind can remove their
 * listeners after nulling the activity's fields. unbind throws if the bindings were already
 * cleared.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class NewMaterialDetailActivity_ViewBinding implements Unbinder {
  private NewMaterialDetailActivity target;

  private View viewPrePage;

  private View viewNextPage;

  private View viewBack;

  public NewMaterialDetailActivity_ViewBinding(NewMaterialDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent or the view has the wrong type, so
    // a mismatched layout fails while binding rather than later.
    target.mVpMaterialDetail = Utils.findRequiredViewAsType(source, R.id.vp_material_detail, "field 'mVpMaterialDetail'", ViewPager.class);
    target.mTitleBar = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.title_bar, "field 'mTitleBar'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_pre_page, "field 'mIvPrePage' and method 'clickPrePage'");
    target.mIvPrePage = Utils.castView(view, R.id.iv_pre_page, "field 'mIvPrePage'", ImageView.class);
    viewPrePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_page, "field 'mIvNextPage' and method 'clickNextPage'");
    target.mIvNextPage = Utils.castView(view, R.id.iv_next_page, "field 'mIvNextPage'", ImageView.class);
    viewNextPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNextPage();
      }
    });
    // iv_back drives clickBack only, so the activity has no field for it and viewBack is the only
    // reference unbind can use.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any later unbind call throw instead of clearing views twice.
    NewMaterialDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpMaterialDetail = null;
    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mIvPrePage = null;
    target.mIvNextPage = null;

    viewPrePage.setOnClickListener(null);
    viewPrePage = null;
    viewNextPage.setOnClickListener(null);
    viewNextPage = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
