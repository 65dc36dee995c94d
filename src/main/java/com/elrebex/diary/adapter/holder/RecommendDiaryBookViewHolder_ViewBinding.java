/*
 * Connects the five view fields of a RecommendDiaryBookViewHolder to child views of its item
 * layout and clears them again later. The constructor finds each id under the given source view
 * with a required lookup that also checks the view's type. A missing or wrongly typed view
 * therefore fails at once, with a message naming the field. unbind() nulls the same fields and may
 * be called only once.
 */
package com.elrebex.diary.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;

public class RecommendDiaryBookViewHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind() runs; a null value afterwards marks the bindings as cleared.
     */
    private RecommendDiaryBookViewHolder target;

    public RecommendDiaryBookViewHolder_ViewBinding(RecommendDiaryBookViewHolder target,
            View source) {
        this.target = target;

        // The lookups run in declaration order, and the first one that throws stops the rest, so
        // later fields stay unset.
        target.mDiaryBookView = Utils.findRequiredViewAsType(source, R.id.diary_book_view, "field \'mDiaryBookView\'",
                DiaryBookView.class);
        target.mIvUserImg = Utils
                .findRequiredViewAsType(source, R.id.iv_user_img, "field \'mIvUserImg\'", ImageView.class);
        target.mTvUserName = Utils
                .findRequiredViewAsType(source, com.ysshishizhushou.cufukc.R.id.tv_user_name,
                        "field \'mTvUserName\'", TextView.class);
        target.mTvDiaryBookName = Utils
                .findRequiredViewAsType(source, R.id.tv_diary_book_name, "field \'mTvDiaryBookName\'", TextView.class);
        target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field \'mTvLikeNum\'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // Copying into a local before nulling the field lets the holder's fields still be cleared,
        // while a second call sees null and throws instead of doing nothing.
        RecommendDiaryBookViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mDiaryBookView = null;
            target.mIvUserImg = null;
            target.mTvUserName = null;
            target.mTvDiaryBookName = null;
            target.mTvLikeNum = null;
        }
    }
}
