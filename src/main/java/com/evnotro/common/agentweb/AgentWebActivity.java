/*
 * Shows a web page in an AgentWeb view and can share that page to WeChat. getIntentData reads the
 * intent extras, which give the title, the URL to load and the share card's text and image, and
 * decide whether the title bar shows a share button. The page is built only when a URL is present.
 * The share button opens a popup whose two entries fetch the thumbnail and then send a webpage
 * request, to a chat or to the timeline, through the IWXAPI created in initView. The lifecycle
 * callbacks forward pause, resume and destroy to the web view and unregister the WeChat refresh
 * receiver.
 */
package com.evnotro.common.agentweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.sharePopWindow.SharePopWindow;
import com.evnotro.common.utils.DensityUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.wxshare.HttpCallBackListener;
import com.evnotro.common.utils.wxshare.ImageNetUtil;
import com.evnotro.moudles.survey.SurveyActivity;
import com.evnotro.wxapi.WxUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc:带进度条的webview
 *
 */

public class AgentWebActivity extends BaseActivity<AgentWebViewPresent> implements IAgentWebView, IWXAPIEventHandler {
    private static final String TAG = AgentWebActivity.class.getSimpleName();

    /**
     * Container the AgentWeb view is attached to, filling it in both directions.
     */
    private LinearLayout mAgentPrentLinearLayout;
    /**
     * Null until a non-empty URL is loaded, which is why the key and lifecycle handlers check it.
     */
    private AgentWeb mAgentWeb;
    SharePopWindow sharePopWindow;
    /**
     * Created and registered in initView; share and the refresh receiver both use it.
     */
    private IWXAPI api;
    // 分享的文章属性信息
    String title;
    /**
     * Serves both as the page that is loaded and as the link in the shared WeChat card.
     */
    String htmlUrl;

    private int shareType = 1;

    /**
     * When true, the title bar shows the 分享 action that opens the share popup.
     */
    private boolean isShare = false;
    /**
     * The share fields default to empty strings, so a share without these extras still builds a
     * message.
     */
    private String shareTitle = "";
    private String sharePicUrl = "";
    private String shareDescription = "";

    /**
     * Set to true after a share request is sent, and again when WeChat reports ERR_OK.
     */
    private boolean isShareSuccess = false;

    @Override
    protected AgentWebViewPresent getPresenter() {
        return new AgentWebViewPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Sets a blank white bar with no title and no right action; getIntentData calls the same
        // method again with the real title and the share button.
        super.setMyTitleBar3("white", true, "",
                null, "",
                false, "",
                null, false, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_agent_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * 处理微信分享结果
     *
     * @param baseResp 分享结果数据结构  返回给第三方的请求resp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Maps WeChat's result code to a toast; any code other than the three listed gets the
        // generic text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                result = "分享被拒绝";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_OK://正确返回
                //分享成功
                result = "分享成功";
                isShareSuccess = true;
                break;
            default:
                result = "发送返回";
                break;

        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    private void shareWXSceneSession() {
        share(SurveyActivity.SHARE_TYPE.Type_WXSceneSession);
    }

    public void shareWXSceneTimeline() {
        share(SurveyActivity.SHARE_TYPE.Type_WXSceneTimeline);
    }


    /**
     * The message text is filled in at once, but the thumbnail is fetched asynchronously, and the
     * request is built and sent only in the success callback, posted to the UI thread. On a fetch
     * error only the stack trace is printed and no request is sent.
     */
    private void share(final SurveyActivity.SHARE_TYPE type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = htmlUrl;
        // Declared final so the anonymous callback below can capture it.
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDescription;

        ImageNetUtil.getImage(sharePicUrl, new HttpCallBackListener() {
            @Override
            public void onFinish(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msg.setThumbImage(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = WxUtil.buildTransaction("webpage");
                        req.message = msg;
                        // Picks chat or timeline; type is one of the two values passed in by
                        // shareWXSceneSession and shareWXSceneTimeline.
                        switch (type) {
                            case Type_WXSceneSession:
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                break;
                            case Type_WXSceneTimeline:
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                break;
                        }
                        api.sendReq(req);
                        isShareSuccess = true;
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Kept in a field so onDestroy can unregister this same instance.
     */
    private BroadcastReceiver wxRefreshReceiver;

    @Override
    protected void initView() {

        mAgentPrentLinearLayout = (LinearLayout) findViewById(R.id.container);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Registers the app with WeChat again each time WeChat broadcasts its refresh action, for
        // as long as the activity is registered.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));


    }

    private void initAgentWeb(String url) {
        long startTime = System.currentTimeMillis();
        // Attaches the web view to the container with the default progress indicator and the two
        // clients below, an error page layout and strict security checks, and asks before opening
        // other apps. It then loads the url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mAgentPrentLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面的时候 弹窗质询用户前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        // Logs how many milliseconds setup and the load call took.
        Log.i("Info", "init used time:" + (System.currentTimeMillis() - startTime));
    }

    private void showMorePopWin() {

        // Closes a popup that is still showing before the reference is replaced, so repeated taps
        // leave only one open.
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            sharePopWindow.dismiss();
        }

        sharePopWindow = new SharePopWindow();

        // The popup is 130 by 115 dp, converted to pixels for this screen.
        sharePopWindow.setWidth(DensityUtil.dip2px(mContext, 130));
        sharePopWindow.setHeight(DensityUtil.dip2px(mContext, 115));
        // Anchored below the title_right view, shifted 10 px left and 30 px up.
        sharePopWindow.showAsDropDown(findViewById(R.id.title_right), -10, -30);

        sharePopWindow.setLl_share_wxListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享给微信好友
                shareWXSceneSession();
            }
        });

        sharePopWindow.setLl_share_pyqListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信朋友圈
                shareWXSceneTimeline();
            }
        });

    }

