/*
 * Shows a web page in a WebView inside a NestedScrollView, under a title bar that can offer a
 * share popup. getIntentData reads the URL, title and share flag from the intent extras, rebuilds
 * the title bar and starts the load. The WebViewClient and WebChromeClient callbacks drive the
 * progress bar. On a main-frame failure they replace the page with about:blank and swap the scroll
 * view for an error layout; mIsErrorPage guards that swap, and the retry button undoes it and
 * reloads htmlUrl. The chrome client stores each title in titleTemp, which the HTTP error check
 * reads later. After each page finishes, script calls resize through the "App" interface, which
 * sizes the WebView to its content height.
 */
package com.evnotro.common.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.sharePopWindow.SharePopWindow;
import com.evnotro.common.utils.DensityUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ToastUtil;

public class WebViewActivity extends BaseActivity<WebViewPresent> implements IWebView {
    private static final String TAG = WebViewActivity.class.getSimpleName();


    /**
     * Taken from the "title" extra with "" as default; getIntentData may shorten it for the title
     * bar.
     */
    String title;
    /**
     * Loaded once in getIntentData and loaded again by the retry button; the extra has no default.
     */
    String htmlUrl;
    WebView mWebView;
    ProgressBar pb;
    NestedScrollView scrollview;

    //分享
    private int shareType = 1;
    /**
     * When true, getIntentData's title bar shows a "分享" button that opens the share popup.
     */
    private boolean isShare = false;
    private String shareTitle = "";
    private String sharePicUrl = "";
    /**
     * Last title reported by onReceivedTitle. It stays null until the first title arrives, and
     * onReceivedHttpError treats null as an error page.
     */
    String titleTemp = null;

    /**
     * Holds the popup from the latest showMorePopWin call; each call replaces it.
     */
    SharePopWindow sharePopWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected WebViewPresent getPresenter() {
        return new WebViewPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Default bar; getIntentData calls setMyTitleBar3 again with the intent's title and share
        // option.
        setMyTitleBar3("white", true, "水与生活", null, "", false, "", null, false, null);
    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    //加载错误页面
    private LinearLayout mErrorView;
    private String mErrorUrl;
    /**
     * Set by showErrorPage and cleared by hideErrorPage, so several error callbacks for one load
     * switch the views only once.
     */
    boolean mIsErrorPage;

    @Override
    protected void initView() {
        initWebView();
        initErrorView();
    }

    private void initErrorView() {
        //加载失败时的页面
        mErrorView = (LinearLayout) findViewById(R.id.errview);

        initErrorPage();
    }


    private void initWebView() {
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        mWebView = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // A wide viewport combined with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);

        //支持localStorage这个html5的本地缓存机制
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //插件设置
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // All link handling, error detection and progress-bar visibility for the page go through
        // this client.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                log("onReceivedHttpError===>, " + errorResponse.getStatusCode());

                // Only main-frame 404 and 500 responses count, so a missing sub-resource leaves
                // the page shown. With no title yet, the error page shows at once. Otherwise the
                // title must look like an error: a 404 titled "404 Not Found" is replaced, but a
                // 404 titled "Welcome" is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int statusCode = errorResponse.getStatusCode();
                    if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                        if (titleTemp == null) {
                            // The blank page replaces the failed content before the error layout
                            // covers the scroll view.
                            view.loadUrl("about:blank");
                            showErrorPage();
                            return;
                        }
                        if (titleTemp.contains("404") || titleTemp.contains("500") || titleTemp.contains("Error") || titleTemp.contains("找不到网页") || titleTemp.contains("网页无法打开")) {
                            view.loadUrl("about:blank");
                            showErrorPage();
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling aborts the load on every certificate error, so no certificate problem
                // is ever passed through.
                handler.cancel();// 证书错误时取消加载

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                log("onReceivedError===>,  error=" + error);
                super.onReceivedError(view, request, error);
                // 断网或者网络连接超时
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (request.isForMainFrame())
                    {
                        view.loadUrl("about:blank");
                        showErrorPage();// 覆盖加载默认 or 自定义错误界面
                    }
                } else //API<23 直接显示错误页
                {
                    view.loadUrl("about:blank");
                    showErrorPage();// 覆盖加载默认 or 自定义错误界面
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden again in onPageFinished.
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                // Sends the body's height in CSS pixels to resize through the "App" interface
                // registered below, so the WebView grows to fit the page inside the scroll view.
                view.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");

                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                log("shouldOverrideUrlLoading url=" + url);
                // Every link, including one to another site, opens in this WebView; returning true
                // tells the WebView the navigation is already handled.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                log("onReceivedTitle===>, title=" + title);
                // Stored for onReceivedHttpError, which may need the title after this callback.
                titleTemp = title;

                // Below API 23 the title text is the only error signal. "404 Not Found" matches
                // "404", but "page error" stays shown because "Error" is matched case-sensitively.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                        view.loadUrl("about:blank");
                        showErrorPage();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and feeds the bar directly.
                if (newProgress <= 100) {
                    pb.setProgress(newProgress);
                }
            }
        });


