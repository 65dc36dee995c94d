package com.elrebex.diary;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt builds are the ones the app reads, under the ids the code holds. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest {

    @Test
    public void appNameResolvesUnderEveryRPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.elrebex.m_model.R.string.app_name, R.string.app_name);
        assertEquals(com.elrebex.m_common.R.string.app_name, R.string.app_name);
        assertEquals("手帐", context.getString(com.elrebex.m_model.R.string.app_name));
    }
}
