/*
 * Highlights the settings icon of a DiaryBookView with a circular hole in the dimmed overlay, and
 * draws an arrow image above it, a description image above the arrow and the OK button above that.
 * setOperatingView posts its measuring to the anchor's message queue, so the icon rectangle is
 * read after layout. The runnable fills maskPath and arrowX/arrowY, then invalidates. onDraw
 * places the images only once arrowX has become positive.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.customview.DiaryBookView;
import com.elrebex.diary.ui.diarybook.DiaryBookLayout;
import com.elrebex.m_common.util.ScreenUtil;

public class DiaryBookSettingGuideView extends GuideView
{
    /**
     * Both images are decoded once in the constructor, and their sizes drive every offset computed
     * below.
     */
    private Bitmap arrowBitmap;
    private Bitmap descBitmap;

    /**
     * These stay 0 until the posted runnable runs, and onDraw treats arrowX > 0 as the sign that
     * positions are ready.
     */
    private int arrowX, arrowY;

    public DiaryBookSettingGuideView(Context context)
    {
        super(context);
        initPaint();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the button keeps its image size. Because
        // it is centred horizontally, onDraw only has to set its Y.
        LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(params);
    }

    private void initPaint()
    {
        arrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_diary_book_setting_arrow);
        descBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_diary_book_setting_desc);
    }

    @Override
    public void setOperatingView(final View anchor)
    {
        // The path is cleared before the type check, so a non-DiaryBookView anchor leaves the
        // overlay with no hole at all.
        maskPath.reset();
        if(!(anchor instanceof DiaryBookView))
        {
            return;
        }
        anchor.post(new Runnable()
        {
            @Override
            public void run()
            {
                RectF rectF = ((DiaryBookView) anchor).getSettingIconRectF();
                // With no icon rectangle, arrowX stays 0 and only the dim layer and the buttons
                // are drawn.
                if(rectF == null)
                {
                    return;
                }
                // The icon rectangle is relative to the anchor, so the anchor's offset is added to
                // reach overlay coordinates.
                int x = (int) (getViewLeft(anchor) + rectF.left);
                int y = (int) (getViewTop(anchor) + rectF.top);
                int width = (int) rectF.width();
                int height = (int) rectF.height();
                maskPath.addCircle(x + width / 2, y + height / 2, Math.min(width, height) / 2,
                        Path.Direction.CW);
                // This puts the arrow's right edge on the icon's centre. For example, x=300 and
                // width=60 with an 80 px arrow give arrowX=250.
                arrowX = x + width / 2 - arrowBitmap.getWidth();
                arrowY = y - arrowBitmap.getHeight() - ScreenUtil.dpToPx(2);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(arrowX > 0)
        {
            canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
            // The description is centred on the screen width and then shifted 5 dp left. It sits 2
            // dp above the arrow.
            int descX = (ScreenUtil.getScreenWidth() - descBitmap.getWidth()) / 2 - ScreenUtil
                    .dpToPx(5);
            int descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(2);
            canvas.drawBitmap(descBitmap, descX, descY, null);
            // A Y of 0 means the button has not been placed yet, so it is positioned on the first
            // draw only.
            if(okButton.getY() == 0)
            {
                okButton.setY(descY - ScreenUtil.dpToPx(82));
            }
        }
    }

    /**
     * Unlike the base helper, this sums only ancestor offsets and not the view's own left. A
     * ViewPager contributes its left padding instead of its left, and a DiaryBookLayout
     * contributes nothing.
     */
    @Override
    public int getViewLeft(View data)
    {
        int result = 0;
        ViewParent view = data.getParent();
        while((view instanceof ViewGroup))
        {
            if(view instanceof ViewPager)
            {
                result += ((ViewPager) view).getPaddingLeft();
            } else if(!(view instanceof DiaryBookLayout))
            {
                result += ((ViewGroup) view).getLeft();
            }
            view = view.getParent();
        }
        return result;
    }
}
