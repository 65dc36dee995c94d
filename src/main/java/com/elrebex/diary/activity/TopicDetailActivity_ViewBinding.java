/*
 * Assigns every view field of TopicDetailActivity by looking each one up by id in the source view;
 * a missing or wrongly typed view throws, and the string names the field for that error. Clicks on
 * the follow view are routed to clickFollow through a debouncing listener. unbind nulls every
 * field it set and detaches that listener.
 */
package com.elrebex.diary.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.ui.base.MyTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ysshishizhushou.cufukc.R;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View followClickView;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBackView = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
    target.mIvPublish = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_publish, "field 'mIvPublish'", ImageView.class);
    target.mIvTopicCover = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.iv_topic_cover, "field 'mIvTopicCover'", ImageView.class);
    target.mTvTopicDesc = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tv_topic_desc, "field 'mTvTopicDesc'", TextView.class);
    target.mVpTopicDetail = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.vp_topic_detail, "field 'mVpTopicDetail'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.elrebex.diary.R.id.tl_topic_detail, "field 'mTabLayout'", MyTabLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // One lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, com.elrebex.diary.R.id.tv_follow, "field 'mTvFollow' and method 'clickFollow'");
    target.mTvFollow = Utils.castView(view, com.elrebex.diary.R.id.tv_follow, "field 'mTvFollow'", TextView.class);
    followClickView = view;
    // The debouncing listener drops a click that follows another too closely, which keeps rapid
    // taps from sending several follow requests.
    followClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFollow();
      }
    });
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // Calling unbind a second time fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mBackView = null;
    target.mIvPublish = null;
    target.mIvTopicCover = null;
    target.mTvTopicDesc = null;
    target.mVpTopicDetail = null;
    target.mTabLayout = null;
    target.mRefreshLayout = null;
    target.mTvFollow = null;

    followClickView.setOnClickListener(null);
    followClickView = null;
  }
}
