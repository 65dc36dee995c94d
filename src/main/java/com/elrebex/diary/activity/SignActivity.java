/*
 * Hosts a web sign-in page in a WebView and exposes a JavaScript bridge under the name bk. It
 * implements the bridge's SignCallback to save an image and show or hide a loading dialog. When
 * the user is logged in, the page URL carries the app token and device id. On resume, a screen
 * that started without a token reloads the page once a token becomes available. Saving loads the
 * image through Glide on the main thread, writes the bitmap on an IO thread and reports the result
 * in a toast.
 */
package com.elrebex.diary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.hybrid.SignJsBridge;
import com.elrebex.diary.ui.dialog.LoadingDialog;
import com.elrebex.diary.user.UserManager;
import com.elrebex.m_common.GlideHelper;
import com.elrebex.m_common.util.BitmapUtil;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.m_common.util.ToastUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.UMShareAPI;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignActivity extends BaseActivity implements SignJsBridge.SignCallback
{
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Holds the query string appended to the page URL. It is empty while logged out, and onResume
     * treats the empty value as the cue to try building it again.
     */
    private String urlSuffix = "";

    /**
     * Selects between the two base addresses in buildSignUrl; false selects the share host.
     */
    private boolean testMode = false;

    /**
     * Created lazily by showLoadingDialog and reused afterwards. It is separate from the dialog
     * behind showLoading and dismissLoading.
     */
    private LoadingDialog loadingDialog4;

    @Override
    public void initView() {
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);

        // The bridge receives this activity as its SignCallback, so script calls on it reach
        // saveSign and the other callback methods here.
        SignJsBridge signJsBridge = new SignJsBridge(this, this);
        signJsBridge.setWebView(mWebView);

        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the page to call the bridge added below.
        settings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, each load fetches the page from the network instead of the WebView
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启本地DOM存储
        settings.setDomStorageEnabled(true);
        // 开启 mixed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode only exists from Lollipop on. Compatibility mode lets the page
            // load some insecure resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 将Java对象映射到Js对象
        mWebView.addJavascriptInterface(signJsBridge, "bk");
        // 设置webview硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setWebChromeClient(new WebChromeClient());
        // onPageFinished closes the dialog shown after loadUrl below. It fires for every load that
        // finishes, including a reload from onResume.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });

        // urlSuffix must be set before buildSignUrl, which reads the field.
        urlSuffix = buildUrlSuffix();
        String url = buildSignUrl();
        mWebView.loadUrl(url);
        showLoadingDialog();
    }

    @Override
    public void saveSign(String imageUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showLoading(getString(R.string.saving));

                GlideHelper.with(SignActivity.this)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                dismissLoading();
                                showToast("保存失败");
                            }
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                // Writing the bitmap is disk IO, so it runs on Schedulers.io and
                                // the result comes back on the main thread.
                                Observable.create(new Action1<Emitter<Boolean>>() {
                                    @Override
                                    public void call(Emitter<Boolean> booleanEmitter) {
                                        // A false return from saveBitmap becomes a failure toast
                                        // in onNext. A thrown exception goes to onError instead
                                        // and shows its message.
                                        boolean isSaved = BitmapUtil.saveBitmap(SignActivity.this, bitmap, false);
                                        booleanEmitter.onNext(isSaved);
                                        booleanEmitter.onCompleted();
                                    }
                                }, Emitter.BackpressureMode.NONE)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                                // Closes the dialog after onNext has already shown
                                                // the result toast.
                                                dismissLoading();
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                ToastUtil.showToast(t.getMessage());

                                                dismissLoading();
                                            }

                                            @Override
                                            public void onNext(Boolean isSaved) {
                                                showSaveResult(isSaved);
                                            }

                                            // 显示保存结果
                                            private void showSaveResult(boolean isSaved) {
                                                if (isSaved ) {
                                                    showToast("保存成功");
                                                } else {
                                                    showToast("保存失败");
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    @Override
    public void initStatusBar() {
        // Shows the loading dialog with a sharing message; the unsubscribe override below closes
        // it.
        showLoading("分享中...");
    }

    @Override
    public void unsubscribe() {
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the share SDK, so results for requests it started
        // reach it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The WebView's onResume and onPause mirror the activity's, so the page pauses and resumes
        // along with the screen.
        mWebView.onResume();

        // 在其他地方登录,重新检查token等
        if (TextUtils.isEmpty(urlSuffix)) {
            // Example: the screen opens logged out, so urlSuffix is empty. After a login
            // elsewhere, buildUrlSuffix now returns ?token=...&ua=..., so the field is set and the
            // page reloads. Once set, the suffix is not rebuilt here.
            String suffix = buildUrlSuffix();
            if(!TextUtils.isEmpty(suffix)) {
                urlSuffix = suffix;

                String signUrl = buildSignUrl();
                mWebView.loadUrl(signUrl);
            }
        }

        // Closes any showLoading dialog still open when the screen returns, such as the one from
        // initStatusBar.
        dismissLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView after super.onDestroy; it must not be used after this point.
        mWebView.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the share SDK store its own state in the same bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Returns an empty string for a logged-out user. Otherwise it returns the app token and device
     * id as the token and ua query parameters.
     */
    private String buildUrlSuffix() {
        String urlSuffix = "";
        if (UserManager.getInstance().isLoggedIn()) {
            urlSuffix = "?token=" + UserManager.getInstance().getUserInfo().getAppToken() + "&ua=" + DeviceInfo.getDeviceId2();
        }

        return urlSuffix;
    }

    /**
     * The stored suffix is appended as is, so with an empty suffix the page opens without a token.
     */
    private String buildSignUrl() {
        if (testMode) {
            return "http://192.168.2.150:8081/signIn" + urlSuffix;
        }

        return "https://share.journal.example/signIn" + urlSuffix;
    }

    private void showLoadingDialog()
    {
        // Created on first use only, so repeated calls show the same dialog.
        if(loadingDialog4 == null)
        {
            loadingDialog4 = new LoadingDialog(this);
            // Back can cancel the dialog, but a touch outside it cannot.
            loadingDialog4.setCancelable(true);
            loadingDialog4.setCanceledOnTouchOutside(false);
        }
        loadingDialog4.show();
    }

    private void dismissLoadingDialog()
    {
        // Does nothing unless the dialog exists and is showing, so a page that finishes before
        // showLoadingDialog runs, or after the dialog closed, has no effect.
        if(loadingDialog4 != null
                && loadingDialog4.isShowing())
        {
            loadingDialog4.cancel();
        }
    }
}
