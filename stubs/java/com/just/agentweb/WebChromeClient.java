package com.just.agentweb;

import android.webkit.WebView;

/**
 * Stand-in for com.just.agentweb:agentweb (not served by any registry here): only the members this app
 * calls. The chrome client the app extends: page progress drives the top indicator.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (agentWeb != null) {
            agentWeb.onProgress(newProgress);
        }
    }
}
