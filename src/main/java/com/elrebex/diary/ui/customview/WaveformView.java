/*
 * Renders an audio file's gain envelope as a horizontally scrollable waveform under a centered
 * selection window whose two handles set the clip length, normally between 15 and 60 seconds.
 * Nothing is drawn until setSoundFile has derived the content width (60 s spans two thirds of the
 * screen), turned frame gains into per-pixel heights in waveHeights and centered the first
 * selection. A content pixel index equals screen x plus scrollOffset; panning, flinging and handle
 * drags change scrollOffset or the boundaries, and onDraw clamps the offset and redraws. Redraws
 * that follow such a change report the selected start and end seconds to the listener from
 * drawTimeLabels, and touches are refused while the listener reports playback.
 */
package com.elrebex.diary.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elrebex.diary.R;
import com.elrebex.diary.soundfile.SoundFile2;
import com.elrebex.m_common.util.ScreenUtil;
import com.elrebex.m_common.util.ToastUtil;

public class WaveformView extends View {

    /**
     * start and end are whole seconds of the selected clip, as computed in drawTimeLabels; while
     * isPlaying returns true every touch is swallowed.
     */
    public interface WaveformListener {
        void onSelectionChanged(int start, int end);

        boolean isPlaying();
    }

    private SoundFile2 soundFile;
    /**
     * 波形高度数据
     */
    private float[] waveHeights;
    private WaveformListener listener;
    private GestureDetector gestureDetector;
    /**
     * Playback position in seconds from the start of the audio; 0 puts the play line on the left
     * boundary, and panning or dragging resets it to 0.
     */
    private int currentPlaySeconds;

    /**
     * 每帧对应的像素点个数
     */
    private float pixelsPerSecond = 1.0f;

    /**
     * 视图显示的真实像素点宽度
     */
    private int totalWidth;

    /**
     * 选择的窗口随波形区域移动的像素点偏移
     */
    private int scrollOffset;
    /**
     * Set at the end of every touch event, so each move's delta is measured from the previous
     * event.
     */
    private float lastX;
    /**
     * 是否拖动左边
     */
    private boolean draggingLeft;
    /**
     * 是否拖动右边
     */
    private boolean draggingRight;

    /**
     * 画笔 用来画波形的
     */
    private Paint waveformPaint;
    /**
     * 画笔 用来画已选择区域的选择
     */
    private Paint selectionPaint;
    /**
     * 画笔 用来画刻度
     */
    private Paint tickPaint;
    /**
     * 画笔 用来绘制文字
     */
    private Paint textPaint;
    /**
     * 画笔 用来画播放进度
     */
    private Paint cursorPaint;
    /**
     * 播放指针图片
     */
    private Bitmap playIndicatorBitmap;
    /**
     * 音频时长 秒
     */
    private float duration;

    /**
     * 加速移动时的速度
     */
    private float flingVelocity = 0;

    /**
     * 选择框左右边界可移动的范围（像素）
     */
    private int minLeftLimit, minRightLimit;
    /**
     * With a 1080 px screen and 120 s of audio, px(15) is 180 and px(60) is 720, giving
     * minLeftLimit 180, minSelectionLeft 450, minRightLimit 630 and maxRightLimit 900: each handle
     * moves in a 270 px range mirrored about the screen center 540.
     */
    private int minSelectionLeft, maxRightLimit;

    /**
     * 最长（60s）、最短（15s）选择对应的像素宽度
     */
    private int leftPaddingWidth, rightPaddingWidth;

    /**
     * 左右两边框的位置
     */
    private int leftBoundary, rightBoundary;
    /**
     * 指示器之间的范围框
     */
    private RectF selectionRect;

    /**
     * 最小的选择尺寸（秒）
     */
    private int minSelectionSeconds = 15;

    /**
     * 最大的选择尺寸（秒）
     */
    private int maxSelectionSeconds = 60;

    /**
     * 波形增益的缩放比例，使最大值不超过255
     */
    protected float scale = 1.0f;

    /**
     * 增益下限，低于该值的波形视为0
     */
    private float minGain;

