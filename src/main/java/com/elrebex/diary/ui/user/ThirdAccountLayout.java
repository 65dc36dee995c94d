/*
 * Draws three login icons as bitmaps in one row, handles taps on them itself, and can mark one
 * icon with an extra bitmap above it. onMeasure fixes the height to one icon plus that marker. The
 * first onDraw works out the icon positions from the laid-out size. onTouchEvent matches the x of
 * the press against those positions and calls the listener on release.
 */
package com.elrebex.diary.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class ThirdAccountLayout extends LinearLayout
{
    private Paint paint;
    private Bitmap qqIcon;
    private Bitmap weiboIcon;
    private Bitmap wechatIcon;
    private Bitmap lastLoginIcon;
    private int qqIconX;
    private int weiboIconX;
    private int wechatIconX;
    private int iconY;

    private int iconWidth;
    private int iconHeight;

    private OnThirdAccountIconClickListener listener;

    private float touchDownX;

    // 0:没有登陆过第三方 1:qq 2:wechat 3:weibo
    private int lastLoginType = -1;

    public ThirdAccountLayout(Context context)
    {
        super(context);
        initResources();
    }

    public ThirdAccountLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initResources();
    }

    private void initResources()
    {
        // LinearLayout skips onDraw by default, so no icon would appear without this.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        qqIcon = BitmapFactory.decodeResource(getResources(), R.drawable.login_icon_qq);
        weiboIcon = BitmapFactory.decodeResource(getResources(), R.drawable.login_icon_microblog);
        wechatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.login_icon_wechat);
        lastLoginIcon = BitmapFactory.decodeResource(getResources(), R.drawable.last_login);

        // All three icons are placed using the size of qqIcon.
        iconWidth = qqIcon.getWidth();
        iconHeight = qqIcon.getHeight();
    }

    public void setOnThirdAccountIconClickListener(OnThirdAccountIconClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A zero position means not yet computed, because the size is only known after layout.
        if (qqIconX == 0 || iconY == 0)
        {
            computeLayout();
        }

        canvas.drawBitmap(qqIcon, qqIconX, iconY, paint);
        canvas.drawBitmap(weiboIcon, weiboIconX, iconY, paint);
        canvas.drawBitmap(wechatIcon, wechatIconX, iconY, paint);

        // 从来没有使用三方登录过
        if (lastLoginType == 0)
        {
            return;
        }

        // draw last login arrow icon
        int iconX = 0;
        // Puts the marker's bottom 3dp below the top of the icons, so it overlaps them slightly;
        // its left edge goes at the chosen icon's centre.
        int iconCenterY = iconY - lastLoginIcon.getHeight() + ScreenUtil.dpToPx(3);
        switch (lastLoginType)
        {
            case 1:// QQ
                iconX = qqIconX + iconWidth / 2;
                break;
            case 2:// WECHAT
                iconX = wechatIconX + iconWidth / 2;
                break;
            case 3:// WEIBO
                iconX = weiboIconX + iconWidth / 2;
                break;
        }

        // The default of -1, and any type outside 1 to 3, leave iconX at 0, so no marker is drawn.
        if (iconX > 0)
        {
            canvas.drawBitmap(lastLoginIcon, iconX, iconCenterY, paint);
        }
    }

    private void computeLayout()
    {
        // qqIconX centres the middle icon, and the other two sit 50dp plus one icon width to
        // either side; e.g. width 1080, iconWidth 120 and 50dp = 150px give 210, 480 and 750.
        qqIconX = (getWidth() - iconWidth) / 2;
        weiboIconX = qqIconX + ScreenUtil.dpToPx(50) + iconWidth;
        wechatIconX = qqIconX - ScreenUtil.dpToPx(50) - iconWidth;
        // Bottom-aligns the icons, leaving the space above for the marker; the clamp stops them
        // going above the view's top when the view is shorter than an icon.
        iconY = getHeight() - iconHeight;
        iconY = Math.max(iconY, 0);
    }

    public void setLastLoginType(int lastLoginType)
    {
        this.lastLoginType = lastLoginType;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width comes from the spec whatever its mode; the height is always one icon plus the
        // marker.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), qqIcon.getHeight() + lastLoginIcon.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (listener == null)
        {
            return super.onTouchEvent(event);
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Only the x of the press is tested, with inclusive bounds, and y is ignored; a
                // press outside all three ranges uses up the touch without any callback.
                if (touchDownX >= wechatIconX && touchDownX <= wechatIconX + wechatIcon.getWidth())
                {
                    listener.onWechatClick();
                }
                else if (touchDownX >= qqIconX && touchDownX <= qqIconX + qqIcon.getWidth())
                {
                    // A tap on the QQ icon is reported through onQQClick().
                    listener.onQQClick();
                }
                else if (touchDownX >= weiboIconX && touchDownX <= weiboIconX + weiboIcon.getWidth())
                {
                    listener.onWeiboClick();
                }

                break;
        }
        // Returning true keeps the up event coming after the down.
        return true;
    }

    public interface OnThirdAccountIconClickListener
    {
        void onQQClick();
        void onWeiboClick();
        void onWechatClick();
    }
}
