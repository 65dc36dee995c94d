/*
 * A BitmapTracker.Callback holding a string-keyed Bitmap map, created empty by the constructor.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class StringBitmapCache implements BitmapTracker.Callback {
	
	private HashMap<String, Bitmap> bitmaps;
	
	public StringBitmapCache() {
		bitmaps = new HashMap<>();
	}
	
	
}
