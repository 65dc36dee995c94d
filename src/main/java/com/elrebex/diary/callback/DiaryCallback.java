package com.elrebex.diary.callback;

import android.os.Bundle;

/**
 * A host activity that shows fragments one over another, as its fragments call it.
 */
public interface DiaryCallback
{
    void openFragment(int type, Bundle args);

    void closeCurrentFragment();

    void onFragmentEvent(int event, Bundle data);

    void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode);

    void notifyDiaryChanged(int action, Bundle data);

    void refreshDiary();
}
