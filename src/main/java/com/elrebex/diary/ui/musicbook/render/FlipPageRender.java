/*
 * Draws a single diary-book page with a rounded outline, shadow, binding marks and a page counter
 * onto the renderer's front canvas. updateContentRect lays out the page, content and shadow
 * rectangles from the canvas size. drawPage fills the background, clips the page shape with an
 * SRC_IN layer, and draws either two halves or an editable or end page. It then adds binding marks
 * and "n/total". onSurfaceChanged paints the back canvas as a blank page with the same outline and
 * marks.
 */
package com.elrebex.diary.ui.musicbook.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.musicbook.PageInfo;
import com.elrebex.m_common.util.ScreenUtil;
import com.eschao.android.widget.pageflip.PageFlip;

public class FlipPageRender extends SinglePageRenderer {
    /**
     * Page area, flush with the canvas's right edge.
     */
    private RectF frontRect = new RectF();
    /**
     * Page outline: frontRect with only its left corners rounded.
     */
    private Path pagePath = new Path();
    /**
     * Shadow area: frontRect extended 10dp to the left.
     */
    private RectF pageRect2 = new RectF();


    private Bitmap shadowBitmap;
    private Bitmap bindingBitmap;
    private Bitmap editBitmap;

    private Rect editButtonRect = new Rect();

