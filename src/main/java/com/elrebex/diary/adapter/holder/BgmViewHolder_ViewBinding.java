/*
 * Wires a BgmViewHolder to its row. The constructor finds the name text, play icon and check icon
 * by id and attaches a click listener to the play icon that calls play(). unbind() undoes this by
 * clearing the fields and the listener.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class BgmViewHolder_ViewBinding implements Unbinder {
  private BgmViewHolder target;

  private View playView;

  public BgmViewHolder_ViewBinding(final BgmViewHolder target, View source) {
    this.target = target;

    View view;
    // A findRequired lookup throws if the id is absent from the row, and the quoted field
    // description goes into the error message.
    target.mTvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mTvMusicName'", TextView.class);
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay' and method 'play'");
    target.mIvPlay = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    playView = view;
    // The debouncing listener ignores further clicks until the next frame, so a fast double tap
    // sends one play event.
    playView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.play();
      }
    });
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The null check makes a second unbind return at once.
    BgmViewHolder target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mTvMusicName = null;
    target.mIvPlay = null;
    target.mIvCheck = null;

    // Removing the listener drops the play icon's hold on the holder that the anonymous class
    // captured.
    playView.setOnClickListener(null);
    playView = null;
  }
}
