/*
 * Keeps a Bitmap-to-tag map and a Callback reference given at construction. Callback declares no
 * methods, so any class can implement it.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapTracker {
	
	public interface Callback {
	}
	
	private HashMap<Bitmap, Object> bitmapTags;
	private Callback callback;
	
	public BitmapTracker(final Callback callback) {
		bitmapTags = new HashMap<>();
		this.callback = callback;
	}
}