        //android 5.0 以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some plain-HTTP content instead of
            // blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        //供页面js调用resize
        mWebView.addJavascriptInterface(this, "App");
    }

    //根据页面内容重新布局webview高度
    @JavascriptInterface
    public void resize(final float height) {
        //js回调不在主线程，切回主线程修改布局
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast requires the WebView's parent in webview_activity to be a
                // RelativeLayout; any other parent throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                // The width is pinned to the full screen width in pixels.
                int size = getResources().getDisplayMetrics().widthPixels;
                layoutParams.width = size;
                // CSS pixels times density gives physical pixels. For example, 1200 at density 3.0
                // gives 3600, and the line below makes it 3800.
                layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                // Adds 200 physical pixels, not dp, so the margin looks smaller on dense screens.
                layoutParams.height += 200;
                mWebView.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * 显示分享窗口
     */
    private void showMorePopWin() {
        // Dismissing the previous popup first keeps two share popups from stacking.
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }
        sharePopWindow = new SharePopWindow();
        // 130 by 115 dp, converted to pixels for this screen's density.
        sharePopWindow.setWidth(DensityUtil.dip2px(mContext, 130.0F));
        sharePopWindow.setHeight(DensityUtil.dip2px(mContext, 115.0F));

        View dropDownView = findViewById(R.id.title_right);
        // Anchored below the title bar's right item and shifted 10 px left and 30 px up.
        sharePopWindow.showAsDropDown(dropDownView, -10, -30);

        // Each share option shows a toast with its own label.
        sharePopWindow.setLl_share_wxListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("微信好友");
            }
        });
        sharePopWindow.setLl_share_pyqListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("微信朋友圈");
            }
        });
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        // Without an intent or extras, the method returns before any title change or load.
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // The "" default keeps title.length() below from failing when the extra is missing.
        title = bundle.getString("title", "");//根据参数改标题
        htmlUrl = bundle.getString("htmlUrl");
        //分享
        isShare = bundle.getBoolean("isShare", false);
        shareTitle = bundle.getString("shareTitle", "");
        sharePicUrl = bundle.getString("sharePicUrl", "");

        String backName = bundle.getString("backName");

        log("title==" + title);
        log("htmlUrl==" + htmlUrl);

        // Titles of 11 to 15 characters drop the back label. Titles of 16 or more also get cut: a
        // 20-character title becomes its first 13 characters plus "...", 16 characters in all.
        // Titles of 10 or fewer keep backName.
        int titleLen = title.length();
        if (titleLen > 10
                && titleLen < 16
                ) {
            backName = "";
        } else if (titleLen >= 16) {
            title = title.substring(0, 13) + "...";
            backName = "";
        }
        // The share button appears only when isShare is set, and its click opens the popup.
        setMyTitleBar3("white", true, backName, null, title, isShare, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMorePopWin();
            }
        }, false, null);

        // An empty or missing URL leaves the WebView unloaded.
        if (!StringUtil.isEmpty(htmlUrl)) {
            mWebView.loadUrl(htmlUrl);
        }
    }


    @Override
    public void showLoading(String msg) {
        if (msg == null)
            showLoadingView(msg);
        else
            showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }


    /**
     * Hides the whole scroll view, WebView included, behind errview; a second call while it is
     * showing does nothing.
     */
    protected void showErrorPage() {
        if (mIsErrorPage)
            return;
        scrollview.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mIsErrorPage = true;
    }

    /**
     * Must run before a reload: it clears mIsErrorPage, so a failed reload can show the error page
     * again.
     */
    protected void hideErrorPage() {
        scrollview.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mIsErrorPage = false;
    }

    protected void initErrorPage() {
        // Retry ignores rapid repeat taps, then restores the page views and reloads the original
        // htmlUrl instead of the about:blank page.
        RelativeLayout online_error_container = (RelativeLayout) findViewById(R.id.online_error_btn_retry);
        online_error_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Hiding first resets the flag, so if the reload fails again, showErrorPage is not
                // blocked.
                hideErrorPage();
                //重新加载
                mWebView.loadUrl(htmlUrl);
            }
        });
        // Passing null still marks the error view clickable, so taps on it are used up there
        // instead of reaching views beneath it.
        mErrorView.setOnClickListener(null);
    }


}