    public FlipPageRender(Context context, PageFlip pageFlipView,Handler handler, int defaultIndex) {
        super(context, pageFlipView, handler, defaultIndex);

        // The three decorations are decoded once and reused for every page.
        shadowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_print_preview_diary_book_shadow);
        bindingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_shukou);
        editBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_print_preview_edit);
    }

    @Override
    protected void drawEditablePage(PageInfo pageInfo) {
        super.drawEditablePage(pageInfo);

        //画编辑按钮
        int padding = ScreenUtil.dpToPx(3);
        // Places the edit icon 3dp in from the top-right corner of the canvas. getEditButtonRect
        // returns this rect, which stays empty until an editable page has been drawn.
        editButtonRect.left = frontCanvas.getWidth() - padding - editBitmap.getWidth();
        editButtonRect.right = frontCanvas.getWidth() - padding;
        editButtonRect.top = padding;
        editButtonRect.bottom = padding + editBitmap.getHeight();
        frontCanvas.drawBitmap(editBitmap, null, editButtonRect, null);
    }

    @Override
    protected void drawEmptyPage(PageInfo pageInfo) {
        // When no image loads, the canvas keeps whatever was drawn before.
        Bitmap emptyBitmap = bitmapProvider.loadBitmap(pageInfo.imagePath);
        if(emptyBitmap == null){
            return;
        }

        // The image is stretched to the whole canvas without keeping its aspect ratio.
        RectF desRect = new RectF(0, 0, frontCanvas.getWidth(), frontCanvas.getHeight());
        frontCanvas.drawBitmap(emptyBitmap, null, desRect, null);
    }

    public Rect getEditButtonRect() {
        return editButtonRect;
    }

    @Override
    protected void updateContentRect() {
        //计算出contentRect的位置和大小，和要画的底图大小一样
        final float contentHeight = frontCanvas.getHeight() - ScreenUtil.dpToPx(20);
        final float contentWidth = 9 * contentHeight / 16;
        //计算frontRect的位置
        frontRect.right = frontCanvas.getWidth();
        frontRect.left = frontRect.right - contentWidth - ScreenUtil.dpToPx(23);
        frontRect.top = 0f;
        frontRect.bottom = frontCanvas.getHeight();
        //计算显示内容内部的位置
        contentRect.left = frontRect.left + ScreenUtil.dpToPx(13);
        contentRect.right = contentRect.left + contentWidth;
        contentRect.top = (frontRect.height() - contentHeight) / 2;
        contentRect.bottom = contentRect.top + contentHeight;
        //计算pageRect2位置
        pageRect2.set(frontRect);
        pageRect2.left -= ScreenUtil.dpToPx(10);
        //绘制页面的轮廓
        float cornerRadius = ScreenUtil.dpToPx(4.8f);
        // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the
        // left corners are rounded.
        float radius[] = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        pagePath.reset();
        pagePath.addRoundRect(frontRect, radius, Path.Direction.CW);
    }

    @Override
    public void drawPage(int position) {
        // The background is drawn first, so it still appears when there is no provider or page
        // info.
        drawBackground(frontCanvas);

        if(bitmapProvider == null){
            return;
        }

        PageInfo pageInfo = bitmapProvider.getPageInfo(position);
        if(pageInfo == null){
            return;
        }

        //使用SRC_IN按页面轮廓裁剪
        int saveCount = frontCanvas.saveLayer(0, 0, frontCanvas.getWidth(), frontCanvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        if(xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        //绘制frontPath
        frontCanvas.drawPath(pagePath, paint);
        paint.setXfermode(xfermode);

        //非编辑模式且不使用打印页码
        if(!pageInfo.isEditable && !pageInfo.usesPrintPageNum) {
            drawTwoHalves(pageInfo);
            paint.setXfermode(null);
            frontCanvas.restoreToCount(saveCount);
        }
        else {
            frontCanvas.drawRect(frontRect, paint);
            paint.setXfermode(null);
            frontCanvas.restoreToCount(saveCount);

            //编辑模式画Bitmap
            if(pageInfo.isEditable) {
                drawEditablePage(pageInfo);
            }
            //画使用打印页码的页面
            else {
                drawEndPage(pageInfo);
            }
        }

        // Binding marks go on top of the page content.
        drawBindingMarks(frontCanvas);

        // Positions from 2 on skip one number: 0→0, 1→1, 2→3, 3→4.
        int index = position;
        if(index >= 2) index++;

        int count = bitmapProvider.getBitmapCount();
        // The page info at index count carries the end page, whose printPageNum is the total.
        // Without it, no counter is drawn.
        PageInfo coverInfo = bitmapProvider.getPageInfo(count);
        if(coverInfo == null || coverInfo.endPage == null) return;

        int totalPage = coverInfo.endPage.printPageNum;

        int pageNum = index;
        // Pages that use the print page number show the total as their own number, as in "48/48".
        if(pageInfo.usesPrintPageNum) {
            pageNum = totalPage;
        }

        //绘制页码
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(ScreenUtil.dpToPx(8.6f));
        frontCanvas.drawText(String.format("%s/%s", pageNum, totalPage), contentRect.right - ScreenUtil.dpToPx(3), contentRect.bottom - ScreenUtil.dpToPx(5), textPaint);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The back canvas is painted after the superclass has handled the size change.
        super.onSurfaceChanged(width, height);

        //背景
        drawBackground(backCanvas);

        if(bitmapProvider == null){
            return;
        }

        //backCanvas绘制frontPath
        int saveCount = backCanvas.saveLayer(0, 0, backCanvas.getWidth(), backCanvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        if(xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        backCanvas.drawPath(pagePath, paint);
        paint.setXfermode(xfermode);
        backCanvas.drawRect(frontRect, paint);
        paint.setXfermode(null);
        backCanvas.restoreToCount(saveCount);

        drawBindingMarks(backCanvas);
    }

    //画书脊
    private void drawBindingMarks(Canvas canvas) {
        //画上方书脊
        pageRect.right = contentRect.left - ScreenUtil.dpToPx(2.7f);
        pageRect.left = pageRect.right - ScreenUtil.dpToPx(16);
        pageRect.top = contentRect.top + ScreenUtil.dpToPx(33);
        pageRect.bottom = pageRect.top + ScreenUtil.dpToPx(55);

        canvas.drawBitmap(bindingBitmap, null, pageRect, null);

        //画下方书脊
        pageRect.bottom = contentRect.bottom - ScreenUtil.dpToPx(33);
        pageRect.top = pageRect.bottom - ScreenUtil.dpToPx(55);
        canvas.drawBitmap(bindingBitmap, null, pageRect, null);
    }

    //画背景
    private void drawBackground(Canvas canvas) {
        //填充背景色
        canvas.drawColor(Color.parseColor("#fafafa"));

        //重置画笔颜色
        paint.setColor(Color.WHITE);

        //画背境阴影
        canvas.drawBitmap(shadowBitmap, null, pageRect2, null);
    }

}
