/*
 * Connects the activity to its layout. The constructor looks up the waveform, name field and play
 * button and stores them in the activity's fields. It attaches debounced click listeners that call
 * clickPlay, clickBack and clickSave. unbind reverses all of this and may run only once.
 */
package com.elrebex.diary.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.WaveformView;

public class MusicCutActivity_ViewBinding implements Unbinder {
  private MusicCutActivity target;

  private View viewPlay;

  private View viewBack;

  private View viewSave;

  public MusicCutActivity_ViewBinding(final MusicCutActivity target, View source) {
    this.target = target;

    View view;
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform_view, "field 'mWaveformView'", WaveformView.class);
    target.mEtMusicName = Utils.findRequiredViewAsType(source, R.id.et_music_name, "field 'mEtMusicName'", EditText.class);
    // One lookup serves both the mIvPlay field and its click handler.
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay' and method 'clickPlay'");
    target.mIvPlay = Utils.castView(view, com.ysshishizhushou.cufukc.R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    view = Utils.findRequiredView(source, com.ysshishizhushou.cufukc.R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'clickSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSave();
      }
    });
  }

  @Override
  public void unbind() {
    MusicCutActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaveformView = null;
    target.mEtMusicName = null;
    target.mIvPlay = null;

    // Removing the listeners stops clicks after unbind from reaching the released activity.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
