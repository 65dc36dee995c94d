/*
 * A full-screen overlay base class. onDraw fills the whole view with a translucent colour and,
 * when maskPath holds a shape, erases that shape so the target underneath shows through.
 * Subclasses fill maskPath in setOperatingView and draw their own arrow and description images
 * after calling super.onDraw. okButton is theirs to place, while closeButton stays near the
 * top-left below the status bar. A click on the overlay or on either button reports finish to the
 * listener unless a subclass intercepts it.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class GuideView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Shared with subclasses. While it is empty, no hole is cut.
     */
    protected Path maskPath;
    private RectF maskRect;
    private Paint maskPaint;
    private PorterDuffXfermode xfermode;

    protected ImageView okButton;
    private ImageView closeButton;

    protected OnGuideFinishListener guideFinishListener;

    public interface OnGuideFinishListener
    {
        void onGuideFinish();
    }

    public GuideView(Context context)
    {
        super(context);
        // initPaint calls initViews, which subclasses may override. That override runs inside this
        // constructor, before the subclass constructor body, so it may rely only on GuideView's
        // own fields.
        initPaint();
    }

    private void initPaint()
    {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#a8000000"));
        // DST_OUT clears the destination wherever the source is drawn, which turns the path into a
        // transparent hole in the dimmed layer.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPath = new Path();
        maskRect = new RectF();
        // ViewGroups skip onDraw by default, so without this call neither the mask nor any
        // subclass images would be drawn.
        setWillNotDraw(false);
        initViews();
    }

    protected void initViews()
    {
        // The overlay itself is clickable, so a tap anywhere on it finishes the guide in the base
        // class.
        this.setOnClickListener(this);
        okButton = new ImageView(getContext());
        okButton.setOnClickListener(this);
        okButton.setImageResource(R.drawable.ic_novice_guide_ok);
        addView(okButton);
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(this);
        closeButton.setImageResource(R.drawable.ic_guide_close);
        addView(closeButton);
        closeButton.setX(ScreenUtil.dpToPx(15));
        // The status bar height is added because the popup covers the whole screen, including the
        // area behind the status bar.
        closeButton.setY(ScreenUtil.getStatusBarHeight() + ScreenUtil.dpToPx(15));
    }

    public void setOperatingView(View operatingView)
    {
    }

    public void setGuideFinishListener(OnGuideFinishListener listener)
    {
        guideFinishListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        maskRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRect(maskRect, maskPaint);
        // cut the highlighted area out of the dimmed overlay
        if(!maskPath.isEmpty())
        {
            // The transfer mode is set only for the path and cleared afterwards, so the next
            // frame's full-rectangle fill paints normally.
            maskPaint.setXfermode(xfermode);
            canvas.drawPath(maskPath, maskPaint);
            maskPaint.setXfermode(null);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener, clicks do nothing.
        if(guideFinishListener != null)
        {
            guideFinishListener.onGuideFinish();
        }
    }

    /**
     * Adds the left of the view and of each ancestor. getViewTop and getViewBottom subtract
     * ScrollView scrolling; the other helpers do not.
     */
    public int getViewLeft(View data)
    {
        int result = data.getLeft();
        ViewParent view = data.getParent();
        while((view instanceof ViewGroup))
        {
            result += ((ViewGroup) view).getLeft();
            view = view.getParent();
        }
        return result;
    }

    /**
     * This subtracts the scroll of any ScrollView ancestor. For example, a view at top 50 inside a
     * ScrollView at top 200 scrolled by 120 gives 130, plus the offsets of further ancestors.
     */
    public int getViewTop(View data)
    {
        int result = data.getTop();
        ViewParent view = data.getParent();
        while((view instanceof ViewGroup))
        {
            result += ((ViewGroup) view).getTop();
            if(view instanceof ScrollView)
            {
                result -= ((ScrollView) view).getScrollY();
            }
            view = view.getParent();
        }
        return result;
    }

    /**
     * The view's own right is added to its ancestors' lefts, giving its right edge in the same
     * coordinates as getViewLeft.
     */
    public int getViewRight(View data)
    {
        int result = data.getRight();
        ViewParent view = data.getParent();
        while(view != null && (view instanceof ViewGroup))
        {
            result += ((ViewGroup) view).getLeft();
            view = view.getParent();
        }
        return result;
    }

    public int getViewBottom(View data)
    {
        int result = data.getBottom();
        ViewParent view = data.getParent();
        while(view != null && (view instanceof ViewGroup))
        {
            result += ((ViewGroup) view).getTop();
            if(view instanceof ScrollView)
            {
                result -= ((ScrollView) view).getScrollY();
            }
            view = view.getParent();
        }
        return result;
    }

    /**
     * This is the midpoint of the two edges. For example, left 100 and right 180 give 140.
     */
    public int getViewCenterX(View data)
    {
        int left = getViewLeft(data);
        int right = getViewRight(data);
        return left + (right - left) / 2;
    }
}
