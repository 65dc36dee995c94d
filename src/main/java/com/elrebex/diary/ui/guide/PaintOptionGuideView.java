/*
 * Guide overlay for the paint options bar. It cuts two pill-shaped holes in the inherited mask,
 * one around the edit and paint icons and one around the style and paint-size icons, and draws an
 * arrow and a description image above each. setOperatingView measures the icons once the bar is
 * laid out and stores the arrow positions. onDraw places the descriptions from those positions and
 * moves okButton above the style description. Nothing is drawn for a hole until its arrow Y has
 * been computed and is positive.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

/**
 * 画笔选项界面引导
 */
public class PaintOptionGuideView extends GuideView {
    //箭头指示的Bitmap
    private Bitmap paintArrowBitmap;
    private Bitmap styleArrowBitmap;
    //描述指示的Bitmap
    private Bitmap paintDescBitmap;
    private Bitmap styleDescBitmap;
    //箭头指示Bitmap的x,y坐标
    private int paintArrowX;
    private int paintArrowY;
    private int styleArrowX;
    private int styleArrowY;
    //描述指示Bitmap的x,y坐标
    private int descX;
    private int descY;
    private int styleDescX;
    private int styleDescY;

    public PaintOptionGuideView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // On screens that ScreenUtil reports as under 900 high, bitmaps are decoded at half sample
        // size with a target density 1.5 times the display's, so the guide images come out
        // smaller.
        if (ScreenUtil.getScreenHeight() < 900) {
            options.inSampleSize = 2;
            options.inTargetDensity = (int) (getResources().getDisplayMetrics().densityDpi * 1.5f);
        }

        paintArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_paint_option_arrow1, options);
        styleArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_paint_option_arrow2, options);
        paintDescBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_paint_option_desc1, options);
        styleDescBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_paint_option_desc2, options);
        descX = ScreenUtil.dpToPx(10);
        // The style description sits 2dp right of the paint description, and the paint description
        // starts 10dp from the left.
        styleDescX = descX + paintDescBitmap.getWidth() + ScreenUtil.dpToPx(2);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This is only the initial x; onDraw later moves the button to its final place.
        okButton.setX(ScreenUtil.dpToPx(179));
    }

    @Override
    public void setOperatingView(final View operatingView) {
        // Deferred with post so the icon positions are read after the operating view has been laid
        // out.
        operatingView.post(new Runnable() {
            @Override
            public void run() {
                // Cleared first so repeated calls do not stack old holes.
                maskPath.reset();

                //编辑与画笔图标
                View editView = operatingView.findViewById(com.ysshishizhushou.cufukc.R.id.iv_edit);
                int left = getViewLeft(editView) - ScreenUtil.dpToPx(5);
                View paintView = operatingView.findViewById(R.id.iv_paint);
                int right = getViewRight(paintView) + ScreenUtil.dpToPx(5);
                int top = getViewTop(editView);
                int bottom = getViewBottom(editView);
                // Spans from the edit icon's left edge to the paint icon's right edge, padded 5dp
                // on each side, with the edit icon's top and bottom.
                RectF paintRectF = new RectF(left, top, right, bottom);
                paintArrowX = (int) (paintRectF.centerX() + ScreenUtil.dpToPx(12));
                paintArrowY = (int) (paintRectF.top - paintArrowBitmap.getHeight() - ScreenUtil.dpToPx(5));
                // A corner radius of half the height gives round ends; for example, a 40 px tall
                // rect gets 20 px radii.
                maskPath.addRoundRect(paintRectF, paintRectF.height() / 2, paintRectF.height() / 2, Path.Direction.CW);

                //画笔样式
                View styleView = operatingView.findViewById(R.id.iv_style);
                left = getViewLeft(styleView) - ScreenUtil.dpToPx(5);
                View paintSizeView = operatingView.findViewById(R.id.iv_paint_size);
                right = getViewRight(paintSizeView) + ScreenUtil.dpToPx(5);
                // Reuses the same RectF and keeps its top and bottom. The first rectangle is
                // already in the path, so changing left and right here does not move the first
                // hole.
                RectF styleRectF = paintRectF;
                styleRectF.left = left;
                styleRectF.right = right;
                maskPath.addRoundRect(styleRectF, styleRectF.height() / 2, styleRectF.height() / 2, Path.Direction.CW);
                styleArrowX = (int) (styleRectF.right - ScreenUtil.dpToPx(40));
                styleArrowY = (int) (styleRectF.top - styleArrowBitmap.getHeight() - ScreenUtil.dpToPx(12));

                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays zero until the posted runnable runs, so arrows and descriptions wait for real
        // positions.
        if (paintArrowY > 0) {
            canvas.drawBitmap(paintArrowBitmap, paintArrowX, paintArrowY, null);
            // Each description is stacked 5dp above its arrow.
            descY = paintArrowY - paintDescBitmap.getHeight() - ScreenUtil.dpToPx(5);
            canvas.drawBitmap(paintDescBitmap, descX, descY, null);
        }

        if (styleArrowY > 0) {
            canvas.drawBitmap(styleArrowBitmap, styleArrowX, styleArrowY, null);
            styleDescY = styleArrowY - styleDescBitmap.getHeight() - ScreenUtil.dpToPx(5);
            canvas.drawBitmap(styleDescBitmap, styleDescX, styleDescY, null);
        }

        // Centres a 106dp-wide span on the style description; for example, a 300 px description at
        // 2 px per dp gives (300 - 212) / 2 = 44 px in from styleDescX.
        int okButtonLeft = styleDescX + (styleDescBitmap.getWidth() - ScreenUtil.dpToPx(106)) / 2;
        if (okButton.getX() != okButtonLeft) {
            okButton.setX(okButtonLeft);
        }
        // Places the button 82dp above the style description; the inequality checks skip setting
        // the same position on every draw.
        int okButtonTop = styleDescY - ScreenUtil.dpToPx(82);
        if (okButton.getY() != okButtonTop) {
            okButton.setY(okButtonTop);
        }
    }
}
