/*
 * Binds the popup's RecyclerView field from the required view rv_diary_book in the given content
 * view. unbind nulls that field, and a second call throws IllegalStateException because target is
 * already null.
 */
package com.elrebex.diary.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DiaryBookSelectPopupWindow_ViewBinding implements Unbinder
{
    private DiaryBookSelectPopupWindow target;

    public DiaryBookSelectPopupWindow_ViewBinding(DiaryBookSelectPopupWindow target, View source)
    {
        this.target = target;

        target.mRvDiaryBook = Utils.findRequiredViewAsType(source, R.id.rv_diary_book, "field 'mRvDiaryBook'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        DiaryBookSelectPopupWindow target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvDiaryBook = null;
    }
}
