/*
 * Shows one GuideView subclass, chosen by an integer type, in a full-screen focusable popup. The
 * popup dismisses itself when that view reports the guide finished. Callers construct it with a
 * type and then pass the screen's view to setTargetView, so the guide can measure what to
 * highlight.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class GuidePopupWindow extends PopupWindow implements GuideView.OnGuideFinishListener
{
    private int guideType;
    private GuideView guideView;
    protected Context context;

    public GuidePopupWindow(Context context, int guideType)
    {
        super(context);
        this.context = context;
        this.guideType = guideType;
        initGuide();
    }

    private void initGuide()
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup registers itself as the finish listener, so any finish path in the guide view
        // ends in dismiss().
        guideView = createGuideView();
        guideView.setGuideFinishListener(this);
        setContentView(guideView);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Disabling clipping lets the full-size window extend over the screen edges, including the
        // status bar area that GuideView's close button offsets against.
        setClippingEnabled(false);
    }

    private GuideView createGuideView()
    {
        GuideView guideView = null;
        // Types 0 to 7 pick a guide. Any other value gives a plain GuideView, which only dims the
        // screen with no hole and finishes on any tap.
        switch(guideType)
        {
            case 0:
            {
                guideView = new EditMenuGuideView(context);
                break;
            }
            case 1:
            {
                guideView = new PaintOptionGuideView(context);
                break;
            }
            case 2:
            {
                guideView = new LayerGuideView(context);
                break;
            }
            case 3:
            {
                guideView = new EditDiaryInfoGuideView(context);
                break;
            }
            case 4:
            {
                guideView = new DiaryBookSettingGuideView(context);
                break;
            }
            case 5:
            {
                guideView = new PictureGuideView(context);
                break;
            }
            case 6:
            {
                guideView = new TextGuideView(context);
                break;
            }
            case 7:
            {
                guideView = new MultiSelectGuideView(context);
                break;
            }
            default:
            {
                guideView = new GuideView(context);
                break;
            }
        }
        return guideView;
    }

    public void setTargetView(View operatingView)
    {
        // Each guide decides what to do with the view. The base GuideView ignores it.
        guideView.setOperatingView(operatingView);
    }

    @Override
    public void onGuideFinish()
    {
        dismiss();
    }
}
