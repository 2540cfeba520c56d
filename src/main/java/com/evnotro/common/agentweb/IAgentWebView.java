/*
 * View contract for the web screen, implemented by AgentWebActivity; every member comes from
 * IBaseView.
 */
package com.evnotro.common.agentweb;

import com.evnotro.base.IBaseView;

public interface IAgentWebView extends IBaseView {
}
