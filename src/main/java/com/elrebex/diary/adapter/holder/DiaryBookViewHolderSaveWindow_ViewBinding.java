/*
 * Binds the cover view, title text and check icon of a save-window book row into the holder's
 * fields by id, and unbind sets those fields back to null. The holder reference is dropped during
 * unbind, so a second call throws IllegalStateException.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.SaveWindowDiaryBookView;

public class DiaryBookViewHolderSaveWindow_ViewBinding implements Unbinder
{
    private DiaryBookViewHolderSaveWindow target;

    public DiaryBookViewHolderSaveWindow_ViewBinding(DiaryBookViewHolderSaveWindow target, View source)
    {
        this.target = target;

        // Throws with the field name in the message if the layout lacks this id or the view is not
        // a SaveWindowDiaryBookView.
        target.mDiaryBookView = Utils.findRequiredViewAsType(source, R.id.diary_book_view, "field 'mDiaryBookView'", SaveWindowDiaryBookView.class);
        target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'", TextView.class);
        target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        DiaryBookViewHolderSaveWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDiaryBookView = null;
        target.mTvDiaryBookName = null;
        target.mIvCheck = null;
    }
}
