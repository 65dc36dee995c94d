/*
 * Circles the given view in the overlay, with an arrow image above and to its left, a description
 * image above the arrow and the OK button above that. The positions are computed in a runnable
 * posted to the view, so they use laid-out sizes, and are stored in arrowX/arrowY. onDraw waits
 * until arrowY is positive.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class EditDiaryInfoGuideView extends GuideView
{
    private Bitmap arrowBitmap;
    private Bitmap descBitmap;
    private int arrowX, arrowY;

    public EditDiaryInfoGuideView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        arrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_edit_diary_info_arrow);
        descBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_edit_diary_info_desc);
    }

    @Override
    public void setOperatingView(final View operatingView)
    {
        operatingView.post(new Runnable()
        {
            @Override
            public void run()
            {
                int x = getViewLeft(operatingView);
                int y = getViewTop(operatingView);
                int width = operatingView.getWidth();
                int height = operatingView.getHeight();
                // The radius is half the shorter side, so the circle fits inside the view's
                // bounds.
                maskPath.addCircle(x + width / 2, y + height / 2, Math.min(width, height) / 2,
                        Path.Direction.CW);
                // The arrow's right edge lands 5 dp right of the view's left edge. For example,
                // x=200, an 90 px arrow and dpToPx(5)=15 give arrowX=125.
                arrowX = x - arrowBitmap.getWidth() + ScreenUtil.dpToPx(5);
                arrowY = y - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(arrowY > 0)
        {
            canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
            // The description's right edge is 52 dp to the right of the arrow's left edge.
            int descX = arrowX + ScreenUtil.dpToPx(52) - descBitmap.getWidth();
            int descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
            canvas.drawBitmap(descBitmap, descX, descY, null);
            // An X of 0 means the button has not been placed yet, so it is positioned once,
            // relative to the description.
            if(okButton.getX() == 0)
            {
                okButton.setX(descX + ScreenUtil.dpToPx(36));
                okButton.setY(descY - ScreenUtil.dpToPx(83));
            }
        }
    }
}
