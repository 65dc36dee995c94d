/*
 * Assigns PrintPager's WebView from the inflated root with findRequiredViewAsType, which throws if
 * wv_print is missing or not a WebView. unbind clears the field once and throws on any later call.
 */
package com.elrebex.diary.ui.material;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.elrebex.diary.R;

public class PrintPager_ViewBinding implements Unbinder
{
    private PrintPager target;

    public PrintPager_ViewBinding(PrintPager target, View source)
    {
        this.target = target;

        target.mWvPrint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wv_print, "field 'mWvPrint'", WebView.class);
    }

    @Override
    public void unbind()
    {
        PrintPager target = this.target;
        // Allows a single unbind and then fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWvPrint = null;
    }
}
