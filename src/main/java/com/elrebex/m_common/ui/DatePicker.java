package com.elrebex.m_common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform date picker with one call to set year, month (0-11, as Calendar counts) and day.
 */
public class DatePicker extends android.widget.DatePicker
{
    public DatePicker(Context context)
    {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setDate(int year, int month, int dayOfMonth)
    {
        updateDate(year, month, dayOfMonth);
    }
}
