/*
 * Variant of SettingItemView that restyles the inherited name and description views with grey text
 * at 14sp and 13sp. Both constructors call initLayout after the parent constructor, so these
 * styles replace whatever the parent set.
 */
package com.elrebex.diary.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.elrebex.diary.ui.home.SettingItemView;

public class AccountManagerItemView extends SettingItemView {
    public AccountManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public AccountManagerItemView(Context context) {
        super(context);

        initLayout();
    }

    private void initLayout() {
        nameView.setTextColor(Color.parseColor("#666666"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        descView.setTextColor(Color.parseColor("#888888"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
}
