package com.elrebex.m_common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elrebex.m_common.prefs.PrefsHelper;

import java.util.Locale;

/**
 * The app's display language: simplified Chinese (FAMILIAR_LOCALE) or traditional Chinese
 * (COMPLEX_LOCALE). The choice is stored in the preferences and applied to the application at
 * start and to every activity as it is created.
 */
public class ActivityHelper
{
    public static final Locale FAMILIAR_LOCALE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale COMPLEX_LOCALE = Locale.TRADITIONAL_CHINESE;

    private static final String PREF_APP_LOCALE = "PREF_APP_LOCALE";
    private static final String VALUE_FAMILIAR = "familiar";
    private static final String VALUE_COMPLEX = "complex";

    public static void init(Context application)
    {
        updateResources(application, getCurrentLocale());
    }

    public static void onActivityCreated(Context activity)
    {
        updateResources(activity, getCurrentLocale());
    }

    /**
     * The chosen locale; with no choice stored, traditional Chinese when the system uses it,
     * else simplified Chinese.
     */
    public static Locale getCurrentLocale()
    {
        String stored = PrefsHelper.getString(PREF_APP_LOCALE, "");
        if (VALUE_COMPLEX.equals(stored))
        {
            return COMPLEX_LOCALE;
        }
        if (VALUE_FAMILIAR.equals(stored))
        {
            return FAMILIAR_LOCALE;
        }
        return isTraditional(Locale.getDefault()) ? COMPLEX_LOCALE : FAMILIAR_LOCALE;
    }

    /**
     * True when the locale differs from the current choice.
     */
    public static boolean needsLocaleChange(Context context, Locale locale)
    {
        return !locale.equals(getCurrentLocale());
    }

    /**
     * Stores the choice and applies it to the context and the application.
     */
    public static void applyLocale(Context context, Locale locale)
    {
        PrefsHelper.saveString(PREF_APP_LOCALE, COMPLEX_LOCALE.equals(locale) ? VALUE_COMPLEX : VALUE_FAMILIAR);
        updateResources(context, locale);
        updateResources(context.getApplicationContext(), locale);
    }

    private static boolean isTraditional(Locale locale)
    {
        if (!"zh".equals(locale.getLanguage()))
        {
            return false;
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript());
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, Locale locale)
    {
        if (context == null || locale == null)
        {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale) && TextUtils.equals(locale.toString(), Locale.getDefault().toString()))
        {
            return;
        }
        Locale.setDefault(locale);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
