/*
 * Draws a diary book cover inside a fixed-aspect rectangle and reports taps on it. Setting a book
 * model triggers loadCover, which fills bookCover either by decoding a local resource or through
 * Glide into coverTarget. The target's callbacks switch between the placeholder and the loaded
 * bitmap, then invalidate. Each onDraw recomputes bookRect and passes it to the drawer with the
 * padding, bitmap, render type and icon flag.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elrebex.diary.util.DiaryBookDrawer;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.diary.util.BitmapCache;
import com.elrebex.m_model.model.diarybook.DiaryBookModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DiaryBookView extends View {

    /**
     * Single-tap callbacks. Only one fires per tap, and the setting icon takes priority.
     */
    public interface DiaryBookListener {
        void onSettingIconClick(DiaryBookView diaryBookView);

        void onBookClick(DiaryBookView diaryBookView);
    }

    protected RectF bookRect;
    // 封面图
    protected Bitmap bookCover;
    // 默认封面
    protected Bitmap holderBitmap;
    protected boolean needSettingIcon;
    protected GestureDetector gestureDetector;
    protected DiaryBookModel diaryBookModel;
    protected SimpleTarget<Bitmap> coverTarget;
    protected DiaryBookDrawer settingIconDrawer;
    protected int renderType;
    protected int padding;
    private DiaryBookListener listener;

    public DiaryBookView(Context context) {
        super(context);
        initView();
    }

    public DiaryBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        bookRect = new RectF();
        settingIconDrawer = new DiaryBookDrawer(getContext());
        // The placeholder is decoded once and shared through the cache under a fixed key, so later
        // views reuse the same bitmap.
        holderBitmap = BitmapCache.getInstance().getBitmap("diary_holder_image");
        if (holderBitmap == null) {
            holderBitmap = BitmapFactory.decodeResource(getResources(), com.elrebex.diary.R.drawable.diary_holder_pic);
            BitmapCache.getInstance().putBitmap("diary_holder_image", holderBitmap);
        }

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture. Without it the detector would not receive the
                // rest of the sequence, and single taps would never be reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener == null)
                    return true;

                float tapX = e.getX();
                float tapY = e.getY();

                if (settingIconDrawer.hasSettingIcon()) {
                    // A tap inside the icon counts only as an icon click, even where the icon
                    // overlaps the book.
                    if (settingIconDrawer.getSettingIconRect().contains(tapX, tapY)) {
                        listener.onSettingIconClick(DiaryBookView.this);
                        return true;
                    }
                }

                if (bookRect.contains(tapX, tapY)) {
                    listener.onBookClick(DiaryBookView.this);
                }

                return true;
            }
        });

        coverTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable drawable) {
                // While loading and after a failure the placeholder is centred unscaled. A loaded
                // cover is stretched to fill the rect.
                settingIconDrawer.setScaleType(ImageView.ScaleType.CENTER);
                bookCover = holderBitmap;
                invalidate();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                settingIconDrawer.setScaleType(ImageView.ScaleType.FIT_XY);
                bookCover = bitmap;
                invalidate();
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                settingIconDrawer.setScaleType(ImageView.ScaleType.CENTER);
                bookCover = holderBitmap;
                invalidate();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, so the rect follows size changes.
        updateBookRect();

        settingIconDrawer.setCoverStyle(renderType);
        settingIconDrawer.setBookRect(bookRect, padding);
        settingIconDrawer.setCoverBitmap(bookCover);
        settingIconDrawer.setShowSettingIcon(needSettingIcon);
        settingIconDrawer.drawBook(canvas, diaryBookModel);
    }

    protected void updateBookRect() {
        // Padding is 4.1% of the width, and the book keeps a width-to-height ratio of about 0.695.
        // For a 1000x1200 view the padding is 41, and the free 918x1118 area is wider than that
        // ratio. Height therefore fills it: the book is 1118 tall and about 777 wide, with x
        // centred at 111 and y at 41.
        padding = (int) (0.041F * getWidth());
        float w = getWidth() - 2 * padding;
        float h = getHeight() - 2 * padding;
        float bitmapWhRatio = 0.69483566F;
        // Narrow views fit the width instead. For 500x1200 the padding is 20 and the book is 460
        // wide and about 662 tall. Y centres it above any bottom space at 269, but never above the
        // padding.
        if (w / h < bitmapWhRatio) {
            float bitmapW = w;
            float bitmapH = bitmapW / bitmapWhRatio;
            float bitmapX = padding;
            float bitmapY = (int) ((getHeight() - bitmapH - getBottomViewHeight()) / 2.0F);
            if (bitmapY < padding) {
                bitmapY = padding;
            }
            bookRect.set(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH);
        } else {
            float bitmapH = h;
            float bitmapW = bitmapH * bitmapWhRatio;
            float bitmapX = (int) ((getWidth() - bitmapW) / 2.0F);
            float bitmapY = padding;
            bookRect.set(bitmapX, bitmapY, bitmapX + bitmapW, bitmapY + bitmapH);
        }
    }

    // 需要为底部预留的空间
    protected int getBottomViewHeight() {
        // Only affects vertical centring in the narrow branch of updateBookRect.
        return 0;
    }

    public void setDiaryBookModel(DiaryBookModel diaryBookModel) {
        // The comparison is by identity, so passing the same object again does not reload even if
        // its contents changed.
        if (this.diaryBookModel == diaryBookModel)
            return;

        // Clearing the bitmap first keeps the old cover from being drawn with the new model while
        // the new one loads.
        bookCover = null;
        this.diaryBookModel = diaryBookModel;
        invalidate();

        loadCover();
    }

    protected void loadCover() {
        if (diaryBookModel == null)
            return;

        renderType = diaryBookModel.getRenderType();
        // A nonzero local cover id takes precedence over the thumbnail URL. The pending Glide
        // request is cleared so it cannot later overwrite the decoded resource.
        if (diaryBookModel.isLocalBook && diaryBookModel.getLocalDiaryBookCoverId() != 0) {
            Glide.with(getContext()).clear(coverTarget);
            this.bookCover = BitmapFactory.decodeResource(getResources(), diaryBookModel.getLocalDiaryBookCoverId());
            invalidate();
        } else {
            GlideHelper.withContext(getContext()).asBitmap().load(diaryBookModel.getThumbImgUrl()).into(coverTarget);
        }
    }

    public void setNeedSettingIcon(boolean needSettingIcon) {
        if (this.needSettingIcon == needSettingIcon)
            return;

        this.needSettingIcon = needSettingIcon;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches fall back to default View handling and the detector is
        // bypassed.
        if (listener == null)
            return super.onTouchEvent(event);

        return gestureDetector.onTouchEvent(event);
    }

    public void setListener(DiaryBookListener listener) {
        this.listener = listener;
    }

    public RectF getSettingIconRectF() {
        return settingIconDrawer.getSettingIconRect();
    }

    public boolean hasSettingIcon() {
        return settingIconDrawer.hasSettingIcon();
    }
}
