/*
 * Holds the app's remote configuration in a process-wide singleton. loadConfig first restores the
 * last saved server response from shared preferences, so the flags work at once, and then always
 * requests a fresh copy. That fresh response replaces both the in-memory model and the saved JSON.
 * The two flag getters read that model and return false until some copy has loaded.
 */
package com.elrebex.diary.manager;

import android.text.TextUtils;

import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.AppConfigModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import rx.Subscriber;

public class AppConfigManager {
    private AppConfigModel config;

    private AppConfigManager() {
    }

    public void loadConfig() {
        String json = SharedPrefs.getString("PREF_CONFIG_JSON", "");
        // An empty string means nothing was saved yet; a parse failure is only printed and leaves
        // config as it was.
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<BaseResponse<AppConfigModel>>() {
                }.getType();
                BaseResponse<AppConfigModel> resp = new Gson().fromJson(json, type);
                config = resp.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when the cache was read, so a stored copy gets refreshed; network errors are
        // ignored and the cached model stays in use.
        fetchConfig();
    }

    public void fetchConfig() {
        DiaryApiClient.getInstance().fetchAppConfig().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<AppConfigModel>) o);
            }

            public void handleResponse(BaseResponse<AppConfigModel> resp) {
                config = resp.getData();
                // The whole response wrapper is saved, which matches the BaseResponse type that
                // loadConfig parses back.
                SharedPrefs.putString("PREF_CONFIG_JSON", new Gson().toJson(resp));
            }
        });
    }

    public boolean isPrintEnabled() {
        // Only the exact string "1" counts as enabled; a missing field or any other value gives
        // false.
        return config != null && TextUtils.equals("1", config.enable_print);
    }

    public boolean isAdEnabled() {
        // The VIP flag is read from preferences on every call, so a change applies without
        // reloading the config.
        boolean isVip = SharedPrefs.getBoolean("PREF_IS_VIP", false);
        return config != null && TextUtils.equals("1", config.enable_ad) && !isVip;
    }

    public static AppConfigManager getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class loading makes
     * that creation happen once.
     */
    private static class ConfigHolder {
        private static final AppConfigManager instance = new AppConfigManager();
    }
}
