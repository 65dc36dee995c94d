/*
 * Copies an android.graphics.Rect's four edges into serializable int fields; width and height are
 * right minus left and bottom minus top, so reversed edges give negative sizes.
 */
package com.elrebex.diary.model;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * A Rect that can travel in an intent.
 */
public class SerializableRect implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void set(Rect rect) {
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }
}
