/*
 * Shows one local music entry by its file name, or a fixed label for the empty entry. It marks the
 * entry as playing when its path equals the label of a LabeledModelAdapter.
 */
package com.elrebex.diary.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.LabeledModelAdapter;
import com.elrebex.m_model.model.LocalMusicModel;

import java.io.File;

public class LocalMusicViewHolder extends BaseViewHolder<LocalMusicModel> {
    /**
     * Names the row layout used for this holder.
     */
    private static int resId = R.layout.item_local_music;

    @BindView(R.id.tv_music_name)
    TextView mTvMusicName;

    public LocalMusicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setupView(LocalMusicModel model, int position) {
        super.setupView(model, position);

        if (model.isEmpty) {
            mTvMusicName.setText("无");
        } else {
            // Only the last path segment, from File.getName, is shown.
            File musicFile = new File(model.path);
            if (musicFile.exists()) {
                mTvMusicName.setText(musicFile.getName());
            } else {
                mTvMusicName.setText(musicFile.getName());
            }
        }

        // playing is written to the model only under a LabeledModelAdapter; under any other
        // adapter the flag keeps its earlier value. TextUtils.equals treats two nulls as equal.
        if (getAdapter() instanceof LabeledModelAdapter) {
            model.playing = TextUtils.equals(((LabeledModelAdapter) getAdapter()).getLabel(), model.path);
        }
    }
}
