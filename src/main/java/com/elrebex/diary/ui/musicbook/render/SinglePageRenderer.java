/*
 * Renders a single-page flip book onto the page-flip widget's two texture slots, drawing each page
 * into a shared bitmap through frontCanvas and falling back to a white "loading" placeholder while
 * the provider cannot supply the page. onSurfaceChanged must run first, because it allocates
 * pageBitmap and backBitmap and computes the 9:16 pageRect that every draw method lays out
 * against. On each frame, drawFrame fills whichever slot the current flip direction needs and then
 * reports touchState to the handler. isPageReady settles touchState and pageIndex when an
 * automatic flip finishes. The setters and setPageIndex raise reload flags that force slots to be
 * redrawn on later frames.
 */
package com.elrebex.diary.ui.musicbook.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elrebex.diary.ui.musicbook.PageInfo;
import com.elrebex.diary.util.QrCodeUtils;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_model.model.PrintEndPageModel;
import com.elrebex.m_model.model.UserInfo;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.eschao.android.widget.pageflip.PageFlipState;
import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;

public class SinglePageRenderer extends BasePageRenderer {
    private boolean pageLoaded; // 当前页是否加载完成

    /**
     * When set, drawFrame redraws the matching texture slot even though it already holds a
     * texture. They stay true after a failed draw so that later frames retry the draw.
     */
    private boolean needsBackwardReload = false;
    private boolean needsForwardReload = false;

    /** 绘制范围 */
    protected RectF pageRect = new RectF();
    /** 内容展示范围 */
    protected RectF contentRect = new RectF();
    /** 封面画面渲染范围 */
    private RectF renderRect = new RectF();
    /**
     * Rounded-rectangle outline of renderRect, rebuilt by updateClipRect and used as the mask for
     * renderType 1 covers.
     */
    private Path clipPath = new Path();

    /**
     * Created lazily on the first masked cover. SRC_IN keeps the cover's pixels only where the
     * mask path was already painted.
     */
    protected PorterDuffXfermode xfermode;
    // 分享二维码缓存
    private String shareUrl;
    /**
     * Each QR bitmap is kept with the URL it encodes and is regenerated only when that URL changes
     * or the bitmap is missing.
     */
    private Bitmap shareQrBitmap = null;
    // 下载二维码缓存
    private String downloadUrl;
    private Bitmap downloadQrBitmap = null;

    public SinglePageRenderer(Context context, PageFlip pageFlipView, Handler handler, int index) {
        super(context, pageFlipView, handler, index);
    }

