/*
 * Shows a date-and-time wheel picker from the pickerview library inside a full-width popup
 * anchored at the bottom of the activity window. The constructor configures the popup first, then
 * inflates the layout and builds the picker into it, so the picker's decor view is the popup's own
 * content. A chosen time goes straight to the listener passed in. When the picker dismisses itself
 * it calls back here, and the popup closes with it.
 */
package com.elrebex.diary.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrebex.diary.R;

public class DateTimePopupWindow extends PopupWindow implements com.bigkoo.pickerview.listener.OnDismissListener {

    /**
     * Must be an Activity, because show() casts it to reach the window's decor view.
     */
    private Context context;
    private com.bigkoo.pickerview.listener.OnTimeSelectListener listener;
    private com.bigkoo.pickerview.view.TimePickerView picker;
    private ViewGroup contentView;


    public DateTimePopupWindow(Context context, com.bigkoo.pickerview.listener.OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;

        setupWindow();
        initPicker();
    }

    private void setupWindow() {
        setAnimationStyle(R.style.popup_window_anim);
        setFocusable(true);
        // Any non-null background lets the focusable popup close on outside touch and Back on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initPicker() {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_window_date_and_time_picker, null);
        setContentView(contentView);
        // The six flags choose which wheels appear (year, month, day, hour, minute, second), so
        // seconds are hidden. Outside taps are ignored, so only the picker's own buttons close it.
        picker = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, listener)
                .setType(new boolean[]{true,true, true, true, true, false})
                .setDecorView(contentView)
                .setSubmitColor(context.getResources().getColor(R.color.accent))
                .setCancelColor(context.getResources().getColor(R.color.accent))
                .setOutSideCancelable(false)
                .setLineSpacingMultiplier(2f)
                .build();

        // Registers this window with the picker. The callback onDismiss(Object) below then dismisses it.
        picker.setOnDismissListener(this);
    }

    public void show() {
        // The picker is attached to the inflated content view before the popup itself is placed on
        // screen.
        picker.show(contentView, false);
        // A context that is not an Activity throws ClassCastException here.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss(Object o) {
        dismiss();
    }
}
