/*
 * Guide overlay for editing a picture sticker. It draws a sample element centred in the area above
 * the navigation bar and a 43dp strip, then points labelled arrows at four corner actions. Delete
 * and copy share the left column, and flip and rotate share the right one; top arrows sit above
 * the element and bottom arrows below it. okButton is centred horizontally by a layout rule, and
 * its y is recomputed on every draw so it sits 43dp under the rotate label. All bitmaps are
 * decoded once in the constructor.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class PictureGuideView extends GuideView {
    private Rect elementBounds = new Rect();
    //图片资源
    private Bitmap stickyElementBitmap;
    private Bitmap deleteArrowBitmap;
    private Bitmap flipArrowBitmap;
    private Bitmap copyArrowBitmap;
    private Bitmap rotateArrowBitmap;
    private Bitmap deleteBitmap;
    private Bitmap flipBitmap;
    private Bitmap copyBitmap;
    private Bitmap rotateBitmap;

    public PictureGuideView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Replaces the button's layout params so it is centred horizontally; only its y changes
        // later.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(lp);
    }

    private void initPaint() {
        stickyElementBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_sticky_element);
        deleteArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_delete_arrow);
        flipArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_flip_arrow);
        copyArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_copy_arrow);
        rotateArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_rotate_arrow);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_delete);
        flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_flip);
        copyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_copy);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_picture_rotate);
    }

    @Override
    public void setOperatingView(View operatingView) {
        // Adds nothing to the inherited behaviour.
        super.setOperatingView(operatingView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制待调整的元素位置
        int left = (getWidth() - stickyElementBitmap.getWidth()) / 2;
        // Vertical centre of the height left after the navigation bar and 43dp. For example, 1920
        // px tall, a 144 px bar, a 129 px strip and a 300 px bitmap give top = (1920 - 144 - 129 -
        // 300) / 2 = 673.
        int top = (getHeight() - ScreenUtil.getNavigationBarHeight(getContext()) - ScreenUtil.dpToPx(43) - stickyElementBitmap.getHeight()) / 2;
        canvas.drawBitmap(stickyElementBitmap, left, top, null);
        // The bounds are kept in a field so the lower arrows and the right column can use its
        // bottom and right edges.
        elementBounds.set(left, top, left + stickyElementBitmap.getWidth(), top + stickyElementBitmap.getHeight());

        //绘制操作按钮指示
        int deleteArrowX = left - deleteArrowBitmap.getWidth() + ScreenUtil.dpToPx(10);
        // The delete arrow overlaps the element's left edge by 10dp and sits 5dp above its top;
        // its label is 40dp further left and 5dp above the arrow.
        int deleteArrowY = top - deleteArrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
        int deleteDescX = deleteArrowX - ScreenUtil.dpToPx(40);
        int deleteDescY = deleteArrowY - deleteBitmap.getHeight() - ScreenUtil.dpToPx(5);
        canvas.drawBitmap(deleteArrowBitmap, deleteArrowX, deleteArrowY, null);
        canvas.drawBitmap(deleteBitmap, deleteDescX, deleteDescY, null);

        int copyArrowY = elementBounds.bottom + ScreenUtil.dpToPx(5);
        int copyDescY = copyArrowY + copyArrowBitmap.getHeight() + ScreenUtil.dpToPx(5);
        // Copy reuses the delete column's x values and hangs below the element, with its label 5dp
        // under its arrow.
        canvas.drawBitmap(copyArrowBitmap, deleteArrowX, copyArrowY, null);
        canvas.drawBitmap(copyBitmap, deleteDescX, copyDescY, null);

        // The right column starts 10dp left of the element's right edge.
        int flipArrowX = elementBounds.right - ScreenUtil.dpToPx(10);
        int flipArrowY = top - flipArrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
        int flipDescX = flipArrowX - ScreenUtil.dpToPx(40);
        int flipDescY = flipArrowY - flipBitmap.getHeight() - ScreenUtil.dpToPx(5);
        canvas.drawBitmap(flipArrowBitmap, flipArrowX, flipArrowY, null);
        canvas.drawBitmap(flipBitmap, flipDescX, flipDescY, null);

        int rotateArrowY = elementBounds.bottom + ScreenUtil.dpToPx(5);
        int rotateDescY = rotateArrowY + rotateArrowBitmap.getHeight() + ScreenUtil.dpToPx(5);
        canvas.drawBitmap(rotateArrowBitmap, flipArrowX, rotateArrowY, null);
        canvas.drawBitmap(rotateBitmap, flipDescX, rotateDescY, null);

        // Set on every draw, 43dp below the bottom of the rotate label.
        okButton.setY(rotateDescY + rotateBitmap.getHeight() + ScreenUtil.dpToPx(43));
    }
}
