package com.elrebex.diary.navigation;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that switches between fragments, as its fragments navigate.
 */
public interface FragmentNavigator
{
    void switchFragment(int type, Bundle bundle);

    void backToMainFragment();

    Activity getHostActivity();

    void startActivityWithBundle(Class cls, Bundle bundle, int requestCode);
}
