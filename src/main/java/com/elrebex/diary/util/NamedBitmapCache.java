/*
 * A BitmapTracker.Callback holding a name and a string-keyed Bitmap map, which the constructor
 * creates empty.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class NamedBitmapCache implements BitmapTracker.Callback {
    private String name;
    private HashMap<String, Bitmap> bitmaps;

    public NamedBitmapCache(final String name) {
        this.name = name;
        this.bitmaps = new HashMap<>();
    }
}
