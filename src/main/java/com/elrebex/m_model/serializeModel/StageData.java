/*
 * Holds one page of a stage as three layers, drawn from the background wallpaper up through
 * content items to brush strokes, together with the page number and canvas size. Lists are stored
 * and returned as given, not copied.
 */
package com.elrebex.m_model.serializeModel;

import java.io.Serializable;
import java.util.List;

public class StageData implements Serializable {
    /**
     * Held as a float, but setPage takes an int, so values set through it are whole numbers.
     */
    float page;
    CanvasSize canvasSize;
    // 第一层背景
    WallpaperModel background;

    // 第二层的贴纸、文字、图片等
    List<BaseModel> content;

    // 第三层的画线
    List<PaintData> brush;

    public List<BaseModel> getContent() {
        return content;
    }

    public void setContent(List<BaseModel> content) {
        this.content = content;
    }

    public CanvasSize getCanvasSize() {
        return canvasSize;
    }

    public void setCanvasSize(CanvasSize canvasSize) {
        this.canvasSize = canvasSize;
    }

    public float getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Reads and writes the field named background, so serialised data carries the wallpaper under
     * that field name.
     */
    public WallpaperModel getWallpaper() {
        return background;
    }

    public void setWallpaper(WallpaperModel wallpaper) {
        background = wallpaper;
    }

    public List<PaintData> getBrush() {
        return brush;
    }

    public void setBrush(List<PaintData> brush) {
        this.brush = brush;
    }

    @Override
    public String toString() {
        return "StageData{" +
                "page=" + page +
                ", canvasSize=" + canvasSize +
                ", background=" + background +
                ", content=" + content +
                ", brush=" + brush +
                '}';
    }
}
