// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnTimeSelectListener): the same
// listener under its unobfuscated name, so an implementation can be handed to the builder.
package com.bigkoo.pickerview.listener;

public interface OnTimeSelectListener extends com.bigkoo.pickerview.d.e {
}
