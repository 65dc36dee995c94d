/*
 * Holds one DrawingInfo and renders it through a private PaintDrawer that never receives touch
 * events. setDrawingInfo hands the record to the drawer, which adopts its curve flag and tint.
 * setPaintScale resizes the stroke by editing that same record in place. The drawer keeps a back
 * reference to this view so it can request redraws itself.
 */
package com.elrebex.diary.ui.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.elrebex.diary.eidtor.element.PaintElementView;

/**
 * Displays one stored stroke. The drawer only renders it, and the drawer is set up by both
 * constructors.
 */
public class PaintView extends View {
    private PaintDrawer drawer;

    private PaintDrawer.DrawingInfo drawingInfo;

    private boolean locked = false;

    private PaintElementView editListener;

    public PaintView(Context context) {
        super(context);
        drawer = new PaintDrawer(context, PaintType.COLOR);
        drawer.setView(this);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawer = new PaintDrawer(context, PaintType.COLOR);
        drawer.setView(this);
    }

    public void setOnEditListener(PaintElementView editListener) {
        this.editListener = editListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawer.draw(canvas);
    }

    /**
     * Requires setDrawingInfo to have been called first. Multiplies every point and the width, so
     * tiles and tapes scale too. Example: ratio 2 moves (10,5) to (20,10) and width 8 to 16.
     * Records made by DrawingInfo.copy share the point list and move as well.
     */
    public void setPaintScale(float ratio) {
        for (PointF point : drawingInfo.points) {
            point.x *= ratio;
            point.y *= ratio;
        }

        drawingInfo.width *= ratio;

        invalidate();
    }

    public float getDrawingInfoSize() {
        return drawingInfo.width;
    }

    public PaintDrawer.DrawingInfo getDrawingInfo() {
        return drawingInfo;
    }

    public void setDrawingInfo(PaintDrawer.DrawingInfo drawingInfo) {
        // This view and the drawer hold the same object, so getDrawingInfo returns exactly what is
        // drawn.
        this.drawingInfo = drawingInfo;
        drawer.setDrawingInfo(drawingInfo);
        invalidate();
    }
}
