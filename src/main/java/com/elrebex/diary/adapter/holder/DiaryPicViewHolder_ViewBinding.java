/*
 * Looks up the picture ImageView by id in the row and assigns it to the holder's mIvPic. unbind
 * sets it back to null, and because the holder reference is cleared first, a second call throws.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DiaryPicViewHolder_ViewBinding implements Unbinder
{
    private DiaryPicViewHolder target;

    public DiaryPicViewHolder_ViewBinding(DiaryPicViewHolder target, View source)
    {
        this.target = target;

        target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_diary_pic, "field 'mIvPic'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        DiaryPicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPic = null;
    }
}
