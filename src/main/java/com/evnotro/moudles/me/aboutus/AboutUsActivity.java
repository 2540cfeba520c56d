/*
 * Runs the About Us screen. It loads agreement documents and a support hotline through
 * AboutUsPresent, opens the agreements in a web view, opens the dialer with the hotline, and
 * shares an app download page to WeChat. getData starts getProtocols, and getProcotoSuccess then
 * asks the presenter for the hotline, so the number and its label depend on that first request.
 * Sharing arms the process-wide flags in Constants, and the sticky WxShareEvent that arrives after
 * returning from WeChat reads them to show a single confirmation dialog. The WeChat API object and
 * its refresh receiver live from initView until onDestroy.
 */
package com.evnotro.moudles.me.aboutus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.MarqueTextView.MarqueTextView;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.eventbus.WxShareEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.animation.AnimalUtil;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.aboutus.share.custview.BottomDialog;
import com.evnotro.moudles.me.aboutus.share.custview.Item;
import com.evnotro.moudles.me.aboutus.share.custview.OnItemClickListener;
import com.evnotro.moudles.me.aboutus.thirdsdk.ThirdSDKActivity;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;
import com.evnotro.moudles.survey.SurveyActivity;
import com.evnotro.moudles.welcome.WelcomeActivity;
import com.evnotro.wxapi.WxUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity<AboutUsPresent> implements IAboutUsView, IWXAPIEventHandler {

    private static final String TAG = "RegisterActivity";
    private IWXAPI api;
    /**
     * Kept in a field so that onDestroy can unregister the same receiver instance that initView
     * registered.
     */
    private BroadcastReceiver wxRefreshReceiver;
    MarqueTextView audioTextView;
    RelativeLayout rl_item3;
    RelativeLayout rl_item4;
    RelativeLayout rl_item5;
    RelativeLayout rl_item55;
    RelativeLayout rl_item6;
    TextView txt_item5;
    TextView txt_item5_title;
    /**
     * Empty until getProcotoSuccess fills it, so taps on the agreement rows do nothing before the
     * protocols load.
     */
    List<ProtocolDTO> protocolDTOList = new ArrayList<>();
    /**
     * Number dialed until getHotLineSuccess replaces it with the hotline, with its dashes removed.
     */
    String phoneCall="075500000000";

    private String downLoadAPPUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.evnotro&fromcase=40003";
    private boolean isShareSuccess = false;

    @Override
    protected AboutUsPresent getPresenter() {
        return new AboutUsPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",
                true, "设置",
                null, "关于我们",
                false, "", null, false,
                null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_aboutus_activity;
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        audioTextView = (MarqueTextView) findViewById(R.id.audioTextView);
        rl_item3 = (RelativeLayout) findViewById(R.id.rl_item3);
        rl_item4 = (RelativeLayout) findViewById(R.id.rl_item4);
        rl_item5 = (RelativeLayout) findViewById(R.id.rl_item5);
        txt_item5 = (TextView) findViewById(R.id.txt_item5);
        txt_item5_title = (TextView) findViewById(R.id.txt_item5_title);
        rl_item6 = (RelativeLayout) findViewById(R.id.rl_item6);
        rl_item55 = (RelativeLayout) findViewById(R.id.rl_item55);
        // Listeners can be attached before api exists because they only use it when a row is
        // tapped.
        addListener();
        // The same app id is passed to createWXAPI, registerApp and the receiver below, so all
        // three must be changed together.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 从intent中获取数据
     */
    private void getIntentData() {
        // With no launching intent, the title bar set by setTitleBar is left unchanged.
        if (getIntent() == null) {
            Log.e(TAG, "get intent is null");
            return;
        } else {
            Log.e(TAG, "get intent is not null");
        }
        Bundle bundle = getIntent().getExtras();
        String backName = "";
        if (null != bundle) {
            backName = bundle.getString("backName");
        }

        // If StringUtil.isEmpty reports backName as empty (for example, no extras or no such key),
        // the blue bar is used and its back action opens WelcomeActivity. The hotline row is also
        // animated and recolored. In every other case, the white default bar from setTitleBar is
        // set again.
        if (StringUtil.isEmpty(backName)) {
            setMyTitleBar3("blue",
                    true, backName,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readyGo(WelcomeActivity.class);
                        }
                    }, "关于我们",
                    false, "", null, false,
                    null);
            if (rl_item5 != null) {
                AnimalUtil.viewRotate(rl_item5, false);
            }
            // Runs on the main thread one second later. The null checks guard views that could
            // already be gone by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (txt_item5_title != null) {
                        txt_item5_title.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                    if (txt_item5 != null) {
                        txt_item5.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                }
            }, 1000);
        } else {
            //默认标题样式
            setMyTitleBar3("white",
                    true, "设置",
                    null, "关于我们",
                    false, "", null, false,
                    null);

        }

    }

    /**
     * Intent handling runs before the protocol request. The hotline request is chained from
     * getProcotoSuccess and is not started here.
     */
    @Override
    protected void getData() {
        getIntentData();
        mPresenter.getProtocols();
    }


    /**
     * 响应事件监听
     */
    private void addListener() {

        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入服务条款详情
                ProtocolDTO protocolDTO = getProtocolByType("0");
                if (protocolDTO == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
                bundle.putString("backName", "关于我们");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入保密协议详情
                ProtocolDTO protocolDTO = getProtocolByType("1");
                if (protocolDTO == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
                bundle.putString("backName", "关于我们");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        rl_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨号
                call(phoneCall);
            }
        });
        rl_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入第三方SDK信息
                readyGo(ThirdSDKActivity.class);
            }
        });
        rl_item55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信
                BottomDialog dialog = new BottomDialog(AboutUsActivity.this, AboutUsActivity.this);
                // Items come from R.menu.menu_share and are told apart only by their title text.
                dialog.title(R.string.sharewxtitle).layout(1).orientation(1).inflateMenu(R.menu.menu_share, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        // Only the item titled as WeChat Moments goes to the timeline. Any other
                        // item shares to a chat session.
                        if ("微信朋友圈".equals(item.getTitle())) {
                            shareWXSceneTimeline();
                            // After the request is sent, the flag is armed and the count reset, so
                            // the next WxShareEvent may show the result dialog.
                            Constants.isCanShowWxShareMsg = true;
                            Constants.ShowWxShareMsgCount = 0;
                            dialog.dismiss();
                        } else {
                            shareWXSceneSession();
                            Constants.isCanShowWxShareMsg = true;
                            Constants.ShowWxShareMsgCount = 0;
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
    }

    private void call(String reqPhone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
        // example, phoneCall "1234" becomes "tel:1234".
        Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+reqPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 分享的类型
     * Type_WXSceneTimeline  微信朋友圈
     * Type_WXSceneSession   微信好友
     *
     */
    public enum SHARE_TYPE {
        Type_WXSceneSession,
        Type_WXSceneTimeline,
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(wxRefreshReceiver);
        // Disarms the shared share-result state so that it does not carry over once this screen is
        // destroyed.
        Constants.isCanShowWxShareMsg = false;
        Constants.ShowWxShareMsgCount = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber is sticky, registering here delivers the latest WxShareEvent at
        // once, for example when the screen comes back from WeChat. onStop unregisters, so events
        // are only handled while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxShareEvent event) {
        // Trace after a share tap, starting with the flag true and the count 0. The first event
        // passes both checks, sets the count to 1 and clears the flag. Later sticky re-deliveries
        // return at the flag check until another tap arms it again.
        if (!Constants.isCanShowWxShareMsg) return;
        if (Constants.ShowWxShareMsgCount > 1) return;
        Constants.ShowWxShareMsgCount++;
        Constants.isCanShowWxShareMsg = false;
        // The flag is cleared before this check, so an event with any other code uses up the
        // arming without showing a dialog.
        if (event.getCode() == 1) {
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("分享成功")
                    .setMsg("安卓手机用户，请在分享页面右上角选择『在浏览器打开』，打开并进入到下载页面;\n然后，选择『通过第三方浏览器下载』，继续下载和安装APP。")
                    .setOkButtonName("好的，知道了")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the flag again when the user confirms.
                            Constants.isCanShowWxShareMsg = false;
                        }
                    })
                    .setCanceButtonVisible(false)
                    .setCanceButtonName("")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * 微信好友
     */
    private void shareWXSceneSession() {
        share(SurveyActivity.SHARE_TYPE.Type_WXSceneSession);
    }

    /**
     * 微信朋友圈
     */
    public void shareWXSceneTimeline() {
        share(SurveyActivity.SHARE_TYPE.Type_WXSceneTimeline);

    }

    /**
     * Builds a web page message that points at downLoadAPPUrl, with a title, a description and a
     * thumbnail, then sends it to the scene chosen by type. It takes SurveyActivity.SHARE_TYPE
     * rather than the enum declared in this class.
     */
    private void share(SurveyActivity.SHARE_TYPE type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = downLoadAPPUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "创美生活";
        msg.description = "创美生活APP下载";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // Scales the logo to 120 by 120 pixels and then recycles the full-size decode, because
        // only the scaled copy is encoded.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WxUtil.buildTransaction supplies the transaction id for this request.
        req.transaction = WxUtil.buildTransaction("webpage");
        req.message = msg;

        // Maps the share type to the WeChat scene: a chat session or the Moments timeline.
        switch (type) {
            case Type_WXSceneSession: {
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            }
            case Type_WXSceneTimeline: {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            }
        }

        // onReq and onResp in this class are empty, so this screen reacts to a share only through
        // WxShareEvent.
        api.sendReq(req);

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     * 获取协议
     *
     * @param type 类型
     *             0  服务条款
     *             1 保密条款
     */
    private ProtocolDTO getProtocolByType(String type) {

        // Returns null when no protocols have loaded, and the callers then ignore the tap.
        if (ListUtil.isEmpty(protocolDTOList)) {
            log("没有获取到服务端协议");
            return null;
        }
        for (int i = 0; i < protocolDTOList.size(); i++) {
            ProtocolDTO protocolDTO = protocolDTOList.get(i);
            // The server's type is trimmed before the comparison. The first match wins, so for
            // duplicates the earlier entry is used.
            if (protocolDTO.getType().trim().equals(type))
                return protocolDTO;
        }
        return null;
    }

    //获取协议成功
    @Override
    public void getProcotoSuccess(List<ProtocolDTO> dataList) {
        // An empty result keeps the previous list. The hotline request is made in both cases.
        if (!ListUtil.isEmpty(dataList)) {
            protocolDTOList.clear();
            protocolDTOList.addAll(dataList);
        }
        mPresenter.getHotLines();
    }

    //获取成功
    @Override
    public void getHotLineSuccess(String data) {
        // The dialed number has its dashes removed, while the label shows the raw text. For
        // example, "12-34" is dialed as "1234" but displayed as "12-34".
        phoneCall = parse(StringUtil.parseStr(data));
        // Posts the label update to the UI thread, whichever thread calls this method.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_item5.setText(""+data);
            }
        });

    }
    /**
     * Removes every "-" from the string. Empty input, or input without a dash, is returned
     * unchanged.
     */
    private String parse(String str) {
        if (!StringUtil.isEmpty(str)){
            if (str.contains("-")){
                String strEnd=str.replaceAll("-","");
                return strEnd;
            }else{
                return str;
            }
        }else{
            return str;
        }

    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading(String msg) {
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

    /**
     * 显示toast
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }
}
