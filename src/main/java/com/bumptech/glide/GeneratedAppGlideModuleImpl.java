/*
 * Routes Glide's configuration hooks to one MyAppGlideModule instance made in the constructor.
 * Options and the manifest-parsing flag come straight from it. Component registration runs the
 * OkHttp library module first and the app module second. No module classes are excluded, and each
 * request for a request manager factory gets a new GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.elrebex.m_common.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in the shape Glide's annotation processor gives it: Glide finds this class by
 * name and applies MyAppGlideModule (and the OkHttp library module it indexes) through it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new MyAppGlideModule();
        // Both discovery lines are logged only when the "Glide" tag is loggable at DEBUG.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.elrebex.m_common.MyAppGlideModule");
            Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        // The OkHttp module registers before the app module, so the app's registrations on the
        // same Registry are made after OkHttp's.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