    @Override
    public void drawFrame() {
        // With no provider there is nothing to draw, and no status message is sent for this frame.
        if (null == bitmapProvider) {
            return;
        }

        // 页数范围
        int bitmapCount = bitmapProvider.getBitmapCount();
        // Clamps to 0..bitmapCount inclusive. With 10 bitmaps, an index of 12 becomes 10 and -1
        // becomes 0.
        pageIndex = Math.max(0, pageIndex);
        pageIndex = Math.min(pageIndex, bitmapCount);

        pageFlipView.deleteUnusedTextures();
        Page pageFlip = pageFlipView.getFirstPage();
        // touchState 0 or 1 takes the flip-drawing path, which fills the second slot for a forward
        // flip and the first slot otherwise. State 2 shows the settled page.
        if (touchState == 1
                ||  touchState == 0) {
            // 翻页中
            if (pageFlipView.getFlipState() == PageFlipState.FORWARD_FLIP) {
                // 前进翻页
                int forwardPageIndex = pageIndex + 1;
                // 判断后一页面是否已经加载
                boolean needFlipForward = !pageFlip.isSecondTextureSet() || needsForwardReload;
                // A new forward page is drawn only when the second slot is empty or a reload was
                // requested, so the page is not rebuilt on every animation frame.
                if (needFlipForward) {
                    if (bitmapProvider.isPageFlippable(forwardPageIndex)) {
                        drawPage(forwardPageIndex);
                        // pageBitmap is shared by every draw, so it is handed to the slot at once,
                        // before any later drawPage call overwrites it.
                        pageFlip.setSecondTexture(pageBitmap);
                        needsForwardReload = false;
                    } else {
                        // The loading placeholder goes in only when pageFlip.isSecondTextureSet() is false.
                        // needsForwardReload stays true, so each following frame tries the page
                        // again until it becomes flippable.
                        if (!pageFlip.isSecondTextureSet()) {
                            pageFlip.setSecondTexture(backBitmap);
                        }
                        needsForwardReload = true;
                    }
                }
            } else {
                // 后退翻页
                // 判断前一页面是否已经加载
                boolean needFlipBackward = !pageFlip.isFirstTextureSet() || needsBackwardReload;
                if (needFlipBackward) {
                    // The index steps back only when pageFlip.isFirstTextureSet() is false. A retry driven only by
                    // needsBackwardReload reuses the index already lowered, so one backward flip
                    // never moves it twice.
                    if (!pageFlip.isFirstTextureSet()) {
                        pageIndex--;
                    }

                    if (bitmapProvider.isPageFlippable(pageIndex)) {
                        drawPage(pageIndex);
                        pageFlip.setFirstTexture(pageBitmap);
                        needsBackwardReload = false;
                    } else {
                        if (!pageFlip.isFirstTextureSet()) {
                            pageFlip.setFirstTexture(backBitmap);
                        }
                        needsBackwardReload = true;
                    }
                }
            }
            // Runs even when the page was not ready, so the animation keeps moving and shows the
            // placeholder instead.
            pageFlipView.drawFlipFrame();
        } else if (touchState == 2) {
            // 检查背面是否需要更新
            boolean needUpdateBitmap = pageFlip.isFirstTextureSet() && !needsBackwardReload && !needsForwardReload ? false : true;
            // pageLoaded makes a page that was shown as a placeholder get retried on each frame
            // until the provider can supply it.
            if (needUpdateBitmap || !pageLoaded) {
                // 检查当前页面是否加载完成
                if (bitmapProvider.isPageFlippable(pageIndex)) {
                    drawPage(pageIndex);
                    pageFlip.setFirstTexture(pageBitmap);
                    pageLoaded = true;
                } else {
                    // The placeholder never replaces a real texture that is already in the slot.
                    // It only fills an empty slot.
                    if (!pageFlip.isFirstTextureSet()) {
                        pageFlip.setFirstTexture(backBitmap);
                    }
                    pageLoaded = false;
                }
            }

            pageFlipView.drawPageFrame();
        }

        // Sent once per drawn frame: what=1, with the touchState this frame used in arg1.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = touchState;
        handler.sendMessage(message);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d("SinglePageRender", "onSurfaceChanged: ");

        // The old bitmaps are released before new ones sized to the new surface replace them.
        if (backBitmap != null) {
            backBitmap.recycle();
        }

        if (pageBitmap != null) {
            pageBitmap.recycle();
        }

        Page pageFlip = pageFlipView.getFirstPage();
        // ARGB_8888 keeps the alpha that the masked cover drawing needs.
        pageBitmap = Bitmap.createBitmap((int) pageFlip.width(), (int) pageFlip.height(), Bitmap.Config.ARGB_8888);
        frontCanvas.setBitmap(pageBitmap);
        // This has to follow setBitmap, because it reads frontCanvas's size, and precede the
        // placeholder text below, which is centred on pageRect.
        updateContentRect();

        // The placeholder is opaque, so RGB_565 is enough. It is painted once here and reused for
        // every unready page.
        backBitmap = Bitmap.createBitmap((int) pageFlip.width(), (int) pageFlip.height(), Bitmap.Config.RGB_565);
        backCanvas.setBitmap(backBitmap);
        backCanvas.drawColor(Color.WHITE);

        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextSize(ScreenUtil.dpToPx(20f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        backCanvas.drawText("加载中...", pageRect.centerX(), pageRect.centerY(), textPaint);
    }

    @Override
    public boolean isPageReady(int pageCount) {
        // Only a page count of 1 is handled here. Any other count returns false and leaves
        // touchState unchanged.
        if (pageCount == 1) {
            // While the flip is still animating, the frame stays in flip mode (state 1).
            if (pageFlipView.animating()) {
                touchState = 1;
                return true;
            }

            // 自动翻页结束
            PageFlipState pageFlipState = pageFlipView.getFlipState();
            if (pageFlipState == PageFlipState.END_WITH_BACKWARD) {
                // 结束于后翻，保持当前页不变
            } else if (pageFlipState == PageFlipState.END_WITH_FORWARD) {
                // 结束于前翻，跳到前翻之后的页
                pageFlipView.getFirstPage().setFirstTextureWithSecond();
                pageIndex++;
            }

            // Any finished flip, forward or backward, returns the frame to the settled-page mode.
            touchState = 2;
            return true;
        }
        return false;
    }

    public void drawPage(int i) {
        // The page area is cleared to white first, so a page that later returns early for missing
        // data shows up blank and not with the previous page's content.
        paint.setColor(Color.WHITE);
        frontCanvas.drawRect(pageRect, paint);
        if (bitmapProvider == null)
            return;

        PageInfo pageInfo = bitmapProvider.getPageInfo(i);
        if (null == pageInfo)
            return;

        // The flags are tested in order, so a page marked both selected and editable is drawn by
        // drawEmptyPage, which draws nothing past the white fill.
        if (pageInfo.isSelected) {
            drawEmptyPage(pageInfo);
        } else if (pageInfo.isEditable) {
            drawEditablePage(pageInfo);
        } else if (pageInfo.usesPrintPageNum) {
            drawEndPage(pageInfo);
        } else {
            drawTwoHalves(pageInfo);
        }
    }

    /**
     * 绘制手帐书封面
     */
    protected void drawEditablePage(PageInfo pageInfo) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The alignment is set before this early return, so it changes even when no cover is
        // drawn.
        if (null == pageInfo.diaryBook) {
            return;
        }

        DiaryBookModel diaryBook = pageInfo.diaryBook;
        Bitmap bitmap = bitmapProvider.loadBitmap(diaryBook.getDiaryBookCover());
        if (null == bitmap) {
            return;
        }

        int renderType = diaryBook.getRenderType();
        // renderRect must be updated before the cover is drawn into it and before the title is
        // centred on it.
        updateClipRect(renderType);

        // 裁剪封面外框
        if (renderType == 1) {
            if (xfermode == null) {
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            }
            // An offscreen layer confines SRC_IN to the mask drawn inside it. Drawing straight to
            // the canvas would mask against the white page instead.
            int layerId = frontCanvas.saveLayer(0, 0, frontCanvas.getWidth(), frontCanvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            frontCanvas.drawPath(clipPath, paint);
            // The xfermode is cleared right after use because paint is shared with every other
            // draw.
            paint.setXfermode(xfermode);
            frontCanvas.drawBitmap(bitmap, null, renderRect, paint);
            paint.setXfermode(null);
            frontCanvas.restoreToCount(layerId);
        } else {
            frontCanvas.drawBitmap(bitmap, null, renderRect, paint);
        }

        // 绘制记事书标题
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(pageRect.width() * 0.067f);
        textPaint.setFakeBoldText(true);
        // Baselines are fractions of the page height. On a 1920-pixel page the title sits at 1484,
        // the user name at 1574 and the description at 1824.
        int baseline = (int) (pageRect.height() * 0.773f);
        frontCanvas.drawText(diaryBook.getDiaryBookTitle(), renderRect.centerX(), baseline, textPaint);

        UserInfo userInfo = diaryBook.getUser();
        // A cover without a user skips both the name and the description line.
        if (null == userInfo) {
            return;
        }
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(pageRect.width() * 0.031f);
        baseline = (int) (pageRect.height() * 0.820f);
        frontCanvas.drawText(String.format("@%s", userInfo.getName()), renderRect.centerX(), baseline, textPaint);

        if (!TextUtils.isEmpty(diaryBook.getDiaryBookDesc())) {
            textPaint.setTextSize(pageRect.width() * 0.036f);
            textPaint.setColor(Color.parseColor("#999999"));
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            baseline = (int) (pageRect.height() * 0.950f);
            frontCanvas.drawText(String.format("—  %s  —", diaryBook.getDiaryBookDesc()), renderRect.centerX(), baseline, textPaint);
            textPaint.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * renderType 0 fills the whole page. Other types use an inset frame 89% of the page wide, with
     * a height of 1.11 times its width. For a 1080 by 1920 page at the origin, the frame is left
     * 59, top 120, right 1020 and bottom 1186.
     */
    private void updateClipRect(int renderType) {
        if (renderType == 0) {
            renderRect.set(pageRect);
        } else {
            int width = (int) (pageRect.width() * 0.890f);
            int left = (int) ((pageRect.width() - width) / 2 + pageRect.left);
            int top = (int) (pageRect.height() * 0.0625f);
            int right = left + width;
            int bottom = top + (int) (width * 1.11f);
            renderRect.set(left, top, right, bottom);
            // Type 2 widens the frame to the page's left, right and top edges but keeps the bottom
            // computed above, 1186 in the example.
            if (renderType == 2) {
                renderRect.left = pageRect.left;
                renderRect.top = pageRect.top;
                renderRect.right = pageRect.right;
            }
        }

        // The path is rebuilt on every call so it always matches the current renderRect, with
        // 5.3dp corners.
        clipPath.reset();
        clipPath.addRoundRect(renderRect, ScreenUtil.dpToPx(5.3f), ScreenUtil.dpToPx(5.3f), Path.Direction.CW);
    }

    /**
     * Draws the image in the top half of the page and the title bitmap in the bottom half. Both
     * are loaded through the provider from the page's paths.
     */
    protected void drawTwoHalves(PageInfo pageInfo) {
        Bitmap image = bitmapProvider.loadBitmap(pageInfo.imagePath);
        contentRect.left = pageRect.left;
        contentRect.right = pageRect.right;
        // Without the image, the title half is skipped as well.
        if (null != image) {
            contentRect.top = pageRect.top;
            contentRect.bottom = pageRect.centerY();
            frontCanvas.drawBitmap(image, null, contentRect, paint);
        } else {
            return;
        }

        Bitmap pageTitle = bitmapProvider.loadBitmap(pageInfo.pageTitle);
        if (null != pageTitle) {
            contentRect.top = pageRect.centerY();
            contentRect.bottom = pageRect.bottom;
            frontCanvas.drawBitmap(pageTitle, null, contentRect, paint);
        }
    }

    protected void drawEmptyPage(PageInfo pageInfo) {

    }

    /**
     * Lays out the closing page from the bottom up: two QR codes sit near the bottom edge, and the
     * text lines, divider, author and title are stacked upward from them.
     */
    protected void drawEndPage(PageInfo pageInfo) {
        PrintEndPageModel endPage = pageInfo.endPage;
        if (null == endPage) {
            return;
        }

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.parseColor("#666666"));
        float textX = (int) (pageRect.left + pageRect.width() * 0.106f);
        textPaint.setTextSize(pageRect.width() * 0.030f);

        // 绘制二维码
        int bottomMargin = (int) (pageRect.height() * 0.075f);
        int codeWidth = (int) (pageRect.width() * 0.092f);
        contentRect.left = textX;
        contentRect.right  = contentRect.left + codeWidth;
        // The codes are square, codeWidth on each side, placed at 7.5% of the page height above
        // its bottom.
        contentRect.top = pageRect.height() - bottomMargin - codeWidth;
        contentRect.bottom = contentRect.top + codeWidth;

        // 加载分享二维码图片
        if (!TextUtils.equals(endPage.shareDiaryBookUrl, shareUrl) ||
                shareQrBitmap == null) {
            shareUrl = endPage.shareDiaryBookUrl;
            shareQrBitmap = QrCodeUtils.createQrCode(endPage.shareDiaryBookUrl, codeWidth, codeWidth);
        }

        if (shareQrBitmap != null) {
            frontCanvas.drawBitmap(shareQrBitmap, null, contentRect, null);
            float description2Baseline = contentRect.bottom - ScreenUtil.dpToPx(1f);
            // The second caption line sits just above the bottom of the code. The first is one
            // text line (descent minus ascent) plus 1dp higher.
            float description1Baseline = description2Baseline - (textPaint.descent() - textPaint.ascent() + ScreenUtil.dpToPx(1f));
            frontCanvas.drawText("手帐书音乐", contentRect.right + frontCanvas.getWidth() * 0.022f, description2Baseline, textPaint);
            frontCanvas.drawText("扫描播放", contentRect.right + frontCanvas.getWidth() * 0.022f, description1Baseline, textPaint);
        }

        // 加载下载二维码图片
        contentRect.left = contentRect.right + (pageRect.width() * 0.244f);
        contentRect.right = contentRect.left + codeWidth;

        if (!TextUtils.equals(endPage.downloadUrl, downloadUrl) ||
                downloadQrBitmap == null) {
            downloadUrl = endPage.downloadUrl;
            downloadQrBitmap = QrCodeUtils.createQrCode(endPage.downloadUrl, codeWidth, codeWidth);
        }

        if (downloadQrBitmap != null) {
            frontCanvas.drawBitmap(downloadQrBitmap, null, contentRect, null);
            frontCanvas.drawText("下载APP",
                    contentRect.right + (pageRect.width() * 0.022f),
                    contentRect.bottom - ScreenUtil.dpToPx(1f),
                    textPaint);
        }


        float y = contentRect.top - ScreenUtil.dpToPx(22f);
        // The line step is twice the 0.030-width text size. On a 1080-wide page that gives 64.8
        // pixels between lines.
        float v = pageRect.width() * 0.03f * 2;
        frontCanvas.drawText("版权归属：本书内容归属创作者所有", textX, y, textPaint);
        y -= v;
        frontCanvas.drawText(String.format("创作时间：%s - %s", endPage.editStartTime, endPage.editEndTime), textX, y, textPaint);
        y -= v;
        frontCanvas.drawText(String.format("蓝莓书号：%s", endPage.bookNum), textX, y, textPaint);
        y -= v;
        frontCanvas.drawText(String.format("打印页数：%s", endPage.printPageNum), textX, y, textPaint);
        y -= v;
        frontCanvas.drawText(String.format("手帐篇数：%s", endPage.diaryCount), textX, y, textPaint);
        y -= v;
        frontCanvas.drawText(String.format("出  品  方：%s", endPage.producer), textX, y, textPaint);

        // The divider sits halfway up the 22.2%-of-height gap that is left above the producer
        // line.
        float dividerY = y - pageRect.height() * 0.222f / 2;
        paint.setColor(Color.parseColor("#adadad"));
        float dividerWidth = pageRect.width() * 0.490f;
        frontCanvas.drawLine(textX, dividerY, textX + dividerWidth, dividerY, paint);

        y -= pageRect.height() * 0.222f;
        if (!TextUtils.isEmpty(endPage.author)) {
            textPaint.setTextSize(pageRect.width() * 0.033f);
            frontCanvas.drawText(String.format("@%s  著", endPage.author), textX, y, textPaint);
        }

        y -= pageRect.height() * 0.041f;
        if (!TextUtils.isEmpty(endPage.diaryBookTitle)) {
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(pageRect.width() * 0.047f);
            frontCanvas.drawText(endPage.diaryBookTitle, textX, y, textPaint);
            textPaint.setFakeBoldText(false);
        }
    }

    /**
     * Fits the largest 9:16 rectangle inside the canvas and centres it. A 1200 by 1920 canvas is
     * wider than 9:16, so the page becomes 1080 by 1920 with left at 60. A 1080 by 1920 canvas is
     * exactly 9:16 and takes the else branch, giving 1080 by 1920 at 0.
     */
    protected void updateContentRect() {
        float rectWidth;
        float rectHeight;
        // 宽高比大于9:16
        if ((float)frontCanvas.getWidth() / frontCanvas.getHeight() > 9.0f / 16) {
            rectHeight = frontCanvas.getHeight();
            rectWidth = 9.0f / 16 * frontCanvas.getHeight();
        } else {
            rectWidth = frontCanvas.getWidth();
            rectHeight = frontCanvas.getWidth() / (9.0f / 16);
        }
        pageRect.left = (frontCanvas.getWidth() - rectWidth) / 2;
        pageRect.top = (frontCanvas.getHeight() - rectHeight) / 2;
        pageRect.right = pageRect.left + rectWidth;
        pageRect.bottom = pageRect.top + rectHeight;
    }

    @Override
    public boolean hasNextPage() {
        if (bitmapProvider != null) {
            // Because of the inclusive clamp in drawFrame, the last index for which this returns
            // true is one less than the bitmap count.
            return pageIndex < bitmapProvider.getBitmapCount();
        } else {
            return false;
        }
    }

    @Override
    public boolean tryFlipBackward() {
        // Backward flips are refused at index 1 and below. Otherwise the current texture is copied
        // into the second slot so that the flip animates away from it, and drawFrame lowers
        // pageIndex only when the first slot reports no texture.
        if (pageIndex > 1) {
            pageFlipView.getFirstPage().setSecondTextureWithFirst();
            return true;
        }
        return false;
    }

    public void setNeedsBackwardReload(boolean needsBackwardReload) {
        this.needsBackwardReload = needsBackwardReload;
    }

    public void setNeedsForwardReload(boolean needsForwardReload) {
        this.needsForwardReload = needsForwardReload;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Setting the index it already has leaves the reload flags untouched, which avoids
        // needless redraws.
        if (pageIndex == this.pageIndex) {
            return;
        }

        this.pageIndex = pageIndex;
        // A jump to a new index makes both slots stale, so both are marked for redrawing on the
        // following frames.
        needsBackwardReload = true;
        needsForwardReload = true;
    }
}
