/*
 * Builds a WebView inside a frame added to the given parent, and its two clients report progress,
 * main-frame errors and links to other apps back here. Only JavaScript, DOM storage and the strict
 * file-access options are set here, where the library's default settings change many more WebView
 * options.
 */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for com.just.agentweb:agentweb (not served by any registry here): only the members this app
 * calls. A real android.webkit.WebView in a frame added to the given parent, with a top progress bar,
 * a main-frame error view and the handling of links to other apps.
 */
public class AgentWeb {

    public enum SecurityType {
        /** no file access from pages, no platform JS bridges left exposed */
        STRICT_CHECK
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    final Activity activity;
    final FrameLayout frame;
    final WebView webView;
    final ProgressBar indicator;
    final DefaultWebClient defaultWebClient;
    private final WebChromeClient webChromeClient;
    private final WebViewClient webViewClient;
    private final int errorLayoutId;
    private final int errorClickId;
    private final SecurityType securityType;
    private View errorView;
    private boolean mainFrameError;
    private boolean ready;
    private WebLifeCycle webLifeCycle;

    AgentWeb(AgentBuilder b) {
        activity = b.activity;
        defaultWebClient = new DefaultWebClient(b.activity, b.openOtherPageWays, b.interceptUnkownUrl);
        webChromeClient = b.webChromeClient != null ? b.webChromeClient : new WebChromeClient();
        webViewClient = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        errorLayoutId = b.errorLayoutId;
        errorClickId = b.errorClickId;
        securityType = b.securityType;

        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.useDefaultIndicator) {
            // A platform horizontal ProgressBar, 3 dp high, stands in for the library's own
            // animated indicator view.
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setVisibility(View.GONE);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            indicator = null;
        }
        if (b.parent != null) {
            if (b.layoutParams != null) {
                b.parent.addView(frame, b.layoutParams);
            } else {
                b.parent.addView(frame);
            }
        }
    }

    /** Sets up the web view: settings, security, the clients. */
    void setUp() {
        if (ready) {
            return;
        }
        ready = true;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (securityType == SecurityType.STRICT_CHECK) {
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webChromeClient.agentWeb = this;
        webViewClient.agentWeb = this;
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    void loadUrl(String url) {
        setUp();
        mainFrameError = false;
        hideErrorView();
        webView.loadUrl(url);
    }

    void onProgress(int progress) {
        if (indicator == null) {
            return;
        }
        indicator.setProgress(progress);
        indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    void onMainFrameError() {
        mainFrameError = true;
        if (errorView == null) {
            if (errorLayoutId != 0 && errorLayoutId != -1) {
                errorView = LayoutInflater.from(activity).inflate(errorLayoutId, frame, false);
            } else {
                android.widget.TextView tv = new android.widget.TextView(activity);
                // Used when no error layout is given; the library shows its own built-in error
                // layout in that case.
                tv.setText("页面加载失败，点击重试");
                tv.setGravity(android.view.Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                errorView = tv;
            }
            View clickView = errorClickId != -1 ? errorView.findViewById(errorClickId) : null;
            if (clickView == null) {
                clickView = errorView;
            }
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainFrameError = false;
                    hideErrorView();
                    webView.reload();
                }
            });
            frame.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    void onPageFinished() {
        if (!mainFrameError) {
            hideErrorView();
        }
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /** Back goes back in the page history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Handles page history only; the library's back handling first leaves a fullscreen video.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        if (webLifeCycle == null) {
            webLifeCycle = new WebLifeCycle(webView);
        }
        return webLifeCycle;
    }

    /** The builder chain: parent, indicator, clients, error view, security, other-app links. */
    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        boolean useDefaultIndicator;
        WebChromeClient webChromeClient;
        WebViewClient webViewClient;
        int errorLayoutId;
        int errorClickId = -1;
        SecurityType securityType;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        boolean interceptUnkownUrl;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            this.useDefaultIndicator = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /** layoutId is shown over the page when the main frame fails; a click on clickViewId (-1: anywhere) reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutId, int clickViewId) {
            this.errorLayoutId = layoutId;
            this.errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        /** Links no installed app can open are swallowed instead of loaded into the page. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnkownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
