/*
 * Binds SettingsActivity's views. The constructor resolves each @BindView field from the root view
 * and attaches debounced click listeners to the six views that have an @OnClick method. Those six
 * views are kept in fields so that unbind can detach their listeners. unbind nulls the activity's
 * fields and this object's view references. It can run only once: a second call finds target null
 * and throws IllegalStateException.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.home.SettingItemView;

/**
 * Implements ButterKnife's Unbinder, so the object returned by ButterKnife.bind can later release
 * every view this class touched.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SettingsActivity target;

  /**
   * Each view field below is kept only so unbind can remove its click listener.
   */
  private View viewRecycleBin;

  private View viewAbout;

  private View viewNotification;

  private View viewMaterialPublish;

  private View viewPassword;

  private View viewAccount;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source or has the
   * wrong type. The quoted description names the field or method in that error message.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginOut = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'mLoginOut'", TextView.class);
    target.mItemFeedback = Utils.findRequiredViewAsType(source, R.id.item_feedback, "field 'mItemFeedback'", SettingItemView.class);
    target.mItemLanguage = Utils.findRequiredViewAsType(source, R.id.item_multi_language, "field 'mItemLanguage'", SettingItemView.class);
    target.mItemCleanCache = Utils.findRequiredViewAsType(source, R.id.item_clear_cache, "field 'mItemCleanCache'", SettingItemView.class);
    target.mItemEncourage = Utils.findRequiredViewAsType(source, R.id.item_encourage, "field 'mItemEncourage'", SettingItemView.class);
    target.mItemUrlSwitch = Utils.findRequiredViewAsType(source, R.id.item_url_switch, "field 'mItemUrlSwitch'", SettingItemView.class);
    target.mItemQuestion = Utils.findRequiredViewAsType(source, R.id.item_question, "field 'mItemQuestion'", SettingItemView.class);
    target.mItemUpload = Utils.findRequiredViewAsType(source, R.id.item_upload, "field 'mItemUpload'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.item_recycle_bin, "method 'clickRecycleBin'");
    viewRecycleBin = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts a screen only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRecycleBin();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about, "method 'clickAbout'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_notification, "method 'clickNotification'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_material_publish, "method 'clickMaterialPublish'");
    viewMaterialPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMaterialPublish();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_password, "method 'clickPassword'");
    viewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_account, "method 'clickAccountManager'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAccountManager();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a second unbind, because target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each bound field leaves the activity holding no references to its views.
    target.mLoginOut = null;
    target.mItemFeedback = null;
    target.mItemLanguage = null;
    target.mItemCleanCache = null;
    target.mItemEncourage = null;
    target.mItemUrlSwitch = null;
    target.mItemQuestion = null;
    target.mItemUpload = null;

    // Each listener is removed before the reference is dropped. The view then no longer holds the
    // anonymous listener, which refers back to target.
    viewRecycleBin.setOnClickListener(null);
    viewRecycleBin = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewMaterialPublish.setOnClickListener(null);
    viewMaterialPublish = null;
    viewPassword.setOnClickListener(null);
    viewPassword = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
  }
}
