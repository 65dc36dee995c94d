/*
 * Adds a small badge near the icon's top-right corner of the home menu icon, drawn only while
 * AppConfigManager reports printing enabled. The badge is placed relative to the bounds that the
 * base class fills during super.onDraw, so the base drawing must run first.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.elrebex.diary.R;
import com.elrebex.diary.manager.AppConfigManager;
import com.elrebex.m_common.util.ScreenUtil;

public class HomeShopMenuImageView extends HomeMenuImageView {
    private Bitmap printBitmap;

    public HomeShopMenuImageView(Context context) {
        super(context);
    }

    public HomeShopMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!AppConfigManager.getInstance().isPrintEnabled()) {
            return;
        }

        // Decoded once on first need and kept for later frames.
        if(printBitmap == null) {
            printBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_print);
        }
        // Places the badge's left edge 5dp inside the icon's right edge and its bottom 5dp below
        // the icon's top, so it overlaps the corner.
        canvas.drawBitmap(printBitmap, bounds.right - ScreenUtil.dpToPx(5.0F), bounds.top - printBitmap.getHeight() + ScreenUtil.dpToPx(5.0F), null);
    }
}
