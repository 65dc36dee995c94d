// Stand-in for Android-PickerView (com.bigkoo.pickerview OnDismissListener, under the ProGuard name
// d.c the app uses): told with the picker when it is dismissed.
package com.bigkoo.pickerview.d;

public interface c {
    void a(Object o);
}