    /**
     * 增益下限到上限之间的范围
     */
    private float gainRange;

    /**
     * 是否被选择框改变
     */
    private boolean selectionChanged;

    /**
     * Toast信息是否提醒
     */
    private boolean toastShown;

    /**
     * 左右拖动把手的区域
     */
    private RectF leftHandleRect, rightHandleRect;

    /**
     * 整个波形的绘制区域
     */
    private RectF waveRect;

    /**
     * 拖动把手的宽度
     */
    private int handleWidth = ScreenUtil.dpToPx(8);

    /**
     * 波形区上下内边距
     */
    private int wavePadding = ScreenUtil.dpToPx(12);

    /**
     * 有效波形颜色
     */
    private int activeWaveColor = Color.parseColor("#71d0bd");

    /**
     * 无效波形颜色
     */
    private int inactiveWaveColor = Color.parseColor("#b8b8b8");

    /**
     * 有效时间刻度颜色
     */
    private int activeTickColor = Color.parseColor("#71d0bd");

    /**
     * 无效时间刻度颜色
     */
    private int inactiveTickColor = Color.parseColor("#999999");
    /**
     * 上下左右分隔线的颜色
     */
    private int dividerColor = Color.parseColor("#e0e0e0");

    /**
     * 读取播放的cursor颜色
     */
    private int cursorColor = Color.parseColor("#ff5978");

    /**
     * 音频选择框之间的线条颜色
     */
    private int selectionLineColor = Color.parseColor("#71d0bd");

    /**
     * 选择高亮线条颜色
     */
    private int activeSelectionLineColor = Color.parseColor("#ff5978");

    /**
     * 左右拖动把手的图片
     */
    private Bitmap handleBitmap;

