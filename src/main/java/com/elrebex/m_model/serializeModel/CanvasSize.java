/*
 * Holds the page width and height as ints, both 0 until they are set. For example, toString prints
 * a 1080 by 1920 page as CanvasSize{width=1080, height=1920}.
 */
package com.elrebex.m_model.serializeModel;

import java.io.Serializable;

/**
 * Size of the page the elements were laid out on.
 */
public class CanvasSize implements Serializable {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "CanvasSize{" + "width=" + width + ", height=" + height + '}';
    }
}
