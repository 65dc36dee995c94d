/*
 * Draws the placeholder book tile that offers creating a new diary book. It replaces the parent's
 * onDraw entirely, so no title or type icon is drawn. Instead it feeds the settingIconDrawer
 * inherited state, draws the background and cover, and then draws a centred add icon with a
 * caption under it.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class MinePageAddDiaryBookView extends MinePageDiaryBookView {

    private Bitmap addIcon;
    private Paint textPaint;

    public MinePageAddDiaryBookView(Context context) {
        super(context);
        initView();
    }

    public MinePageAddDiaryBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // renderType 2 is handed to setCoverStyle in onDraw; the add icon is decoded once here.
        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_diary_book);
        renderType = 2;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#767676"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run first because every later step, including the drawer, reads bookRect.
        updateBookRect();
        settingIconDrawer.setCoverStyle(renderType);
        settingIconDrawer.setBookRect(bookRect, padding);
        settingIconDrawer.setCoverBitmap(bookCover);
        settingIconDrawer.setShowSettingIcon(needSettingIcon);
        settingIconDrawer.drawBackground(canvas);
        settingIconDrawer.drawCover(canvas);

        int left = (getWidth() - addIcon.getWidth()) / 2;
        // Centres the icon plus 20dp of room for the caption inside bookRect's height.
        int top = (int) (bookRect.top + (bookRect.height() - addIcon.getHeight() - ScreenUtil.dpToPx(20.0F)) / 2.0F);
        canvas.drawBitmap(addIcon, left, top, null);

        // Caption size follows the book width, e.g. a 200px wide book gives 22px text.
        textPaint.setTextSize(bookRect.width() * 0.11F);
        // The baseline is 30dp below the icon's bottom edge.
        canvas.drawText("新建手帐本", bookRect.centerX(), top + addIcon.getHeight() + ScreenUtil.dpToPx(30.0F), textPaint);
    }
}
