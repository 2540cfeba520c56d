/*
 * Shows a fixed, numbered list of the third-party SDKs the app uses, each with its purpose and
 * when it is used. initView builds the whole text once from the static SDKS table and sets it on a
 * single TextView, so there is no presenter and no data loading.
 */
package com.evnotro.moudles.me.aboutus.thirdsdk;

import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.BasePresenter;

/**
 * 第三方SDK信息: 列出应用接入的第三方SDK及其用途(静态页面, 无网络请求, 不需要Presenter)
 */
public class ThirdSDKActivity extends BaseActivity<BasePresenter> {

    /**
     * 每项: SDK名称、使用目的、使用场景
     */
    private static final String[][] SDKS = {
            {"微信开放平台SDK", "微信登录、微信支付、分享到微信", "使用微信登录、微信支付充值、分享应用或页面到微信好友/朋友圈时"},
            {"支付宝支付SDK", "支付宝支付", "使用支付宝充值水费、钱包时"},
            {"极光推送SDK", "消息推送", "接收系统消息、设备告警等通知时"},
            {"xUtils3", "网络请求、图片加载", "与服务器通信、显示网络图片时"},
            {"OkHttp", "网络请求", "与服务器通信时"},
            {"Glide", "图片加载", "显示轮播图、海报等网络图片时"},
            {"AgentWeb", "网页浏览", "在应用内打开网页时"},
            {"Gson", "数据解析", "解析服务器返回的数据时"},
            {"EventBus", "应用内消息传递", "页面之间同步数据时"},
    };

    @Override
    protected int getLayoutId() {
        return R.layout.me_aboutus_thirdsdk_activity;
    }

    @Override
    protected BasePresenter getPresenter() {
        // With null returned here, no code in this class may call mPresenter, and getData stays
        // empty.
        return null;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "关于我们", null, "第三方SDK", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {
        TextView txt_sdk_list = findViewById(R.id.txt_sdk_list);
        StringBuilder sb = new StringBuilder();
        // Entries are separated by a blank line, so "\n\n" is added before every entry except the
        // first.
        for (int i = 0; i < SDKS.length; i++) {
            if (i > 0) {
                sb.append("\n\n");
            }
            // The display number is the array index plus one, so row 0 renders as "1. 微信开放平台SDK"
            // followed by its purpose and scene lines. Every row must hold three strings, or
            // indexing [1] or [2] throws ArrayIndexOutOfBoundsException.
            sb.append(i + 1).append(". ").append(SDKS[i][0])
                    .append("\n使用目的：").append(SDKS[i][1])
                    .append("\n使用场景：").append(SDKS[i][2]);
        }
        txt_sdk_list.setText(sb.toString());
    }

    @Override
    protected void getData() {

    }

    @Override
    public void showLoading(String message) {
        showLoadingView(message);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String message) {
        showToastView(message);
    }
}
