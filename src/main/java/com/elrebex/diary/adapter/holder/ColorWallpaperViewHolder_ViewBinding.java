/*
 * Connects ColorWallpaperViewHolder to its row. Both containers are found by id, stored in the
 * holder, and given debouncing click listeners that call clickColorWallpaper and
 * clickCustomWallpaper. The container views are also kept here, so unbind can detach the listeners
 * after the holder's fields are cleared.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class ColorWallpaperViewHolder_ViewBinding implements Unbinder {
  private ColorWallpaperViewHolder target;

  private View colorContainerView;

  private View customContainerView;

  public ColorWallpaperViewHolder_ViewBinding(final ColorWallpaperViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the container id is missing, and the message names both the field and
    // the method bound to it.
    view = Utils.findRequiredView(source, R.id.color_wallpaper_container, "field 'mColorContainer' and method 'clickColorWallpaper'");
    target.mColorContainer = view;
    colorContainerView = view;
    colorContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickColorWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_wallpaper_container, "field 'mCustomContainer' and method 'clickCustomWallpaper'");
    target.mCustomContainer = view;
    customContainerView = view;
    customContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCustomWallpaper();
      }
    });
  }

  @Override
  public void unbind() {
    // A repeat unbind finds target null and returns before touching the listeners.
    ColorWallpaperViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mColorContainer = null;
    target.mCustomContainer = null;

    // Detaching the listeners drops the references the anonymous listeners hold to the holder.
    colorContainerView.setOnClickListener(null);
    colorContainerView = null;
    customContainerView.setOnClickListener(null);
    customContainerView = null;
  }
}
