/*
 * Shows one background-music row: the music name, a play-state icon worked out from the adapter's
 * label, and a check mark that mirrors the base selection flag. Taps on the play icon are not
 * handled here. They go to the adapter as a "play" item event carrying the icon, the model and the
 * position.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.LabeledModelAdapter;
import com.elrebex.m_model.materialModel.BgmModel;

/**
 * 背景音乐ViewHolder
 */
public class BgmViewHolder extends BaseViewHolder<BgmModel> {
    private static int resId = R.layout.item_bgm;

    @BindView(R.id.tv_music_name)
    TextView mTvMusicName;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    @BindView(R.id.iv_check)
    ImageView mIvCheck;

    public BgmViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(final BgmModel bgmModel, int position) {
        super.setupView(bgmModel, position);
        mTvMusicName.setText(bgmModel.getMusicName());

        // 未加载
        if (TextUtils.isEmpty(bgmModel.getMusicUrl())) {
            return;
        } else {
            // 当前正在播放音乐
            if(getAdapter() instanceof LabeledModelAdapter) {
                // The adapter's label is compared with the model's URL. Label and URL both "a.mp3"
                // gives the playing icon and sets the playing flag. An adapter of another type
                // leaves the icon and the flag untouched.
                final String url = ((LabeledModelAdapter)getAdapter()).getLabel();
                // An id of -1 gets the silent icon and keeps its playing flag as it was.
                if(bgmModel.getMusicId() == -1L) {
                    mIvPlay.setImageResource(R.drawable.ic_music_silent_selector);
                } else if(bgmModel.getMusicUrl().equals(url)) {
                    bgmModel.setPlaying(true);
                    mIvPlay.setImageResource(R.drawable.ic_playing_selector);
                } else {
                    bgmModel.setPlaying(false);
                    mIvPlay.setImageResource(R.drawable.ic_play_pause_selector);
                }
            }
        }

        mIvCheck.setSelected(mSelected);
        // Copies the holder's selection into the model so both hold the same state.
        bgmModel.setSelected(mSelected);
    }

    @OnClick
    void play() {
        getAdapter().notifyItemEvent("play", mIvPlay, mModel, getAdapterPosition());
    }
}
