// Stand-in for Android-PickerView (TimePickerBuilder, under the ProGuard name b.a the app uses):
// collects the picker's options and builds the time picker view (f.b).
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.f.b;

public class a {
    public final Context context;
    public final e listener;
    /** Which wheels to show: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public ViewGroup decorView;
    public int submitColor = Color.BLACK;
    public int cancelColor = Color.BLACK;
    public boolean outSideCancelable = true;
    public float lineSpacingMultiplier = 1.6f;

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setType */
    public a a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** setDecorView: the picker is added to this view group when shown. */
    public a a(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /** setSubmitColor */
    public a b(int color) {
        this.submitColor = color;
        return this;
    }

    /** setCancelColor */
    public a a(int color) {
        this.cancelColor = color;
        return this;
    }

    /** setOutSideCancelable: a tap on the picker's background outside the wheels dismisses it. */
    public a a(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    /** setLineSpacingMultiplier (kept only: the stand-in's NumberPicker wheels have fixed spacing). */
    public a a(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    /** build */
    public b a() {
        return new b(this);
    }
}
