/*
 * Holds a name, a closed flag that starts false, and a string-keyed Bitmap map that the
 * constructor creates empty.
 */
package com.elrebex.diary.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class NamedBitmapStore {
	
	private String name;
	private boolean closed;
	private Map<String, Bitmap> bitmaps;

	public NamedBitmapStore(String name) {
		this.name = name;
		closed = false;
		bitmaps = new HashMap<>();
	}
}
