package com.elrebex.diary.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrebex.diary.R;

/**
 * A bottom popup whose content view is also the container passed to the picker. listener goes
 * straight to the picker builder.
 */
public class DateTimePopupWindow extends PopupWindow implements com.bigkoo.pickerview.d.c {

    private Context context;
    private com.bigkoo.pickerview.d.e listener;
    private com.bigkoo.pickerview.f.b picker;
    private ViewGroup contentView;


    public DateTimePopupWindow(Context context, com.bigkoo.pickerview.d.e listener) {
        this.context = context;
        this.listener = listener;

        setupWindow();
        initPicker();
    }

    private void setupWindow() {
        setAnimationStyle(R.style.popup_window_anim);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initPicker() {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_window_date_and_time_picker, null);
        setContentView(contentView);
        picker = new com.bigkoo.pickerview.b.a(context, listener)
                .a(new boolean[]{true,true, true, true, true, false})
                .a(contentView)
                .b(context.getResources().getColor(R.color.accent))
                .a(context.getResources().getColor(R.color.accent))
                .a(false)
                .a(2f)
                .a();

        // Registers this window with the picker. The callback a(Object) below then dismisses it.
        picker.a(this);
    }

    public void show() {
        picker.a(contentView, false);
        // context must be an Activity, or this cast fails.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void a(Object o) {
        // Every call of this callback closes the window.
        dismiss();
    }
}
