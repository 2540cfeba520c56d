/*
 * Holds two package-private methods marked for JavaScript calls; one takes a page's HTML source
 * and the other its title.
 */
package com.evnotro.common.webview;

import android.webkit.JavascriptInterface;

public class InJavaScriptInterface {

    @JavascriptInterface
    void showSource(String html) { //必须是这个showSource

        //此时得到的html就是整个网页html源代码

    }

    @JavascriptInterface
    void showTitle(String title) { //必须是这个showTitle

        //此时得到的title就是window.getDocument().getTitle()

    }

}
