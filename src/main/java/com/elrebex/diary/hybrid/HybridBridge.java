/*
 * Base JavaScript bridge that links a WebView page to its host activity: the page calls
 * @JavascriptInterface methods, and answers go back as a built script run through evaluateScript
 * on the UI thread. setWebView must be called before any answer can reach the page; until then
 * evaluateScript does nothing. Login requests either open the user screen or push app info back to
 * the page. The UMShareListener callbacks are empty here, so subclasses override only the ones
 * they need.
 */
package com.elrebex.diary.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elrebex.diary.activity.UserActivity;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class HybridBridge implements UMShareListener {
    /**
     * Set by setWebView; while null, scripts are dropped.
     */
    private WebView webView;
    protected Activity activity;
    /**
     * Last type passed to onLoginNew, exposed through getRequestType; starts at 0.
     */
    private int requestType = 0;

    public HybridBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onAlert(String message) {
        ToastUtil.showToast(message);
    }

    @JavascriptInterface
    public void onClose() {
        activity.finish();
    }

    @JavascriptInterface
    public void onLogin() {
        // A logged-out user gets a toast and the user screen for result 1036, and the page gets no
        // reply; a logged-in user gets app info with loginStatus 0.
        if(!UserManager.getInstance().isLogin()) {
            ToastUtil.showToast("请先登录~");
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("login", false);
            activity.startActivityForResult(intent, 1036);
            return;
        }

        fetchAppInfo(0);
    }

    @JavascriptInterface
    public void onLoginNew(int type) {
        // Stored before the login check, so getRequestType still reports it when the login screen
        // opens instead.
        requestType = type;
        if(!UserManager.getInstance().isLogin()) {
            ToastUtil.showToast("请先登录~");
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("login", false);
            activity.startActivityForResult(intent, 1036);
            return;
        }

        fetchAppInfo(type);
    }

    @JavascriptInterface
    public void onMenuShare(String shareWebsite, String imageUrl, String title, String description) {
        SHARE_MEDIA media = null;

        // Same site-name mapping as the link share in DiaryJsBridge; unknown names share nothing.
        switch (shareWebsite) {
            case "Chat":
                media = SHARE_MEDIA.WEIXIN;
                break;
            case "Friend":
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "Qzone":
                media = SHARE_MEDIA.QZONE;
                break;
            case "QQ":
                media = SHARE_MEDIA.QQ;
                break;
            case "Weibo":
                media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }

        if(null != media) {
            shareImage(media, imageUrl, title, description);
        }
    }

    /**
     * 分享图片到分享平台
     * @param media 分享到的社交平台
     */
    public void shareImage(SHARE_MEDIA media, String shareImageUrl, String title, String description) {
        //附带图片
        UMImage image = new UMImage(activity, shareImageUrl);
        // The image serves as its own thumbnail.
        image.setThumb(image);

        new ShareAction(activity)
                .withMedia(image)
                // 分享平台
                .setPlatform(media)
                // 回调
                .setCallback(this)
                .share();
    }

    public int getRequestType() {
        return requestType;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void onfetchAppInfo() {
        fetchAppInfo(0);
    }

    /**
     * Reads version, token and device id on the calling thread. The first argument goes into the
     * script unquoted as a number and the rest as quoted strings; with loginStatus 2 the script
     * begins Hybrid.getAppInfo(2, 'android', ... ). The token is filled only when a user is logged
     * in.
     */
    private void fetchAppInfo(int loginStatus) {
        String platform = "android";
        String version = DeviceInfo.getAppVersionName();
        String token = "";
        if(UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getUserInfo().getAppToken();
        }

        String deviceCode = DeviceInfo.getDeviceId2();
        String script = String.format("Hybrid.getAppInfo(%s, '%s', '%s', '%s', '%s');", loginStatus, platform, version, token, deviceCode);
        // JavaScript calls arrive on a bridge thread, and the WebView is used on the UI thread only.
        activity.runOnUiThread(() -> evaluateScript(script));
    }

    @JavascriptInterface
    public void onfetchAppVersion() {
        String script = String.format("Hybrid.appVersion('%s');", DeviceInfo.getAppVersionName());
        activity.runOnUiThread(() -> evaluateScript(script));
    }

    /**
     * Null WebView or empty script returns at once. On KitKat and later evaluateJavascript runs
     * the script and passes its result to the callback; older versions load a javascript: URL,
     * which returns nothing. Callers run this on the UI thread.
     */
    public void evaluateScript(String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String result = (String) value;
                    handleResult(result);
                }

                public void handleResult(String result) {
                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * shareImage registers this object as callback, so subclasses receive share events by
     * overriding these.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
