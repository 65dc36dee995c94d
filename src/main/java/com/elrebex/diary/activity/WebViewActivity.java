/*
 * Hosts a WebView page whose URL, title, title-bar visibility and optional POST body come from the
 * launching Intent. initView configures the WebView, loads the URL, shows a loading dialog and
 * then registers a JavaScript bridge. PageWebViewClient hides that dialog when a page finishes or
 * a certificate error occurs. Results from other activities are passed back to the page as
 * Hybrid.* script calls through evaluateJs. Subclasses can change the layout, the title handling
 * and back-key behaviour by overriding the protected hooks.
 */
package com.elrebex.diary.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.hybrid.DiaryJsBridge;
import com.elrebex.diary.ui.base.BaseTitleBar;
import com.elrebex.diary.ui.dialog.LoadingDialog;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.BaseApplication;
import com.elrebex.m_common.util.DeviceInfo;
import com.elrebex.diary.user.UserManager;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Method;

/**
 * webview 承载页面
 */
public class WebViewActivity extends BaseActivity implements DiaryJsBridge.DiaryBridgeListener {
    protected WebView webView;
    private DiaryJsBridge jsBridge;

    /**
     * Null until the accessibility workaround has run once. It then stays true, so the reflective
     * call is made at most once per activity instance.
     */
    private Boolean accessibilityFixed;

    @Override
    public void initData() {
    }

