/*
 * Material page that shows a web goods list in a WebView instead of a native list. The constructor
 * sets up the WebView, exposes DiaryJsBridge to page scripts as "bk", records the scheme and host
 * of the start URL and loads it. Links with that scheme and host stay in the view; others go to an
 * ACTION_VIEW intent. Most MaterialPageView callbacks do nothing here: reload reloads the page and
 * release destroys the WebView.
 */
package com.elrebex.diary.ui.material;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.diary.R;
import com.elrebex.diary.adapter.ModelAdapter;
import com.elrebex.diary.hybrid.DiaryJsBridge;
import com.elrebex.diary.pager.MaterialPageView;
import com.elrebex.diary.util.UrlUtil;
import com.elrebex.m_common.util.DeviceInfo;

import java.util.List;

public class PrintPager implements MaterialPageView
{
    @BindView(R.id.wv_print)
    WebView mWvPrint;

    private Context context;
    private View rootView;
    /**
     * Scheme and host of the start URL; assigned before loadUrl so that navigation checks can see
     * it.
     */
    private Uri allowedUri;

    public PrintPager(Context context)
    {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pager_print, null);
        ButterKnife.bind(this, rootView);

        WebSettings settings = mWvPrint.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(DeviceInfo.getUserAgent());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The mixed-content setting exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWvPrint.setWebChromeClient(new WebChromeClient());
        mWvPrint.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // cancel stops the page load on any certificate error instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Only pages with the goods list scheme and host stay in this view, where the
                // bridge is. Other links still open, outside the app.
                Uri target = Uri.parse(url);
                if(allowedUri != null && allowedUri.getScheme() != null && allowedUri.getHost() != null
                        && allowedUri.getScheme().equalsIgnoreCase(target.getScheme())
                        && allowedUri.getHost().equalsIgnoreCase(target.getHost()))
                {
                    return false;
                }
                try
                {
                    // Hands the link to whichever app handles its scheme, started from the view's
                    // context.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                }
                catch(ActivityNotFoundException e)
                {
                    // With no handler the link is dropped after logging; true is still returned,
                    // so the WebView does not load it.
                    e.printStackTrace();
                }
                return true;
            }
        });

        // The context must be an Activity or this cast throws. The empty progress callbacks mean
        // bridge progress requests show nothing.
        DiaryJsBridge diaryJsBridge = new DiaryJsBridge((Activity) context, new DiaryJsBridge.DiaryBridgeListener()
        {
            @Override
            public void showProgress(String title)
            {
            }

            @Override
            public void hideProgress()
            {
            }
        });
        // Page scripts reach the bridge through the global name "bk".
        mWvPrint.addJavascriptInterface(diaryJsBridge, "bk");
        String url = UrlUtil.buildGoodsListUrl();
        url = UrlUtil.appendUserParams(url);
        // Only scheme and host are compared later, so the user params added to the query do not
        // affect matching.
        allowedUri = Uri.parse(url);
        mWvPrint.loadUrl(url);
    }

    @Override
    public void release()
    {
        // destroy frees the WebView, so release should be the last call on this page.
        if(mWvPrint != null)
        {
            mWvPrint.destroy();
        }
    }

    @Override
    public View getRootView()
    {
        return rootView;
    }

    @Override
    public void setAdapterListener(ModelAdapter.OnItemEventListener2 itemEventListener)
    {

    }

    @Override
    public void setEventListener(MaterialEventListener statusListener)
    {

    }

    @Override
    public void onRefreshStart()
    {

    }

    @Override
    public boolean isEmpty2()
    {
        // Always false, so callers never treat this page as empty.
        return false;
    }

    @Override
    public void onLoadMore()
    {

    }

    @Override
    public void reload()
    {
        mWvPrint.reload();
    }

    @Override
    public void onEventNotify(String event, List<Long> ids, int key)
    {
        // The web page shows no material list, so material events change nothing here.
    }
}
