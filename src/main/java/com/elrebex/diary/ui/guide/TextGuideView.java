/*
 * Guide overlay for editing a text element. It draws a sample text element centred above the
 * navigation bar and a 43dp strip, with arrow and label pairs for delete (top left), copy (bottom
 * left), rotate (top right) and stretch (bottom right). Positions are derived from the element's
 * drawn bounds on each draw. okButton, centred horizontally by its layout rule, is moved 43dp
 * under the stretch label.
 */
package com.elrebex.diary.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrebex.diary.R;
import com.elrebex.m_common.util.ScreenUtil;

public class TextGuideView extends GuideView {
    private Rect elementBounds = new Rect();
    //图片资源
    private Bitmap textElementBitmap;
    private Bitmap deleteArrowBitmap;
    private Bitmap stretchArrowBitmap;
    private Bitmap copyArrowBitmap;
    private Bitmap rotateArrowBitmap;
    private Bitmap deleteBitmap;
    private Bitmap stretchBitmap;
    private Bitmap copyBitmap;
    private Bitmap rotateBitmap;

    public TextGuideView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal centring comes from this layout rule; onDraw only sets y.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(lp);
    }

    private void initPaint() {
        // All nine images are decoded once here and reused on every draw.
        textElementBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_element);
        deleteArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_delete_arrow);
        stretchArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_stretch_arrow);
        copyArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_copy_arrow);
        rotateArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_rotate_arrow);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_delete);
        stretchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_stretch);
        copyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_copy);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_text_rotate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制文字元素位置
        int left = (getWidth() - textElementBitmap.getWidth()) / 2;
        // Centres the element in the height minus the navigation bar minus 43dp; for example, with
        // no bar at 2 px per dp, (1600 - 0 - 86 - 200) / 2 = 657.
        int top = (getHeight() - ScreenUtil.getNavigationBarHeight(getContext()) - ScreenUtil.dpToPx(43) - textElementBitmap.getHeight()) / 2;
        canvas.drawBitmap(textElementBitmap, left, top, null);
        elementBounds.set(left, top, left + textElementBitmap.getWidth(), top + textElementBitmap.getHeight());

        //绘制操作按钮指引
        int deleteArrowX = left - deleteArrowBitmap.getWidth() + ScreenUtil.dpToPx(10);
        // Top-left pair: the arrow sits 5dp above the element and overlaps its left edge by 10dp,
        // and the label is 40dp left of and 5dp above the arrow.
        int deleteArrowY = top - deleteArrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
        int deleteDescX = deleteArrowX - ScreenUtil.dpToPx(40);
        int deleteDescY = deleteArrowY - deleteBitmap.getHeight() - ScreenUtil.dpToPx(5);
        canvas.drawBitmap(deleteArrowBitmap, deleteArrowX, deleteArrowY, null);
        canvas.drawBitmap(deleteBitmap, deleteDescX, deleteDescY, null);

        int copyArrowY = elementBounds.bottom + ScreenUtil.dpToPx(5);
        int copyDescY = copyArrowY + copyArrowBitmap.getHeight() + ScreenUtil.dpToPx(5);
        // Copy shares the delete column's x values and is placed below the element.
        canvas.drawBitmap(copyArrowBitmap, deleteArrowX, copyArrowY, null);
        canvas.drawBitmap(copyBitmap, deleteDescX, copyDescY, null);

        // The right column starts 10dp inside the element's right edge, with rotate above the
        // element and stretch below it.
        int rotateArrowX = elementBounds.right - ScreenUtil.dpToPx(10);
        int rotateArrowY = top - rotateArrowBitmap.getHeight() - ScreenUtil.dpToPx(5);
        int rotateDescX = rotateArrowX - ScreenUtil.dpToPx(40);
        int rotateDescY = rotateArrowY - rotateBitmap.getHeight() - ScreenUtil.dpToPx(5);
        canvas.drawBitmap(rotateArrowBitmap, rotateArrowX, rotateArrowY, null);
        canvas.drawBitmap(rotateBitmap, rotateDescX, rotateDescY, null);


        int stretchArrowY = elementBounds.bottom + ScreenUtil.dpToPx(5);
        int stretchDescY = stretchArrowY + stretchArrowBitmap.getHeight() + ScreenUtil.dpToPx(5);
        canvas.drawBitmap(stretchArrowBitmap, rotateArrowX, stretchArrowY, null);
        canvas.drawBitmap(stretchBitmap, rotateDescX, stretchDescY, null);

        // Recomputed on each draw so the button follows the stretch label's bottom plus 43dp.
        okButton.setY(stretchDescY + stretchBitmap.getHeight() + ScreenUtil.dpToPx(43));
    }
}