    @Override
    public void showProgress(String msg) {
        showLoading(msg);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void initView() {
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // Cookies are enabled before any load so that the first request already sends and stores
        // them.
        CookieManager.getInstance().setAcceptCookie(true);
        webView = findViewById(R.id.activity_webview);

        // Runs before the WebView is configured and before anything is loaded.
        fixAccessibilityWebView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持dom storage
        webSettings.setDomStorageEnabled(true);
        // 设置UA
        String ua = DeviceInfo.getUserAgent();
        webSettings.setUserAgentString(ua);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title reported by the page replaces the KEY_TITLE extra that loadIntentUrl
                // set earlier.
                setTitleBarTitle(title);
            }
        });
        webView.setWebViewClient(new PageWebViewClient());

        // If the URL extra is empty, this calls finish(), but the loading dialog and the bridge
        // below are still set up.
        loadIntentUrl();
        showLoading();
        initJsBridge();
    }

    protected void setTitleBarTitle(String title) {
        // The layout may have no title bar, so a null result is allowed and the call does nothing.
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.title_bar);
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle(title);
    }

    /**
     * 初始化js bridge
     */
    protected void initJsBridge() {
        jsBridge = new DiaryJsBridge(this, this);
        jsBridge.setWebView(webView);
        // Falls back to 0 when the launcher passed no book id.
        long bookId = getIntent().getLongExtra("EXTRA_DIARY_BOOK_ID", 0);
        jsBridge.setDiaryBookId(bookId);
        // 添加js bridge
        webView.addJavascriptInterface(jsBridge, "bk");
    }

    /**
     * 加载传递过来的地址
     */
    protected void loadIntentUrl() {
        // Also called from onNewIntent, so it reloads the page and reapplies the title-bar
        // settings each time.
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("KEY_URL");
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            // The user params are added by default; a caller must pass false to load the URL
            // exactly as given.
            boolean appendToken = intent.getBooleanExtra("KEY_APPEND_TOKEN_TO_URL", true);
            String postData = intent.getStringExtra("KEY_POST_DATA");
            // POST is used only when the flag is set and a body exists. A flag set without a body
            // falls back to a GET through loadUrl.
            if (intent.getBooleanExtra("KEY_POST_METHOD", false) && postData != null) {
                webView.postUrl(appendToken ? UrlUtil.appendUserParams(url) : url, postData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (appendToken) {
                webView.loadUrl(UrlUtil.appendUserParams(url));
            } else {
                webView.loadUrl(url);
            }

            BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.title_bar);
            if (titleBar == null) {
                return;
            }
            titleBar.setLeftIconOnClickListener(this::onLeftIconClick);
            boolean showBackBtn = intent.getBooleanExtra("KEY_SHOW_BACK", true);
            titleBar.setLeftIconVisibility(showBackBtn);
            titleBar.setTitle(intent.getStringExtra("KEY_TITLE"));
            boolean showTitleBar;
            // A showActionBar query parameter in the URL takes precedence over the
            // KEY_SHOW_TITLE_BAR extra. For example, "...?showActionBar=false" hides the bar even
            // if the extra is true. Values "false" or "0" count as false and any other value as
            // true.
            Uri uri = Uri.parse(url);
            if (uri == null || !uri.getQueryParameterNames().contains("showActionBar")) {
                showTitleBar = intent.getBooleanExtra("KEY_SHOW_TITLE_BAR", true);
            } else {
                showTitleBar = uri.getBooleanQueryParameter("showActionBar", true);
            }
            titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        }
    }

    private void onLeftIconClick(View view) {
        finish();
    }

    /**
     * 在Android 4.2版本上，开启了Accessibility时将其禁用
     */
    protected void fixAccessibilityWebView() {
        // Applies only at API level 17; every other level returns at once.
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }
        if (accessibilityFixed != null) {
            return;
        }

        if (!isAccessibilityEnabled()) {
            return;
        }

        accessibilityFixed = true;
        setAccessibilityState(false);
    }

    private boolean isAccessibilityEnabled() {
        AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        return am.isEnabled();
    }

    private void setAccessibilityState(boolean state) {
        AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        try {
            // setAccessibilityState is looked up by reflection on the system AccessibilityManager.
            // Any failure, such as the method being absent, is caught and only printed, so the
            // page still loads.
            Method set = am.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);
            set.setAccessible(true);
            set.invoke(am, state);
            set.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // Also clears the loading dialog so it is not left showing while the activity is in the
        // background.
        dismissLoading2();
    }

    @Override
    public void onBackPressed() {
        // With the default hooks, which both return true, Back first steps through the WebView
        // history and only leaves the activity once there is no history left.
        if (webView != null && canGoBackWeb() && webView.canGoBack()) {
            if (shouldInterceptUrl(webView.getUrl())) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy while the view is still attached to this activity.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1011 || requestCode == 1014) {
            evaluateJs("Hybrid.refreshActivityDiary()");
        } else if (requestCode == 1025) {
            evaluateJs("Hybrid.updateOrder()");
        } else if (requestCode == 1028) {
            // Both extras must be present and non-zero. For example, dynamicId 42 and likeStatus 1
            // produce "Hybrid.updateLikeTopic(42, 1);".
            if (resultCode == RESULT_OK && data != null) {
                int likeStatus = data.getIntExtra("EXTRA_LIKE_STATUS", 0);
                long dynamicId = data.getLongExtra("EXTRA_DYNAMIC_ID", 0);
                if (likeStatus != 0 && dynamicId != 0) {
                    String jsString = String.format("Hybrid.updateLikeTopic(%s, %s);", dynamicId, likeStatus);
                    evaluateJs(jsString);
                }
            }
        } else if (requestCode == 1035) {
            if (resultCode == RESULT_OK) {
                evaluateJs("Hybrid.jump2CommentList();");
            }
        } else if (requestCode == 1036) {
            String appVersion = DeviceInfo.getAppVersionName();
            // An empty token is sent when no user is logged in. The four string arguments are
            // wrapped in single quotes inside the script, while the request type is written
            // unquoted.
            String appToken = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getAppToken() : "";
            String deviceId = DeviceInfo.getDeviceId2();
            String jsString = String.format("Hybrid.getAppInfo(%s, '%s', '%s', '%s', '%s');",
                    jsBridge != null ? jsBridge.getRequestType() : 0, "android", appVersion, appToken, deviceId);
            evaluateJs(jsString);
        }
        // Runs for every result, so a loading dialog shown before another activity was launched is
        // always cleared on return.
        dismissLoading2();
    }


    protected int getLayoutId() {
        return R.layout.activity_webview_activity;
    }

    public void evaluateJs(String script) {
        if (TextUtils.isEmpty(script)) return;
        // From KitKat on, the script runs through evaluateJavascript and its return value is
        // discarded. Older versions fall back to a "javascript:" URL load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                public void handleResult(String result) {
                }
            });
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentUrl();
    }


    //<editor-fold desc="加载" >

    private LoadingDialog loadingDialog2;

    /**
     * Creates the dialog once and reuses it. Back can cancel it, but a touch outside it cannot.
     */
    public void showLoading() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new LoadingDialog(this);
            loadingDialog2.setCanceledOnTouchOutside(false);
            loadingDialog2.setCancelable(true);
        }
        loadingDialog2.show();
    }

    public void dismissLoading2() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    //</editor-fold>

    /**
     * 是否可以返回页面
     */
    protected boolean canGoBackWeb() {
        return true;
    }

    /**
     * 是否需要拦截返回url
     */
    protected boolean shouldInterceptUrl(String url) {
        return true;
    }

    /**
     * Makes the WebView visible and drops the loading dialog when a page finishes, cancels loads
     * that hit certificate errors, and hands one custom URL scheme to other apps.
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            if (WebViewActivity.this.webView.getVisibility() != View.VISIBLE) {
                WebViewActivity.this.webView.setVisibility(View.VISIBLE);
            }
            // No dismissal is attempted once the activity is finishing.
            if (!isFinishing()) {
                dismissLoading2();
            }
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every certificate error cancels the load. onPageFinished is not relied on here, so
            // the dialog is cleared in this method.
            sslErrorHandler.cancel();
            dismissLoading2();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (!url.isEmpty() && url.startsWith("androidchineseallh5://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // NEW_TASK is needed because the intent is started from the application
                    // context rather than from this activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    BaseApplication.getInstance().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, returning false lets the WebView try to load
                    // the URL itself.
                    return false;
                }
            }
            return false;
        }
    }
}