    @Override
    protected void getData() {
        //传递数据
        getIntentData();
    }

    private void getIntentData() {
        // The early returns leave every field at its default, so no title is set and no page is
        // loaded.
        if (getIntent() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // Defaults to "" so the length check below never meets null; htmlUrl has no default and
        // may be null.
        title = bundle.getString("title", "");

        htmlUrl = bundle.getString("htmlUrl");

        isShare = bundle.getBoolean("isShare", false);

        shareTitle = bundle.getString("shareTitle", "");
        sharePicUrl = bundle.getString("sharePicUrl", "");
        shareDescription = bundle.getString("shareDescription", "");

        String backName = bundle.getString("backName");

        log("title==" + title);
        log("htmlUrl==" + htmlUrl);
        log("shareTitle==" + shareTitle);
        log("sharePicUrl==" + sharePicUrl);
        log("shareDescription==" + shareDescription);

        // Long titles shrink the bar: 11 to 15 characters clear the back label, and 16 or more are
        // cut to 13 characters plus "...". For example, a 20-character title becomes 16 characters
        // and the back label is cleared.
        int length = title.length();
        if (length > 10 && length < 16) {
            backName = "";
        } else if (length >= 16) {
            title = title.substring(0, 13) + "...";
            backName = "";
        }

        //加载标题
        super.setMyTitleBar3("white", true, backName,
                null, title,
                this.isShare, "分享",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopWin();

                    }
                }, false, null);


        // The page loads only when StringUtil.isEmpty rejects htmlUrl as empty.
        if (!StringUtil.isEmpty(htmlUrl)) {
            initAgentWeb(htmlUrl);
        }

    }


    /**
     * Leaves URL handling to AgentWeb's default client and only logs page starts. Field
     * initialisers run at construction, so both clients exist before initAgentWeb uses them.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        //重定义载入方式 拦截 WEB 请求
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            Log.i("Info", "AgentWebActivity onPageStarted");

        }
    };

    /**
     * Passes received page titles straight to the superclass.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
        }
    };


    @Override
    public void showLoading(String msg) {
        // Forwards msg, which may be null, to showLoadingView.
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; the activity's own handling runs only when there is no web
        // view or AgentWeb declines the key.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Guarded because mAgentWeb stays null when no URL was given.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initView, then destroys the web view.
        super.onDestroy();
        unregisterReceiver(wxRefreshReceiver);
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    public enum SHARE_TYPE {
        Type_WXSceneSession,
        Type_WXSceneTimeline,
    }
}
