/*
 * Walks the user through six steps: items 0 to 4 of a MenuBottomBar, then an OK icon. For each
 * step, initPaint finds the target view, sums its offsets up the parent chain, cuts a circle over
 * it into maskPath and passes its rectangle to setIconPosition. setIconPosition loads that step's
 * arrow and description images and positions them and the OK button. Tapping the OK button or the
 * overlay advances the step until step 5, after which the next tap reports the guide finished. The
 * step, bitmaps and positions are shared fields that each step overwrites.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.elrebex.diary.R;
import com.elrebex.diary.ui.edit.MenuBottomBar;
import com.elrebex.m_common.util.ScreenUtil;

public class EditMenuGuideView extends GuideView
{
    private MenuBottomBar menuBar;
    private ImageView okView;
    /**
     * Ranges from 0 to 5. Values 0 to 4 index the bar's items, and 5 selects okView. onClick never
     * raises it past 5.
     */
    private int step = 0;

    private Bitmap arrowBitmap;
    private Bitmap descBitmap;

    private int arrowX, arrowY;
    private int descX, descY;

    public EditMenuGuideView(Context context)
    {
        super(context);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
    }

    @Override
    public void setOperatingView(View operatingView)
    {
        super.setOperatingView(operatingView);
        // Both views are looked up right away, so operatingView must already contain these ids.
        // Only the measuring is deferred.
        menuBar = (MenuBottomBar) operatingView.findViewById(R.id.ll_bottom_bar);
        okView = operatingView.findViewById(R.id.iv_ok);
        // The first step is posted so the target views have their laid-out sizes and positions
        // when measured.
        operatingView.post(new Runnable()
        {
            @Override
            public void run()
            {
                initPaint();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Taps on the overlay itself count as "next". Any other view, such as the close button,
        // goes to GuideView, which finishes the guide at once.
        if(v == okButton || v == this)
        {
            // At the last step, a tap finishes the guide. If no listener is set, nothing happens
            // and the overlay stays.
            if(step >= 5)
            {
                if(guideFinishListener != null)
                {
                    guideFinishListener.onGuideFinish();
                }
            } else
            {
                // The step is advanced before re-measuring, so for example going from 4 to 5 moves
                // the highlight from the last bar item to okView.
                step++;
                initPaint();
            }
        } else
        {
            super.onClick(v);
        }
    }

    private void initPaint()
    {
        View view = null;
        if(step <= 4)
        {
            view = menuBar.getItemView(step);
        } else
        {
            view = okView;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float radius = Math.min(width, height) / 2.0F;
        float x1 = 0;
        float y1 = 0;

        // accumulate offsets of all parents to get the position on screen
        x1 = view.getLeft();
        y1 = view.getTop();
        ViewParent parent = view.getParent();
        // This adds the left and top of every ViewGroup ancestor up to the root. It subtracts no
        // scroll offset, unlike getViewTop.
        while(parent != null && parent instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) parent;
            x1 += group.getLeft();
            y1 += group.getTop();
            parent = parent.getParent();
        }

        // The path is reset so only the current step's circle is cut out.
        maskPath.reset();
        maskPath.addCircle(x1 + width / 2.0F, y1 + height / 2.0F, radius, Path.Direction.CW);
        setIconPosition(new Rect((int) x1, (int) y1, (int) (x1 + width), (int) (y1 + height)));
        invalidate();
    }

    private void setIconPosition(Rect rect)
    {
        // The bitmaps are loaded first because every position below depends on the new images'
        // sizes.
        loadBitmaps();
        switch(step)
        {
            // Steps 0 to 4 put the arrow 5 dp above the item and the description 5 dp above the
            // arrow. They differ only in the horizontal anchor. For example, rect.top=1800, a 100
            // px arrow and dpToPx(5)=15 give arrowY=1685, and a 200 px description then gives
            // descY=1470.
            case 0:
            {
                arrowX = rect.centerX();
                arrowY = rect.top - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                descX = arrowX;
                descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
                break;
            }
            case 1:
            {
                arrowX = rect.centerX();
                arrowY = rect.top - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                descX = rect.left;
                descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
                break;
            }
            case 2:
            {
                arrowX = rect.centerX();
                arrowY = rect.top - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                descX = rect.left - ScreenUtil.dpToPx(5);
                descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
                break;
            }
            case 3:
            {
                // The arrow's right edge is on the item's centre, and the description starts two
                // thirds of its own width to the left of the arrow.
                arrowX = rect.centerX() - arrowBitmap.getWidth();
                arrowY = rect.top - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                descX = arrowX - descBitmap.getWidth() * 2 / 3;
                descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
                break;
            }
            case 4:
            {
                arrowX = rect.centerX() - arrowBitmap.getWidth();
                arrowY = rect.top - arrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
                descX = arrowX - descBitmap.getWidth() * 2 / 3;
                descY = arrowY - descBitmap.getHeight() - ScreenUtil.dpToPx(5);
                break;
            }
            // For step 5, the arrow goes 5 dp below okView and the description is centred on the
            // screen below the arrow.
            default:
            {
                arrowX = rect.centerX() - arrowBitmap.getWidth();
                arrowY = rect.bottom + ScreenUtil.dpToPx(5);
                descX = (ScreenUtil.getScreenWidth() - descBitmap.getWidth()) / 2;
                descY = arrowY + arrowBitmap.getHeight() + ScreenUtil.dpToPx(5);
                break;
            }
        }

        // The button's X follows each step's description left edge.
        okButton.setX(descX + (descBitmap.getWidth() - ScreenUtil.dpToPx(106)) / 2);
        // The button sits above the description while the arrows point down at the bar, and below
        // it for the final step, where the images are under the target.
        if(step <= 4)
        {
            okButton.setY(descY - ScreenUtil.dpToPx(81));
        } else
        {
            okButton.setY(descY + descBitmap.getHeight() + ScreenUtil.dpToPx(43));
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // arrowY is 0 and arrowBitmap is null until the posted first initPaint has run.
        if(arrowY == 0 || arrowBitmap == null)
        {
            return;
        }

        canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
        canvas.drawBitmap(descBitmap, descX, descY, null);
    }

    private void loadBitmaps()
    {
        // Every reachable step from 0 to 5 has a case, so both bitmaps are always replaced
        // together.
        switch(step)
        {
            case 0:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_wallpaper_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_wallpaper_desc);
                break;
            }
            case 1:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_picture_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_picture_desc);
                break;
            }
            case 2:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_sticky_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_sticky_desc);
                break;
            }
            case 3:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_text_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_text_desc);
                break;
            }
            case 4:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_paint_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_paint_desc);
                break;
            }
            case 5:
            {
                arrowBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_save_arrow);
                descBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_guide_save_desc);
                break;
            }
        }
    }
}
