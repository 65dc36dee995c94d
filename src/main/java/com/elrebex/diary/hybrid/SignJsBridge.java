/*
 * JavaScript bridge for a signature page: onSignSave hands the page's URL to the callback, and
 * share events from the inherited shareImage go to the SignCallback, with initStatusBar on start
 * and unsubscribe on each of result, error and cancel.
 */
package com.elrebex.diary.hybrid;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.elrebex.m_common.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SignJsBridge extends HybridBridge {
    /**
     * Used without a null check by onSignSave and every share callback, so it must be non-null.
     */
    private SignCallback callback;

    public SignJsBridge(Activity activity, SignCallback callback) {
        super(activity);
        this.callback = callback;
        SHARE_MEDIA.WEIXIN.getName();
    }

    @JavascriptInterface
    public void onSignSave(String url) {
        callback.saveSign(url);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        callback.initStatusBar();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtil.showToast("分享成功");
        callback.unsubscribe();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.showToast(throwable.getMessage());
        callback.unsubscribe();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showToast("取消分享");
        callback.unsubscribe();
    }

    public interface SignCallback {
        void saveSign(String url);

        void initStatusBar();

        void unsubscribe();
    }
}
