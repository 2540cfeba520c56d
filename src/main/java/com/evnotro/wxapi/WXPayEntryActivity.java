/*
 * Receives WeChat payment callbacks. The IWXAPI parses the launching or new intent and calls
 * onResp, which posts a non-sticky WxPaySuccessEvent carrying 1, -2 or 0 from
 * WXEntryActivity.toCode. Every path finishes the activity. Because the post is not sticky, the
 * paying screen must be registered on EventBus when the result arrives.
 */
package com.evnotro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付的结果回调页面：把结果以WxPaySuccessEvent发给发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxUtil.APP_ID, false);
        // When the intent is not a WeChat callback, the activity closes immediately.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are ignored, and the screen closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type==" + resp.getType() + " errCode==" + resp.errCode);
        // Only payment responses produce an event; responses of any other type are only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 1 成功，-2 取消，0 失败；支付页面只在1时查询订单状态
            EventBus.getDefault().post(new WxPaySuccessEvent(WXEntryActivity.toCode(resp.errCode)));
        }
        finish();
    }
}
