/*
 * Binds SearchResultPager's recycler and loading image, looking each up in the given root as a
 * required view of the expected type. unbind nulls both fields and throws if it is called a second
 * time.
 */
package com.elrebex.diary.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.material.MaterialRecyclerView;

public class SearchResultPager_ViewBinding implements Unbinder {
  private SearchResultPager target;

  public SearchResultPager_ViewBinding(SearchResultPager target, View source) {
    this.target = target;

    // Lookups run against source, which SearchResultPager passes as its inflated root view.
    target.mRvSearchDiary = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'mRvSearchDiary'", MaterialRecyclerView.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mIvLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchResultPager target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSearchDiary = null;
    target.mIvLoading = null;
  }
}
