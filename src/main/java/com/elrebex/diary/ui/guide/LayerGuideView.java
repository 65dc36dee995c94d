/*
 * Explains four layer buttons (top, up, down and bottom) in one screen. A rounded rectangle
 * running from the top button's left edge to the bottom button's right edge is cut from the
 * overlay, and each button gets an arrow image below it with its description image under the
 * arrow. setOperatingView posts the measuring to the operating view, so the four ids are looked up
 * after layout, and it stores one arrow position per button. onDraw draws each
 * arrow-and-description pair only when that arrow's Y is positive. The OK button goes under the
 * bottom description.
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

public class LayerGuideView extends GuideView
{
    private Bitmap topArrowBitmap;
    private Bitmap upArrowBitmap;
    private Bitmap downArrowBitmap;
    private Bitmap bottomArrowBitmap;
    private Bitmap topDescBitmap;
    private Bitmap upDescBitmap;
    private Bitmap downDescBitmap;
    private Bitmap bottomDescBitmap;
    private int topArrowX, topArrowY;
    private int upArrowX, upArrowY;
    private int downArrowX, downArrowY;
    private int bottomArrowX, bottomArrowY;

    public LayerGuideView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Below 900 px of height, as reported by ScreenUtil, the images are subsampled by 2 and
        // decoded for a density 1.5 times the display's. That yields roughly three quarters of the
        // default size. All eight images share these options.
        if(ScreenUtil.getScreenHeight() < 900)
        {
            options.inSampleSize = 2;
            options.inTargetDensity = (int) (getResources().getDisplayMetrics().densityDpi * 1.5f);
        }
        topArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_top_arrow, options);
        topArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_top_arrow, options);
        upArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_up_arrow, options);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_down_arrow, options);
        bottomArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_bottom_arrow, options);
        topDescBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_top_desc, options);
        upDescBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_up_desc, options);
        downDescBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_down_desc, options);
        bottomDescBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_layer_bottom_desc, options);
    }

    @Override
    public void setOperatingView(final View operatingView)
    {
        // Posted so the buttons have been laid out before their positions are read.
        operatingView.post(new Runnable()
        {
            @Override
            public void run()
            {
                View topView = operatingView.findViewById(R.id.iv_top);
                int x1 = getViewLeft(topView);
                int y1 = getViewTop(topView);
                int y3 = getViewBottom(topView);
                // The top arrow's right edge sits on the top button's centre. The other three
                // arrows start 5 dp left of their button's centre.
                topArrowX = getViewCenterX(topView) - topArrowBitmap.getWidth();
                topArrowY = getViewBottom(topView) + ScreenUtil.dpToPx(5);
                View bottomView = operatingView.findViewById(R.id.iv_bottom);
                int x2 = getViewRight(bottomView);
                bottomArrowY = getViewBottom(bottomView) + ScreenUtil.dpToPx(5);
                bottomArrowX = getViewCenterX(bottomView) - ScreenUtil.dpToPx(5);
                // The rectangle takes its vertical extent from the top button alone, so it spans
                // the row on the assumption that the buttons line up. A corner radius of half the
                // height makes the ends round. For example, a height of 120 gives a radius of 60.
                RectF rectF = new RectF(x1, y1, x2, y3);
                maskPath.addRoundRect(rectF, rectF.height() / 2, rectF.height() / 2,
                        Path.Direction.CW);

                View upView = operatingView.findViewById(R.id.iv_up);
                upArrowX = getViewCenterX(upView) - ScreenUtil.dpToPx(5);
                upArrowY = getViewBottom(upView) + ScreenUtil.dpToPx(5);
                View downView = operatingView.findViewById(R.id.iv_down);
                downArrowX = getViewCenterX(downView) - ScreenUtil.dpToPx(5);
                downArrowY = getViewBottom(downView) + ScreenUtil.dpToPx(5);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Each pair is gated on its own Y, so a pair whose Y stayed at 0 is simply not drawn.
        if(topArrowY > 0)
        {
            canvas.drawBitmap(topArrowBitmap, topArrowX, topArrowY, null);
            int topDescY = topArrowY + topArrowBitmap.getHeight() + ScreenUtil.dpToPx(2);
            int topDescX = upArrowX - topDescBitmap.getWidth();
            canvas.drawBitmap(topDescBitmap, topDescX, topDescY, null);
        }
        if(upArrowY > 0)
        {
            canvas.drawBitmap(upArrowBitmap, upArrowX, upArrowY, null);
            int upDescY = upArrowY + upArrowBitmap.getHeight() + ScreenUtil.dpToPx(2);
            // The description's right edge lands 60 dp right of the arrow's left edge. For
            // example, upArrowX=500, a 300 px image and dpToPx(60)=180 give upDescX=380.
            int upDescX = upArrowX - upDescBitmap.getWidth() + ScreenUtil.dpToPx(60);
            canvas.drawBitmap(upDescBitmap, upDescX, upDescY, null);
        }
        if(downArrowY > 0)
        {
            canvas.drawBitmap(downArrowBitmap, downArrowX, downArrowY, null);
            int downDescY = downArrowY + downArrowBitmap.getHeight() + ScreenUtil.dpToPx(2);
            int downDescX = downArrowX - downDescBitmap.getWidth() + ScreenUtil.dpToPx(60);
            canvas.drawBitmap(downDescBitmap, downDescX, downDescY, null);
        }
        if(bottomArrowY > 0)
        {
            canvas.drawBitmap(bottomArrowBitmap, bottomArrowX, bottomArrowY, null);
            int bottomDescY = bottomArrowY + bottomArrowBitmap.getHeight() + ScreenUtil.dpToPx(2);
            int bottomDescX = bottomArrowX - bottomDescBitmap.getWidth() + ScreenUtil.dpToPx(80);
            canvas.drawBitmap(bottomDescBitmap, bottomDescX, bottomDescY, null);
            // The button is moved only when its target differs, so redraws with unchanged
            // positions leave it alone.
            if(okButton.getX() != bottomDescX)
            {
                okButton.setX(bottomDescX);
            }
            // The same variable now holds the button's Y, which is 20 dp below the bottom
            // description.
            bottomDescY =
                    bottomDescY + bottomDescBitmap.getHeight() + ScreenUtil.dpToPx(20);
            if(okButton.getY() != bottomDescY)
            {
                okButton.setY(bottomDescY);
            }
        }
    }
}