    public WaveformView(Context context) {
        super(context);
        init();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waveformPaint.setColor(Color.parseColor("#b8b8b8"));
        waveformPaint.setStrokeJoin(Paint.Join.ROUND);
        waveformPaint.setStrokeCap(Paint.Cap.ROUND);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setAlpha(0x1A);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(ScreenUtil.dpToPx(1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(ScreenUtil.dpToPx(1));

        leftHandleRect = new RectF();
        rightHandleRect = new RectF();
        selectionRect = new RectF();
        waveRect = new RectF();

        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_cut_position_indicator_normal);
        playIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_cut_play_position_indicator);

        // The gesture detector drives panning and flinging of the waveform; onTouchEvent feeds it
        // only while no handle is being dragged.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The stored velocity is consumed frame by frame in onDraw.
                flingVelocity = velocityX;
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning resets the play line to the left boundary and flags the selection for
                // reporting on the next draw.
                currentPlaySeconds = 0;
                selectionChanged = true;
                // distanceX is the previous minus the current finger x, so a negative value means
                // the finger moved right, which lowers scrollOffset and shows earlier audio; at
                // scrollOffset -leftBoundary the audio start already sits under the left handle.
                if (distanceX < 0 && (scrollOffset <= -leftBoundary)) {
                    // 向左边滑动的时候已滑到到了边界
                    invalidate();
                    return false;
                }
                // At the other end, the audio end already sits under the right handle.
                if (distanceX > 0 && (scrollOffset + rightBoundary >= totalWidth)) {
                    // 向右边向左滑动的时候已滑到到了边界
                    invalidate();
                    return false;
                }

                scrollOffset += distanceX;
                invalidate();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling.
                if (flingVelocity != 0) {
                    flingVelocity = 0;
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setSoundFile(SoundFile2 soundFile) {
        if (soundFile == null) {
            return;
        }
        int screenWidth = ScreenUtil.getScreenWidth();
        this.soundFile = soundFile;
        this.duration = this.soundFile.getDurationSeconds();
        // 60 s of audio spans two thirds of the screen width: with a 1080 px screen, 120 s gives
        // 1440 px of content.
        float pixels = duration / 60 * (screenWidth * 2f / 3f);
        // Pixels per gain frame; getScaledGain divides a pixel index by it to get the frame index.
        // With 1440 px and 5000 frames it is 0.288.
        pixelsPerSecond = pixels / soundFile.getFrameCount();
        this.totalWidth = (int) Math.ceil(pixels);

        // Stats must be computed before smoothing, since smoothWaveform reads scale, minGain and
        // gainRange.
        computeWaveStats();
        smoothWaveform();

        // 最长和最短选择对应的像素宽度
        leftPaddingWidth = secondsToPixel(60);
        rightPaddingWidth = secondsToPixel(15);

        // 初始选择的秒数，最多50s
        int screenSelectSeconds = (int) Math.min(50, Math.ceil(duration));

        // 最左侧位置和右侧位置
        leftBoundary = (screenWidth - secondsToPixel(screenSelectSeconds)) / 2;
        scrollOffset = -leftBoundary;
        rightBoundary = secondsToPixel(screenSelectSeconds) - scrollOffset;

        // 左侧框可移动到的最右位置
        minSelectionLeft = (screenWidth - rightPaddingWidth) / 2;
        // 左侧框可移动到的最左位置
        minLeftLimit = (screenWidth - leftPaddingWidth) / 2;
        // 右侧框可移动到的最右位置
        maxRightLimit = minLeftLimit + leftPaddingWidth;
        // 右侧框可移动到的最左位置
        minRightLimit = minSelectionLeft + rightPaddingWidth;
        // The listener hears the initial range at once, before any draw.
        if (listener != null) {
            listener.onSelectionChanged(0, screenSelectSeconds);
        }
        invalidate();
    }

    /**
     * Finds the gain scale and the low and high cut points that map frame gains onto heights from
     * 0 to 1.
     */
    protected void computeWaveStats() {
        int frameCount = soundFile.getFrameCount();
        int lenByFrames = frameCount;
        float max = -Integer.MAX_VALUE;
        float min = Integer.MAX_VALUE;
        for (int frameNum = 0; frameNum < lenByFrames; frameNum++) {
            float f = getBinAverage(frameNum, frameCount, soundFile.getFrameGains());
            max = Math.max(f, max);
            min = Math.min(f, min);
        }

        // scale shrinks the largest three-frame average to 255 so every average falls in one of
        // the 256 histogram bins.
        if (max > 255) {
            scale = 255 / max;
        } else {
            scale = 1.0f;
        }

        int[] histogramData = new int[256];
        float maxNormalized = 0;
        for (int frameNum = 0; frameNum < lenByFrames; frameNum++) {
            int f = (int) (scale * getBinAverage(frameNum, frameCount, soundFile.getFrameGains()));
            if (f < 0) {
                f = 0;
            }
            if (f > 255) {
                f = 255;
            }
            maxNormalized = Math.max(f, maxNormalized);
            histogramData[f]++;
        }

        minGain = 0;
        int total = 0;
        // minGain counts up through the lowest bins until about 5 % of frames (frameCount / 20)
        // are covered, so the quietest twentieth maps to height 0; with 1000 frames that is 50
        // frames. Below 20 frames the target is 0 and minGain stays 0.
        while (minGain < 255 && total < frameCount / 20) {
            total += histogramData[(int) minGain];
            minGain++;
        }

        float limit = maxNormalized;
        total = 0;
        // limit walks down from the loudest bin until about 1 % of frames are covered, stopping at
        // 2, so the loudest hundredth saturates at height 1; below 100 frames limit stays at the
        // maximum.
        while (limit > 2 && total < frameCount / 100) {
            total += histogramData[(int) limit];
            limit--;
        }
        gainRange = limit - minGain;
    }

    /**
     * Turns normalized gains into one height per content pixel, capped at 1, then flattens long
     * saturated runs.
     */
    private void smoothWaveform() {
        waveHeights = new float[totalWidth];
        float val;
        for (int i = 0; i < totalWidth; i++) {
            val = getScaledGain(i, soundFile.getFrameCount(), soundFile.getFrameGains(), scale, minGain, gainRange);
            waveHeights[i] = Math.min(1, val);
        }

        int left = -1;
        int right = -1;
        // Scanning from the end, left holds the highest index of the current run of heights at 1
        // and right the lowest index seen so far.
        for (int i = waveHeights.length - 1; i >= 0; i--) {
            if (waveHeights[i] >= 1) {
                if (left == -1) {
                    left = i;
                } else {
                    right = i;
                }
            } else {
                // A run spanning 11 or more pixels is zeroed and drawn as the thin baseline:
                // heights at 1 from index 20 to 35 with index 19 below 1 give left 35, right 20,
                // and all 16 are cleared. A run that reaches index 0 has no lower value to end it
                // and is left as is.
                if (left >= 0 && right >= 0 && left - right >= 10) {
                    for (int j = right; j <= left; ++j) {
                        waveHeights[j] = 0;
                    }
                }
                left = -1;
                right = -1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || waveHeights == null || waveHeights.length == 0) {
            // 数据未加载完成的情况下
            return;
        }
        // Clamping keeps audio second 0 no further right than the left handle and the audio end no
        // further left than the right handle.
        scrollOffset = Math.max(scrollOffset, -leftBoundary);
        scrollOffset = Math.min(scrollOffset, totalWidth - rightBoundary);
        layoutRects();
        drawBackground(canvas);

        // Each screen column shows content pixel scrollOffset + x; layers drawn later cover
        // earlier ones, so handles and the play line sit on top.
        for (int x = 0; x < getMeasuredWidth(); ++x) {
            //绘制波形
            drawWaveBar(canvas, x);
        }
        // 时间刻度
        drawTimeLabels(canvas);
        // 时间尺
        drawTicks(canvas);
        // 分割线
        drawDividers(canvas);
        // 画选择区域框
        drawSelection(canvas);
        // 画播放线条
        drawPlayIndicator(canvas);

        // Only fling-driven redraws keep selectionChanged set for the next draw; any other redraw
        // clears it after drawTimeLabels has reported.
        selectionChanged = (flingVelocity != 0);
        if (flingVelocity != 0) {
            // Each frame pans by a fiftieth of the velocity and slows by 80: a velocity of 400
            // moves 8, 6.4, 4.8, 3.2 and 1.6 px, about 24 px, then stops. A positive velocity,
            // from a rightward fling, lowers scrollOffset and reveals earlier audio.
            scrollOffset -= flingVelocity / 50;

            if (flingVelocity > 80) {
                flingVelocity -= 80;
            } else if (flingVelocity < -80) {
                flingVelocity += 80;
            } else {
                flingVelocity = 0;
            }

            // Reaching either end of the audio ends the fling; the clamp at the top of the next
            // draw pulls the offset back into range.
            if (scrollOffset <= -leftBoundary) {
                flingVelocity = 0;
            } else if ((scrollOffset + rightBoundary) >= totalWidth) {
                flingVelocity = 0;
            }
            //所以需要每次重绘，再次调用OnDraw函数
            invalidate();
        }
    }

    /**
     * 画播放线条
     */
    private void drawPlayIndicator(Canvas canvas) {
        float pos;
        // currentPlaySeconds is an absolute audio time, so it becomes content pixels and then
        // screen x by subtracting scrollOffset: 30 s of 120 s audio on a 1080 px screen with
        // scrollOffset -240 gives 360 + 240 = 600. The result is clamped into the selection.
        if (currentPlaySeconds == 0) {
            pos = (float) leftBoundary;
        } else {
            pos = secondsToPixel(currentPlaySeconds) - scrollOffset;
        }
        pos = Math.max(pos, leftBoundary);
        pos = Math.min(pos, rightBoundary);
        canvas.drawBitmap(playIndicatorBitmap, pos - playIndicatorBitmap.getWidth() / 2, selectionRect.top - playIndicatorBitmap.getHeight(), cursorPaint);
        canvas.drawLine(pos, selectionRect.top, pos, selectionRect.bottom, cursorPaint);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        waveformPaint.setColor(Color.WHITE);
        canvas.drawRect(waveRect, waveformPaint);
    }

    private void layoutRects() {
        // 波形区域
        int width = getMeasuredWidth();
        // The wave band is 134 dp tall and ends 45 dp above the view bottom, leaving room below
        // for tick labels and the selected-length text.
        int bottom = getMeasuredHeight() - ScreenUtil.dpToPx(45);
        waveRect.set(0, bottom - ScreenUtil.dpToPx(134), width, bottom);

        // Handle rectangles are handleWidth wide and centered on each boundary; onTouchEvent
        // hit-tests them with 8 dp of slack.
        leftHandleRect.set(leftBoundary - handleWidth / 2, waveRect.top, leftBoundary + handleWidth / 2, waveRect.bottom);
        rightHandleRect.set(rightBoundary - handleWidth / 2, waveRect.top, rightBoundary + handleWidth / 2, waveRect.bottom);

        selectionRect.set(leftBoundary, waveRect.top, rightBoundary, waveRect.bottom);
    }

    /**
     * 画波形
     */
    private void drawWaveBar(Canvas canvas, int x) {
        // 不绘制时间戳那一段
        int w2 = wavePadding / 2;
        // The bars' center line sits half a padding above the band center.
        int top = (int) waveRect.centerY() - w2;

        // 单个波形绘制
        int index = scrollOffset + x;
        // Columns before the audio start or past its end are left blank, for example left of the
        // handle when scrollOffset is negative.
        if (!(index >= 0 && index < waveHeights.length)) {
            // 数据没有了，直接返回
            return;
        }

        float magnitude = waveHeights[index];
        // Non-zero heights are drawn only on even content pixels with a 2 dp stroke, while zero
        // heights are drawn on every pixel at 1 dp, forming a continuous baseline.
        if (magnitude != 0) {
            // 隔一个绘制一个
            if (index != 0 && index % 2 != 0) {
                return;
            }
        }

        if (magnitude == 0f) {
            waveformPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        } else {
            waveformPaint.setStrokeWidth(ScreenUtil.dpToPx(2));
        }
        if (x >= leftBoundary && x <= rightBoundary) {
            waveformPaint.setColor(activeWaveColor);
        } else {
            waveformPaint.setColor(inactiveWaveColor);
        }
        // Full height spans the band minus four paddings: with a 134 dp band and 12 dp padding, a
        // height of 1 gives 43 dp each side; the 1 px minimum keeps silence visible.
        int halfHeight = (int) ((waveRect.height() - (wavePadding * 4)) * magnitude / 2.0f);
        halfHeight = Math.max(halfHeight, 1);
        int center = top;
        canvas.drawLine(x, center - halfHeight, x, center + halfHeight, waveformPaint);
    }

    private void drawSelection(Canvas canvas) {
        // 圆形框
        canvas.drawBitmap(handleBitmap, null, leftHandleRect, null);
        canvas.drawBitmap(handleBitmap, null, rightHandleRect, null);

        // 绘制边界框
        if (leftBoundary == minSelectionLeft || leftBoundary == minLeftLimit) {
            if (draggingLeft || draggingRight) {
                selectionPaint.setColor(activeSelectionLineColor);
            } else {
                selectionPaint.setColor(selectionLineColor);
            }
        } else {
            selectionPaint.setColor(selectionLineColor);
        }
        // setColor replaces the alpha too, so the translucent alpha is applied after choosing the
        // color.
        selectionPaint.setAlpha(0x1A);
        canvas.drawRect(selectionRect, selectionPaint);

        selectionPaint.setColor(selectionLineColor);
        selectionPaint.setAlpha(0xFF);
        int lineWidth = ScreenUtil.dpToPx(1);
        selectionPaint.setStrokeWidth(lineWidth);
        // Offsetting by half the stroke keeps the lines inside the band edges.
        canvas.drawLine(selectionRect.left, waveRect.top + lineWidth / 2, selectionRect.right, waveRect.top + lineWidth / 2, selectionPaint);
        canvas.drawLine(selectionRect.left, waveRect.bottom - lineWidth / 2, selectionRect.right, waveRect.bottom - lineWidth / 2, selectionPaint);
    }

    private void drawDividers(Canvas canvas) {
        int lineWidth = ScreenUtil.dpToPx(1);
        int width = getMeasuredWidth();
        waveformPaint.setStrokeWidth(lineWidth);
        waveformPaint.setColor(dividerColor);
        canvas.drawLine(0, waveRect.top + lineWidth / 2f, width, waveRect.top + lineWidth / 2f, waveformPaint);
        canvas.drawLine(0, waveRect.bottom - lineWidth / 2f, width, waveRect.bottom - lineWidth / 2f, waveformPaint);
    }

    private void drawTimeLabels(Canvas canvas) {
        textPaint.setTextSize(ScreenUtil.spToPx(13));
        // start rounds the time under the left handle up to a whole second, and end adds the
        // rounded-up selection length; the labels, the selected-length text and the listener all
        // use these whole seconds.
        int start = (int) Math.ceil(pixelToSeconds(leftBoundary + scrollOffset));
        String startStr;
        // Minutes and seconds are zero-padded to two digits: 75 s becomes 01:15.
        String aStr = "" + start / 60;
        String bStr = "" + start % 60;
        if (aStr.length() == 1) {
            aStr = "0" + aStr;
        }
        if (bStr.length() == 1) {
            bStr = "0" + bStr;
        }
        startStr = aStr + ":" + bStr;
        // Label x positions are kept 20 dp inside the view edges.
        canvas.drawText(startStr, Math.max(leftBoundary, ScreenUtil.dpToPx(20)), waveRect.top - ScreenUtil.dpToPx(20), textPaint);

        int end = (int) (start + Math.ceil(pixelToSeconds(rightBoundary - leftBoundary)));
        String endStr;
        aStr = "" + end / 60;
        bStr = "" + end % 60;
        if (aStr.length() == 1) {
            aStr = "0" + aStr;
        }
        if (bStr.length() == 1) {
            bStr = "0" + bStr;
        }
        endStr = aStr + ":" + bStr;
        canvas.drawText(endStr, Math.min(getWidth() - ScreenUtil.dpToPx(20), rightBoundary), waveRect.top - ScreenUtil.dpToPx(20), textPaint);

        textPaint.setTextSize(ScreenUtil.spToPx(16));
        String text = "已选：" + (end - start) + "s";
        canvas.drawText(text, waveRect.centerX(), getMeasuredHeight() - ScreenUtil.dpToPx(5), textPaint);

        // The range is reported only while selectionChanged is set, not on every redraw.
        if (listener != null && selectionChanged) {
            listener.onSelectionChanged(start, end);
        }
    }

    private void drawTicks(Canvas canvas) {
        int width = getMeasuredWidth();
        int interval = 10;
        // Major ticks fall every 10 s of audio and minor ticks at each quarter of that; text
        // labels go on every third major tick, that is every 30 s.
        int intervalPx = secondsToPixel(interval);

        float half = (float) intervalPx / 4;

        // pos is the screen x of the first tick at or right of x 0, because Java's remainder keeps
        // the sign of scrollOffset. With intervalPx 120 and scrollOffset -250 it starts at 10,
        // whose content x is -240; with scrollOffset 250 it starts at -10, content x 240.
        float pos = -(scrollOffset % intervalPx) + tickPaint.getStrokeWidth() / 2;
        int value = 0;
        // 起始位置的第一个时刻
        if (scrollOffset > 0) {
            value = scrollOffset / intervalPx;
        }
        textPaint.setTextSize(ScreenUtil.spToPx(10));
        while (pos < width) {
            if (isInRange(pos)) {
                if (pos >= leftBoundary && pos <= rightBoundary) {
                    tickPaint.setColor(activeTickColor);
                } else {
                    tickPaint.setColor(inactiveTickColor);
                }

                canvas.drawLine(pos, waveRect.bottom, pos,
                        waveRect.bottom - wavePadding, tickPaint);

                float halfPos = pos + half;
                // Minor ticks are drawn only after an in-range major tick, at half the major
                // height.
                while (halfPos < (pos + intervalPx)) {
                    if (isInRange(halfPos)) {
                        if (halfPos >= leftBoundary && halfPos <= rightBoundary) {
                            tickPaint.setColor(activeTickColor);
                        } else {
                            tickPaint.setColor(inactiveTickColor);
                        }
                        canvas.drawLine(halfPos, waveRect.bottom, halfPos,
                                waveRect.bottom - (wavePadding / 2), tickPaint);
                    }
                    halfPos += half;
                }

                // 绘制时间
                if (value % 3 == 0) {
                    canvas.drawText(value * interval + "s", pos,
                            waveRect.bottom + ScreenUtil.dpToPx(12f), textPaint);
                }
                value++;
            }
            pos += intervalPx;
        }
    }

    private boolean isInRange(float px) {
        // Screen px shows content px + scrollOffset. Rejects px left of the content start when the
        // offset is negative, and past the content end.
        if (scrollOffset < 0 && px < Math.abs(scrollOffset)) {
            // 起始位置，左边可能画不出 直接返回
            return false;
        } else if (px > (totalWidth - scrollOffset)) {
            // 结尾位置，右边可能画不出
            return false;
        }

        return true;
    }

    /**
     * x / pixelsPerSecond turns a content pixel into a frame index; the three-frame average is
     * scaled, shifted by minGain and divided by gainRange, then floored at 0: scale 1, minGain 10,
     * gainRange 100 and an average of 60 give 0.5.
     */
    protected float getScaledGain(int x, int totalFrameNums, int[] frameGains, float scale, float minGain, float gainRange) {
        int curSecond = (int) (x / pixelsPerSecond);
        float val = getBinAverage(curSecond, totalFrameNums, frameGains);

        val = (val * scale - minGain) / gainRange;
        return Math.max(0, val);
    }

    /**
     * 获取该帧与相邻帧增益的平均值
     */
    protected float getBinAverage(int frameNum, int frameCount, int[] frameGains) {
        // Indexes past the last gain are clamped to it. End frames average two values and inner
        // frames three; with fewer than 2 frames the raw gain is returned.
        frameNum = Math.min(frameNum, frameGains.length - 1);

        if (frameCount < 2) {
            return frameGains[frameNum];
        } else if (frameNum == 0) {
            return frameGains[0] / 2.0f + frameGains[1] / 2.0f;
        } else if (frameNum == frameCount - 1) {
            return frameGains[frameCount - 2] / 2.0f + frameGains[frameCount - 1] / 2.0f;
        } else {
            return frameGains[frameNum - 1] / 3.0f + frameGains[frameNum] / 3.0f +
                    frameGains[frameNum + 1] / 3.0f;
        }
    }

    /**
     * 将秒数转换为实际的绘制坐标
     */
    public int secondsToPixel(int seconds) {
        // Times beyond the audio map to the full content width; others scale linearly and
        // truncate: 50 s of 120 s over 1440 px gives 600.
        if (seconds > duration) {
            return totalWidth;
        }
        return (int) ((seconds * 1.0f / duration) * totalWidth);
    }

    /**
     * 将可绘制的像素坐标点转换为秒
     */
    public float pixelToSeconds(int pixels) {
        // Pixels are clamped to 0 and duration at the content ends.
        if (pixels <= 0) {
            return 0;
        } else if (pixels >= totalWidth) {
            return duration;
        } else {
            return (pixels * 1.0f / totalWidth) * duration;
        }
    }

    public float getDuration() {
        return duration;
    }

    public void setWaveformListener(WaveformListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During playback every touch is consumed and ignored; only the down shows the notice, so
        // one touch gives one toast.
        if (listener != null && listener.isPlaying()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastUtil.showToast("播放状态无法调整，请先暂停");
            }
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toastShown = false;
                draggingLeft = false;
                draggingRight = false;
                // The left handle is tested first, so where the two hit areas overlap the left one
                // wins.
                if (x > leftHandleRect.left - ScreenUtil.dpToPx(8) && x < leftHandleRect.right + ScreenUtil.dpToPx(8)) {
                    draggingLeft = true;
                } else if (x > rightHandleRect.left - ScreenUtil.dpToPx(8) && x < rightHandleRect.right + ScreenUtil.dpToPx(8)) {
                    draggingRight = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = false;
                draggingRight = false;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                int delta = (int) (x - lastX);

                // Moves that bring the finger back toward the selection from outside it are
                // skipped, so a handle stopped at its limit waits until the finger returns to it.
                if (!((x > rightBoundary && delta < 0)
                        || (x < (leftBoundary) && delta > 0))) {
                    if (draggingLeft || draggingRight) {
                        // 向右拉动左侧框 delta>0, 选择范围变窄
                        // 向左拉动左侧框 delta<0, 选择范围变宽
                        // 向右拉动右侧框 delta>0, 选择范围变宽
                        // 向左拉动右侧框 delta<0, 选择范围变窄

                        int oldLeftBoundary = leftBoundary;
                        int oldRightBoundary = rightBoundary;

                        // Both boundaries move by the same amount in opposite directions, so the
                        // selection stays centered on screen and changes width by twice the delta
                        // before clamping.
                        if (draggingLeft) {
                            leftBoundary += delta;
                            rightBoundary -= delta;
                        } else {
                            leftBoundary -= delta;
                            rightBoundary += delta;
                        }

                        leftBoundary = Math.min(leftBoundary, minSelectionLeft);
                        leftBoundary = Math.max(leftBoundary, minLeftLimit);

                        rightBoundary = Math.min(rightBoundary, maxRightLimit);
                        rightBoundary = Math.max(rightBoundary, minRightLimit);

                        selectionChanged = true;
                        currentPlaySeconds = 0;
                        // scrollOffset absorbs the opposite boundary's movement so that side's
                        // audio time stays fixed: dragging the left handle 10 px right from
                        // 240/840 with scrollOffset -240 gives 250/830 and -230, so the right end
                        // stays at content 600 and the left end moves from 0 to 20.
                        if (draggingLeft) {
                            scrollOffset += oldRightBoundary - rightBoundary;
                        } else {
                            scrollOffset += oldLeftBoundary - leftBoundary;
                        }

                        invalidate();

                        // The limit notice is shown at most once per gesture, since toastShown is
                        // reset only on down; the check uses the same rounded-up seconds as the
                        // labels.
                        if (!toastShown) {
                            int start = (int) Math.ceil(pixelToSeconds(leftBoundary + scrollOffset));
                            int end = (int) (start + Math.ceil(pixelToSeconds(rightBoundary - leftBoundary)));
                            // This local duration is the selected length and shadows the field.
                            int duration = end - start;
                            boolean showToast = false;
                            if (draggingLeft) {
                                // 移动左侧的框
                                if (delta < 0 && duration >= 60) {
                                    // 向左拉动左侧框 选择范围变宽
                                    showToast = true;
                                } else if (delta > 0 && duration <= 15) {
                                    // 向右拉动左侧框 选择范围变窄
                                    showToast = true;
                                }
                            } else {
                                // 移动右侧的框
                                if (delta > 0 && duration >= 60) {
                                    // 向右拉动右侧的框 选择范围向右变宽
                                    showToast = true;
                                } else if (delta < 0 && duration <= 15) {
                                    // 向左拉动右侧的框 选择范围变窄
                                    showToast = true;
                                }
                            }
                            if (showToast) {
                                ToastUtil.showToast("已选：" + duration + "s（最多60s，最少15s）");
                                toastShown = true;
                            }
                        }
                    }
                }

                break;
        }

        // Handle drags and panning are exclusive: the detector sees no events while a handle is
        // held.
        if (draggingLeft || draggingRight) {
            // 拖动是不允许手势 滚动
        } else {
            gestureDetector.onTouchEvent(event);
        }
        this.lastX = x;
        return true;
    }

    public void setCurrentPlaySeconds(int currentPlaySeconds) {
        // A non-zero value places the play line at that time on the next draw; 0 returns it to the
        // left boundary.
        this.currentPlaySeconds = currentPlaySeconds;
        invalidate();
    }
}
