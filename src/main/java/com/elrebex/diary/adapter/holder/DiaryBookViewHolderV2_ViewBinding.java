/*
 * Puts the book-title TextView found under the row view into the V2 holder. unbind clears that
 * field and the stored holder reference. It may run only once; a second call throws
 * IllegalStateException because the reference is already null.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;

public class DiaryBookViewHolderV2_ViewBinding implements Unbinder
{
    private DiaryBookViewHolderV2 target;

    public DiaryBookViewHolderV2_ViewBinding(DiaryBookViewHolderV2 target, View source)
    {
        this.target = target;

        target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'", TextView.class);
    }

    @Override
    public void unbind()
    {
        DiaryBookViewHolderV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDiaryBookName = null;
    }
}
