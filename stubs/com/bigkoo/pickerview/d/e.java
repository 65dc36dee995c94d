// Stand-in for Android-PickerView (com.bigkoo.pickerview OnTimeSelectListener, under the ProGuard
// name d.e the app uses): receives the date and time the user confirmed.
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface e {
    void onTimeSelect(Date date, View v);
}
