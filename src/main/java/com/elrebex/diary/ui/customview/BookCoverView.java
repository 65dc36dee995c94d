/*
 * Shows a diary book cover from a cover model instead of a book model. Each draw copies the
 * model's book into the inherited drawing state. The cover bitmap is the model's customized bitmap
 * when there is one, otherwise its thumbnail URL loaded through the shared Glide target.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_model.model.DiaryBookCoverModel;

public class BookCoverView extends DiaryBookView {
    private DiaryBookCoverModel coverModel;

    public BookCoverView(Context context) {
        super(context);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no cover model nothing is drawn, not even the base book.
        if(coverModel == null)
            return;

        this.diaryBookModel = coverModel.getDiaryBookModel();
        super.onDraw(canvas);
    }

    public void setDiaryBookCoverModel(DiaryBookCoverModel coverModel) {
        if(this.coverModel == coverModel)
            return;

        // Cancels any pending load into the shared target so that a late bitmap for the previous
        // model cannot replace the new cover.
        GlideHelper.withContext(getContext()).clear(coverTarget);
        this.bookCover = null;
        this.coverModel = coverModel;
        invalidate();

        loadCover();
    }

    @Override
    protected void loadCover() {
        if(this.coverModel == null)
            return;

        renderType = this.coverModel.getRenderType();
        if(this.coverModel.getCustomizeCover() != null){
            bookCover = coverModel.getCustomizeCover();
            invalidate();
        } else {
            GlideHelper.withContext(getContext()).asBitmap().load(coverModel.getThumbImgUrl()).into(coverTarget);
        }
    }
}
