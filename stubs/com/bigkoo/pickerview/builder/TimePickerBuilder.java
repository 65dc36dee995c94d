// Stand-in for Android-PickerView (com.bigkoo.pickerview.builder.TimePickerBuilder): collects the
// picker's options and builds the time picker view (TimePickerView).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    /** Which wheels to show: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public ViewGroup decorView;
    public int submitColor = Color.BLACK;
    public int cancelColor = Color.BLACK;
    public boolean outSideCancelable = true;
    public float lineSpacingMultiplier = 1.6f;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setType */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** setDecorView: the picker is added to this view group when shown. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /** setSubmitColor */
    public TimePickerBuilder setSubmitColor(int color) {
        this.submitColor = color;
        return this;
    }

    /** setCancelColor */
    public TimePickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    /** setOutSideCancelable: a tap on the picker's background outside the wheels dismisses it. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    /** setLineSpacingMultiplier (kept only: the stand-in's NumberPicker wheels have fixed spacing). */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    /** build */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
