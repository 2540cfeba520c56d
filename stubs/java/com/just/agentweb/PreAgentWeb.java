package com.just.agentweb;

/**
 * Stand-in for com.just.agentweb:agentweb (not served by any registry here): only the members this app
 * calls. The created web view before its first page: ready() sets it up, go(url) loads the page.
 */
public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        agentWeb.setUp();
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.loadUrl(url);
        return agentWeb;
    }
}
