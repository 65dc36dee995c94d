package com.elrebex.diary.user;

import android.text.TextUtils;

import com.elrebex.diary.api.ApiSubscriber;
import com.elrebex.diary.api.DiaryApiClient;
import com.elrebex.diary.cache.SharedPrefs;
import com.elrebex.m_model.apiModel.BaseResponse;
import com.elrebex.m_model.model.UserInfo;
import com.google.gson.Gson;

/**
 * The logged-in user. The whole UserInfo returned at login is kept in memory and stored as JSON in
 * the app's preferences, so the login survives a restart; the token is its appToken. A user is
 * logged in while a stored user with a non-empty token exists. Recent tags and search history are
 * stored per user.
 */
public class UserManager
{
    private static final String PREF_USER_INFO = "PREF_USER_INFO";
    private static final String PREF_USER_RECENT_TAG = "PREF_USER_RECENT_TAG";
    private static final String PREF_USER_SEARCH_HISTORY = "PREF_USER_SEARCH_HISTORY";

    private static final UserManager instance = new UserManager();

    private final Gson gson = new Gson();
    private UserInfo userInfo;
    // Set once the stored user has been read; release() clears it so the next read loads again.
    private boolean loaded;

    private UserManager()
    {
    }

    public static UserManager getInstance()
    {
        return instance;
    }

    /**
     * Reads the stored user into memory.
     */
    public synchronized void load()
    {
        String json = SharedPrefs.getString(PREF_USER_INFO, "");
        userInfo = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                userInfo = gson.fromJson(json, UserInfo.class);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        loaded = true;
    }

    /**
     * Drops the in-memory copy; the stored login stays.
     */
    public synchronized void release()
    {
        userInfo = null;
        loaded = false;
    }

    public synchronized UserInfo getUserInfo()
    {
        if (!loaded)
        {
            load();
        }
        return userInfo;
    }

    public UserInfo getCurrentUser()
    {
        return getUserInfo();
    }

    public UserInfo getUser()
    {
        return getUserInfo();
    }

    public synchronized void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
        loaded = true;
    }

    /**
     * Stores the in-memory user.
     */
    public synchronized void saveUserInfo()
    {
        if (userInfo == null)
        {
            SharedPrefs.remove(PREF_USER_INFO);
        }
        else
        {
            SharedPrefs.putString(PREF_USER_INFO, gson.toJson(userInfo));
        }
        SharedPrefs.putBoolean("PREF_IS_VIP", isVip());
    }

    public boolean isLogin()
    {
        UserInfo user = getUserInfo();
        return user != null && !TextUtils.isEmpty(user.getAppToken());
    }

    public boolean isLoggedIn()
    {
        return isLogin();
    }

    /**
     * The app token of the logged-in user, or "" when nobody is logged in.
     */
    public String getToken()
    {
        UserInfo user = getUserInfo();
        if (user == null || user.getAppToken() == null)
        {
            return "";
        }
        return user.getAppToken();
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public long getUserId()
    {
        if (!isLogin())
        {
            return 0;
        }
        return getUserInfo().getId();
    }

    /**
     * True when a user is logged in and the given user is that user.
     */
    public boolean isCurrentUser(UserInfo user)
    {
        return user != null && isLogin() && user.getId() == getUserId();
    }

    public boolean isOwner(UserInfo user)
    {
        return isCurrentUser(user);
    }

    public boolean isSelf(UserInfo user)
    {
        return isCurrentUser(user);
    }

    /**
     * VIP (super VIP) state of the logged-in user; false for a guest.
     */
    public boolean isVip()
    {
        return isLogin() && getUserInfo().isSVip();
    }

    public boolean isVipUser()
    {
        return isVip();
    }

    /**
     * Forgets the logged-in user, in memory and in storage.
     */
    public synchronized void logout()
    {
        userInfo = null;
        loaded = true;
        SharedPrefs.remove(PREF_USER_INFO);
        SharedPrefs.remove("PREF_IS_VIP");
    }

    /**
     * Fetches the logged-in user's profile again and stores it.
     */
    public void refreshUser()
    {
        if (!isLogin())
        {
            return;
        }
        // The answer is stored only while the login that asked is still the current one: a
        // logout, another account or a new token in between keeps its own stored user.
        final String token = getToken();
        DiaryApiClient.getInstance().fetchUserInfo(getUserId())
                .subscribe(new ApiSubscriber<BaseResponse<UserInfo>>()
                {
                    @Override
                    public void onNext(BaseResponse<UserInfo> response)
                    {
                        if (response != null && response.getData() != null && token.equals(getToken()))
                        {
                            setUserInfo(response.getData());
                            saveUserInfo();
                        }
                    }
                });
    }

    public UserRecentTag getRecentTag()
    {
        return read(PREF_USER_RECENT_TAG, UserRecentTag.class);
    }

    public void saveRecentTag(UserRecentTag recentTag)
    {
        write(PREF_USER_RECENT_TAG, recentTag);
    }

    public HistoryInfo getHistoryInfo()
    {
        return read(PREF_USER_SEARCH_HISTORY, HistoryInfo.class);
    }

    public void saveHistoryInfo(HistoryInfo historyInfo)
    {
        write(PREF_USER_SEARCH_HISTORY, historyInfo);
    }

    // Per-user keys: a guest's data is kept under user id 0.
    private String userKey(String key)
    {
        return key + "_" + getUserId();
    }

    private <T> T read(String key, Class<T> cls)
    {
        String json = SharedPrefs.getString(userKey(key), "");
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            return gson.fromJson(json, cls);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private void write(String key, Object value)
    {
        if (value == null)
        {
            SharedPrefs.remove(userKey(key));
        }
        else
        {
            SharedPrefs.putString(userKey(key), gson.toJson(value));
        }
    }
}
