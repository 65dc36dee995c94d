package com.elrebex.diary.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * A host activity that shows fragments one over another, as its fragments call it.
 */
public interface DiaryCallback
{
    void switchFragment(int type, Bundle bundle);

    void backToMainFragment();

    Activity getHostActivity();

    void startActivityWithBundle(Class cls, Bundle bundle, int requestCode);
}
