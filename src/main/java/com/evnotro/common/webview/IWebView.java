/*
 * View contract for the web page screen; it adds nothing to IBaseView.
 */
package com.evnotro.common.webview;

import com.evnotro.base.IBaseView;

public interface IWebView extends IBaseView {

}
