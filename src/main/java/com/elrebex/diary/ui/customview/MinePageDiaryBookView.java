/*
 * Extends the diary book tile with a grey title under the book and a small icon right after it
 * that shows whether the book is secret or public. The icon is chosen in setDiaryBookModel and
 * decoded again only when the book type changes or no icon has been decoded yet. onDraw draws the
 * parent tile first and then places the title relative to bookRect. getBottomViewHeight reports
 * the 30dp strip below the book that the title baseline uses.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;

public class MinePageDiaryBookView extends DiaryBookView {

    private TextPaint titlePaint;
    private Bitmap coverIcon;

    public MinePageDiaryBookView(Context context) {
        super(context);
        initView();
    }

    public MinePageDiaryBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制书籍名称
        titlePaint.setColor(Color.parseColor("#919191"));
        titlePaint.setTextSize(ScreenUtil.dpToPx(13.0F));
        // Titles wider than two thirds of the view are cut with an ellipsis at the end.
        String content = TextUtils.ellipsize(diaryBookModel.getDiaryBookTitle(), titlePaint, getWidth() * 2 / 3, TextUtils.TruncateAt.END).toString();
        float baseLineY = bookRect.bottom + ScreenUtil.dpToPx(30.0F);
        canvas.drawText(content, getWidth() / 2, baseLineY, titlePaint);

        // 绘制书籍类型图标
        float contentWidth = titlePaint.measureText(content);
        // The title is centred, so its right edge is (width - contentWidth) / 2 + contentWidth;
        // e.g. width 300, content 120 gives 210, and the icon starts 9dp after that.
        float left = (getWidth() - contentWidth) / 2 + contentWidth + ScreenUtil.dpToPx(9.0F);
        if(coverIcon != null) {
            // The icon's bottom sits 1dp below the title baseline; when the type was neither 0 nor
            // 1 and no icon was ever decoded, it is skipped.
            canvas.drawBitmap(coverIcon, left, baseLineY - coverIcon.getHeight() + ScreenUtil.dpToPx(1.0F), null);
        }
    }

    @Override
    protected int getBottomViewHeight() {
        // Matches the 30dp baseline offset used for the title in onDraw.
        return ScreenUtil.dpToPx(30.0F);
    }

    @Override
    public void setDiaryBookModel(DiaryBookModel diaryBookModel) {
        if(diaryBookModel != null) {
            int bookType = diaryBookModel.getDiaryBookType();
            // Decoding is skipped when the same type is set again and an icon already exists.
            if((this.diaryBookModel == null) || (this.diaryBookModel.getDiaryBookType() != bookType)
                    || (coverIcon == null)) {
                // Type 1 picks the secret icon and type 0 the public one; any other type keeps
                // whatever icon was decoded before.
                if(bookType == 1) {
                    coverIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mypage_content_icon_secrect_normal);
                } else if(bookType == 0) {
                    coverIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mypage_content_icon_public_normal);
                }
            }
        }
        super.setDiaryBookModel(diaryBookModel);
    }
}
