/*
 * Checks that GlideApp hands out the app's GlideRequests and that the first loader for network
 * URLs is OkHttp's.
 */
package com.elrebex.m_common;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Images load through the app's Glide module: its request manager and OkHttp for network images. */
@RunWith(RobolectricTestRunner.class)
public class GlideModuleTest {

    @Test
    public void glideRunsThroughTheAppModule() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(GlideApp.with(context) instanceof GlideRequests);
        // Any GlideUrl works here, since the registry picks loaders by model type, not by address.
        List<ModelLoader<GlideUrl, ?>> loaders = Glide.get(context).getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/a.png"));
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
    }
}
