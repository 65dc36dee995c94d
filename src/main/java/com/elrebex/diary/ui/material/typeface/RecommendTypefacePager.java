/*
 * A four-column typeface grid that turns on height auto-adjust and gives the loader its own
 * typeface type through showLoading.
 */
package com.elrebex.diary.ui.material.typeface;

import android.content.Context;

public class RecommendTypefacePager extends TypefacePager {
    public RecommendTypefacePager(Context context) {
        super(context, true);
    }

    @Override
    public int showLoading() {
        return 58;
    }

    @Override
    protected int getSpanCount2() {
        return 4;
    }
}
