/*
 * Receives WeChat callbacks for login and share, turns them into app events and closes itself.
 * onCreate and onNewIntent both hand the intent to the IWXAPI, which calls onReq or onResp, and
 * both of those finish the activity. A login response goes to onAuthResp, which exchanges the code
 * on a pool thread. A share response becomes a sticky WxShareEvent whose value comes from toCode,
 * which the payment screen also uses.
 */
package com.evnotro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evnotro.common.eventbus.WxLoginSuccessEvent;
import com.evnotro.common.eventbus.WxShareEvent;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.wexinlogin.WxLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、分享的结果回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxUtil.APP_ID, false);
        // A false result means the intent is not a WeChat callback, so the activity, which sets no
        // layout, closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback when this instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type==" + resp.getType() + " errCode==" + resp.errCode);
        // Responses of any other type are only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            onAuthResp(resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Sticky, because the sharing screen registers only while it is in front.
            EventBus.getDefault().postSticky(new WxShareEvent(toCode(resp.errCode)));
        }
        // The activity finishes right after dispatching, while the pool task keeps running and
        // uses only EventBus and ToastUtil, not this activity.
        finish();
    }

    /**
     * 授权成功：由code得到openID(WxLogin)后，发出登录成功事件
     */
    private void onAuthResp(BaseResp resp) {
        // The code is read only when the error code is ERR_OK and the response really is a
        // SendAuth.Resp.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            final String code = ((SendAuth.Resp) resp).code;
            ThreadUtils.runInThreadPool(new Runnable() {
                @Override
                public void run() {
                    // getWxUserInfo runs on the pool thread, and the success event is posted from
                    // there, so subscribers with EventBus's default thread mode also run on that
                    // thread.
                    if (WxLogin.getWxUserInfo(code)) {
                        EventBus.getDefault().post(new WxLoginSuccessEvent(code));
                    } else {
                        // The toast is switched back to the UI thread because this code runs on a
                        // pool thread.
                        ThreadUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("微信登录失败");
                            }
                        });
                    }
                }
            });
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtil.show("微信登录已取消");
        } else {
            ToastUtil.show("微信登录失败");
        }
    }

    /**
     * 微信错误码转为事件码：1 成功，-2 取消，0 失败
     */
    static int toCode(int errCode) {
        // ERR_OK maps to 1 and ERR_USER_CANCEL to -2; every other error, such as ERR_AUTH_DENIED,
        // maps to 0. The method is package-private so WXPayEntryActivity can reuse it.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            return 1;
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return -2;
        }
        return 0;
    }
}
