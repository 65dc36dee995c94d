/*
 * Converts the editor's fixed dp sizes to pixels once, at class load, and works out page and
 * screen measurements from the current screen width. getPaintWidth maps a paint type and a width
 * slot to one of these pixel sizes. The page methods give the height of one page for a chosen
 * aspect ratio, which the editor uses to size its canvas and place page dividers.
 */
package com.elrebex.diary;

import com.elrebex.diary.ui.paint.PaintType;
import com.elrebex.m_common.util.ScreenUtil;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ScreenDimens {

    /**
     * Glide transformation with an 8 dp corner radius, shared by every image load that applies it.
     */
    public static final RoundedCorners roundedTransform = new RoundedCorners(ScreenUtil.dpToPx(8));

    // 非颜色画笔宽度
    public static final int sizeSmall = ScreenUtil.dpToPx(13);
    public static final int sizeMedium = ScreenUtil.dpToPx(20);
    public static final int sizeLarge = ScreenUtil.dpToPx(30);
    public static final int sizeXLarge = ScreenUtil.dpToPx(40);

    /**
     * Default width for non-colour paint, the same value that slot 2 gives.
     */
    public static final int sizeDefault = sizeLarge;

    // 颜色画笔宽度
    public static final int strokeThin = ScreenUtil.dpToPx(1.333f);
    public static final int strokeNormal = ScreenUtil.dpToPx(2.333f);
    public static final int strokeMedium = ScreenUtil.dpToPx(4.333f);
    public static final int strokeThick = ScreenUtil.dpToPx(6.333f);
    public static final int strokeMax = ScreenUtil.dpToPx(8f);

    /**
     * Slots 5 to 7 widen only colour paint; every other paint type stays at sizeXLarge there.
     */
    public static final int strokeWide = ScreenUtil.dpToPx(13.667f);
    public static final int strokeWider = ScreenUtil.dpToPx(19.333f);
    public static final int strokeWidest = ScreenUtil.dpToPx(24.667f);

    /**
     * 根据画笔类型和序号提取画笔宽度
     *
     * @param index 序号
     * @return 画笔宽度
     */
    public static float getPaintWidth(PaintType paintType, int index) {
        float width = 0;
        // Slots 0 to 7 give widths in rising order, and for non-colour paint slots 3 to 7 all give
        // sizeXLarge. Any other index, including a negative one, falls back to the slot 2 value;
        // for example, index 9 with COLOR gives strokeMedium.
        switch (index) {
            case 0:
                width = paintType == PaintType.COLOR? strokeThin: sizeSmall;
                break;
            case 1:
                width = paintType == PaintType.COLOR? strokeNormal: sizeMedium;
                break;
            case 2:
                width = paintType == PaintType.COLOR? strokeMedium: sizeLarge;
                break;
            case 3:
                width = paintType == PaintType.COLOR? strokeThick: sizeXLarge;
                break;
            case 4:
                width = paintType == PaintType.COLOR? strokeMax: sizeXLarge;
                break;
            case 5:
                width = paintType == PaintType.COLOR? strokeWide: sizeXLarge;
                break;
            case 6:
                width = paintType == PaintType.COLOR? strokeWider: sizeXLarge;
                break;
            case 7:
                width = paintType == PaintType.COLOR? strokeWidest: sizeXLarge;
                break;
            default:
                width = paintType == PaintType.COLOR? strokeMedium: sizeLarge;
                break;
        }
        return width;
    }

    public static final int sizeCell = ScreenUtil.dpToPx(18);

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth();
    }

    /**
     * 16:9比例下的单页高度
     *
     * @return 单页高度
     */
    public static int getPageWidth() {
        // Returns the 16:9 page height from ratio type 1, the same value BaseEditorPage uses to
        // space its page dividers.
        return getPageHeight(1);
    }

    /**
     * Only ratio type 2 gives a square page. Every other value gives width × 16 / 9 rounded up;
     * for example, width 1080 gives 1920, and width 1000 gives 1778 from 1777.78.
     */
    public static int getPageHeight(int ratioType) {
        //长宽比为16:9、1:1
        if (ratioType == 2) {
            return getScreenWidth();
        }
        return (int) Math.ceil((getScreenWidth() * 16f) / 9f);
    }

    /**
     * 16:9比例下单页高度的一半
     *
     * @return 单页高度的一半
     */
    public static int getHalfPageWidth() {
        // Integer half of the 16:9 page height, so an odd height loses its half pixel; for
        // example, 1778 gives 889.
        return getPageWidth() / 2;
    }

    /**
     * 判断屏幕高宽比是否小于17.5:9
     */
    public static boolean isNarrowScreen() {
        float screenWidth = ScreenUtil.getScreenWidth();
        float screenHeight = ScreenUtil.getScreenHeight();
        // Height over width is compared with 17.5 / 9 in floating point. For example, 1080 × 1920
        // gives 1.78 and counts as narrow, while 1080 × 2340 gives 2.17 and does not.
        return screenHeight / screenWidth < 1.9444444f;
    }
}
