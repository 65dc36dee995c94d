/*
 * Binds the music name TextView of a LocalMusicViewHolder by id and clears it on unbind. The view
 * has no tap listener, so only the field needs releasing. A second unbind throws
 * IllegalStateException.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class LocalMusicViewHolder_ViewBinding implements Unbinder {
    private LocalMusicViewHolder target;

    public LocalMusicViewHolder_ViewBinding(LocalMusicViewHolder target, View source) {
        this.target = target;

        // Fails if the layout lacks the id or holds another view type there.
        target.mTvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mTvMusicName'",
                TextView.class);
    }

    @Override
    public void unbind() {
        LocalMusicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMusicName = null;
    }
}
