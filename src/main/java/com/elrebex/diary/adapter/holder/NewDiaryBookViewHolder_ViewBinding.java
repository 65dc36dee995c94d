/*
 * Binds the book view, title and type icon of a NewDiaryBookViewHolder by id and type, and nulls
 * them on unbind. No tap listeners are set here, since taps go through the DiaryBookView listener
 * that setupView installs. unbind may run only once; a second call throws.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;

public class NewDiaryBookViewHolder_ViewBinding implements Unbinder {
    private NewDiaryBookViewHolder target;

    public NewDiaryBookViewHolder_ViewBinding(NewDiaryBookViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with the named field if the id is absent from the layout or the view
        // has the wrong type.
        target.mDiaryBookView = Utils.findRequiredViewAsType(source, R.id.diary_book_view, "field 'mDiaryBookView'",
                DiaryBookView.class);
        target.mTvDiaryBookName = Utils.findRequiredViewAsType(source, R.id.tv_diary_book_name, "field 'mTvDiaryBookName'",
                TextView.class);
        target.mIvDiaryBookType = Utils.findRequiredViewAsType(source, R.id.iv_diary_book_type, "field 'mIvDiaryBookType'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        NewDiaryBookViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDiaryBookView = null;
        target.mTvDiaryBookName = null;
        target.mIvDiaryBookType = null;
    }
}
