package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Stand-in for com.just.agentweb:agentweb (not served by any registry here): only the members this app
 * calls. The web view client the app extends: links to other apps go through DefaultWebClient, a failed
 * main frame shows the error view.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (agentWeb != null && agentWeb.defaultWebClient.handleUrl(request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.onMainFrameError();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (agentWeb != null) {
            agentWeb.onPageFinished();
        }
    }
}
