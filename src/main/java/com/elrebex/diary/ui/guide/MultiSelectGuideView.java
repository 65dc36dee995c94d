/*
 * Explains three tool buttons in a row (multi-select, precise mode and auxiliary line). One
 * pill-shaped hole is cut from the multi-select button's left edge to the auxiliary button's right
 * edge, and an arrow with a description is drawn under each button. The posted runnable measures
 * after layout and stores three arrow positions that all share the multi-select arrow's Y. onDraw
 * does nothing until that Y is non-zero. It then lays out each description from its arrow and puts
 * the OK button under the auxiliary description.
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

public class MultiSelectGuideView extends GuideView
{
    private Bitmap multiSelectArrow;
    private Bitmap preciseArrow;
    private Bitmap multiSelectDesc;
    private Bitmap preciseDesc;
    private Bitmap auxiliaryArrow;
    private Bitmap auxiliaryDesc;

    private int multiSelectX, multiSelectY;
    private int preciseX, preciseY;
    private int auxiliaryX, auxiliaryY;

    public MultiSelectGuideView(Context context)
    {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        multiSelectArrow = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_multi_select_arrow);
        preciseArrow = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_precise_arrow);
        multiSelectDesc = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_multi_select_desc);
        preciseDesc = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_precise_desc);
        auxiliaryArrow = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_guide_auxi_arrow);
        auxiliaryDesc = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_auxi_desc);
    }

    @Override
    public void setOperatingView(final View operatingView)
    {
        operatingView.post(new Runnable()
        {
            @Override
            public void run()
            {
                View multiSelectView = operatingView.findViewById(R.id.iv_multi_select);
                // The first two arrows end at their button's centre, while the auxiliary arrow is
                // centred on its button. For example, a centre of 600 with an 80 px arrow gives
                // 520 for the former and 560 for the latter.
                multiSelectX = getViewCenterX(multiSelectView) - multiSelectArrow.getWidth();
                multiSelectY = getViewBottom(multiSelectView) + ScreenUtil.dpToPx(5);

                View preciseView = operatingView.findViewById(R.id.iv_precise_mode);
                preciseX = getViewCenterX(preciseView) - preciseArrow.getWidth();
                // The arrows share one Y because the three buttons sit in one row.
                preciseY = multiSelectY;

                View auxiliaryView = operatingView.findViewById(R.id.iv_auxiliary_line);
                auxiliaryX = getViewCenterX(auxiliaryView) - auxiliaryArrow.getWidth() / 2;
                auxiliaryY = multiSelectY;

                int x1 = getViewLeft(multiSelectView);
                int y1 = getViewTop(multiSelectView);
                int y3 = getViewBottom(multiSelectView);
                int x2 = getViewRight(auxiliaryView);

                // The path is reset so a repeated call leaves only one hole.
                maskPath.reset();
                RectF rectF = new RectF(x1, y1, x2, y3);
                // A corner radius of half the height turns the rectangle into a pill.
                maskPath.addRoundRect(rectF, rectF.height() / 2, rectF.height() / 2,
                        Path.Direction.CW);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(multiSelectY == 0)
        {
            return;
        }
        canvas.drawBitmap(multiSelectArrow, multiSelectX, multiSelectY, null);
        canvas.drawBitmap(preciseArrow, preciseX, preciseY, null);
        canvas.drawBitmap(auxiliaryArrow, auxiliaryX, auxiliaryY, null);

        // Each description sits 5 dp below its arrow, with its right edge 20 dp, or 25 dp for the
        // auxiliary one, right of the arrow's left edge.
        int multiSelectDescY = multiSelectY + multiSelectArrow.getHeight() + ScreenUtil.dpToPx(5);
        int multiSelectDescX = multiSelectX - multiSelectDesc.getWidth() + ScreenUtil.dpToPx(20);
        canvas.drawBitmap(multiSelectDesc, multiSelectDescX, multiSelectDescY, null);

        int preciseDescY = preciseY + preciseArrow.getHeight() + ScreenUtil.dpToPx(5);
        int preciseDescX = preciseX - preciseDesc.getWidth() + ScreenUtil.dpToPx(20);
        canvas.drawBitmap(preciseDesc, preciseDescX, preciseDescY, null);

        int auxiliaryDescY = auxiliaryY + auxiliaryArrow.getHeight() + ScreenUtil.dpToPx(5);
        int auxiliaryDescX = auxiliaryX - auxiliaryDesc.getWidth() + ScreenUtil.dpToPx(25);
        canvas.drawBitmap(auxiliaryDesc, auxiliaryDescX, auxiliaryDescY, null);

        // This runs on every draw. It keeps the button's X 106 dp left of the auxiliary
        // description's right edge and its Y 34 dp below that description's bottom.
        okButton.setX(auxiliaryDescX + auxiliaryDesc.getWidth() - ScreenUtil.dpToPx(106));
        okButton.setY(
                auxiliaryDescY + auxiliaryDesc.getHeight() + ScreenUtil.dpToPx(34));
    }
}
