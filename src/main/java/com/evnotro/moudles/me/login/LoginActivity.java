/*
 * Login screen for phone-number and password login and WeChat authorization, with links to
 * registration and password change. initView sets up the WeChat API object, a WeChat refresh
 * receiver and the click handlers, and fills both fields from the values the presenter has stored.
 * The EventBus subscription is registered in onStart and removed in onDestroy. A
 * WxLoginSuccessEvent starts the presenter's wxlogin on a pool thread, using the stored openID.
 * Because of this, every view callback here posts its work with runOnUiThread. Tapping either
 * input hides the logo once, and the login result callbacks show it again.
 */
package com.evnotro.moudles.me.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.eventbus.WxLoginSuccessEvent;
import com.evnotro.common.utils.DensityUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.bind.BindPhoneActivity;
import com.evnotro.moudles.me.changepsw.ChangePasswordActivity;
import com.evnotro.moudles.me.register.RegisterActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity<LoginPresent> implements ILoginView {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final int RC_CAMERA_AND_LOCATION = 1;
    Button btn_login;
    TextView txt_login_register;
    TextView txt_login_wangjimima;
    ImageView login_logo;
    ImageView img_wei_chat_logo;
    EditText edt_login_user;
    EditText edt_login_psw;
    /**
     * Set by the first hideMargin or showMargin call, which saves that call's rl_top params in the
     * layoutParams field.
     */
    private boolean isFirst = false;

    @Override
    protected LoginPresent getPresenter() {
        return new LoginPresent(this);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * Holds the rl_top params captured on the first margin change. Later calls never replace it.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Sets a 25dp top margin on rl_top and hides the WeChat logo and the register row. The params
     * object is changed in place and set back, so the view lays itself out again.
     */
    private void hideMargin()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.rl_top).getLayoutParams();

        if(!isFirst)
        {
            this.layoutParams = layoutParams;
            isFirst = true;
        }
        layoutParams.setMargins(0, DensityUtil.dip2px(mContext,25),0,0);
        findViewById(R.id.rl_top).setLayoutParams(layoutParams);
        // INVISIBLE keeps the space these views take in the layout, unlike GONE.
        findViewById(R.id.img_wei_chat_logo).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_login_register).setVisibility(View.INVISIBLE);
    }
    private void showMargin()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.rl_top).getLayoutParams();
        if(!isFirst)
        {
            this.layoutParams = layoutParams;
            isFirst = true;
        }
        // The 222dp margin and the VISIBLE states undo hideMargin. The two methods differ only in
        // these values.
        layoutParams.setMargins(0, DensityUtil.dip2px(mContext,222),0,0);
        findViewById(R.id.rl_top).setLayoutParams(layoutParams);
        findViewById(R.id.img_wei_chat_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_login_register).setVisibility(View.VISIBLE);
    }
    /**
     * True while an input tap has hidden the logo. It makes both the hiding and the later restore
     * run once per cycle.
     */
    boolean isHiddenLogin = false;

    @Override
    protected void initView() {
        // api is assigned before the receiver is registered, so a refresh broadcast always finds
        // an instance to re-register.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registers the app again whenever the refresh action is broadcast. The receiver is kept
        // in a field so that onDestroy can unregister it.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }

        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        animation = AnimationUtils.loadAnimation(this, R.anim.imge_zoom);
        img_wei_chat_logo = (ImageView) findViewById(R.id.img_wei_chat_logo);
        // The zoom animation and the authorization request start on the same tap. The animation
        // does not delay the request.
        img_wei_chat_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_wei_chat_logo.startAnimation(animation);
                wxLogin();
            }
        });
        edt_login_user = (EditText) findViewById(R.id.edt_login_user);
        edt_login_psw = (EditText) findViewById(R.id.edt_login_psw);
        login_logo = (ImageView) findViewById(R.id.login_logo);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come too close together only show a toast and never reach the
                // presenter.
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                }else{
                    // The typed user name is stored globally in Constants before the login request
                    // starts.
                    Constants.isNewUserName = getPhoneNumber();
                    DataCollectNetUtil.sendEvent(2,"登录",20,"","","");
                    mPresenter.login(getPhoneNumber(), getPassword());
                }
            }
        });
        txt_login_register = (TextView) findViewById(R.id.txt_login_register);
        txt_login_wangjimima = (TextView) findViewById(R.id.txt_login_wangjimima);
        txt_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(RegisterActivity.class);
            }
        });
        txt_login_wangjimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ChangePasswordActivity.class);
            }
        });
        // Fills in the stored phone number and puts the cursor at its end. An empty stored value
        // leaves the field as it is.
        String phoneNoFromSp = mPresenter.getPhoneNoFromSp();
        if (!StringUtil.isEmpty(phoneNoFromSp)) {
            edt_login_user.setText(phoneNoFromSp);
            edt_login_user.setSelection(phoneNoFromSp.length());
        }

        // Fills in the stored password in the same way.
        String passwordFromSp = mPresenter.getPasswordFromSp();
        if (!StringUtil.isEmpty(passwordFromSp)) {
            edt_login_psw.setText(passwordFromSp);
            edt_login_psw.setSelection(passwordFromSp.length());
        }



        // Shared by both inputs. The first tap hides the logo, and later taps return at once until
        // a login result clears isHiddenLogin.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHiddenLogin)
                {
                    return;
                }
                //隐藏LOgo
                login_logo.setVisibility(View.GONE);
                isHiddenLogin = true;
            }
        };
        edt_login_user.setOnClickListener(onClickListener);
        edt_login_psw.setOnClickListener(onClickListener);
    }

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_login_activity;
    }

    @Override
    protected String getStatusBarClolor(){
        return "hide";
    }

    Animation animation;
    private IWXAPI api;
    private BroadcastReceiver wxRefreshReceiver;

    /**
     * Sends a SendAuth request with scope snsapi_userinfo and a fixed state string. The result is
     * not returned to this method. If api is null or WeChat is not installed, only a toast is
     * shown.
     */
    public  void wxLogin() {
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login_cmsh";
            api.sendReq(req);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops EventBus from rejecting a second registration of the same
        // subscriber when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Releases the receiver registered in initView.
        unregisterReceiver(wxRefreshReceiver);
    }

    /**
     * In BACKGROUND mode, EventBus delivers on its background thread for events posted from the
     * main thread, and on the posting thread otherwise. The presenter call is still handed to the
     * thread pool.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(WxLoginSuccessEvent event){
        log("微信登录成功=====>\n");
        log("openID=== " + Constants.Wx_openID + "\n");
        log("nickName=== " + Constants.Wx_nickName + "\n");
        log("headUrl=== " + Constants.Wx_headUrl + "\n");
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // TOPENID, 1, is passed to wxlogin along with the openID stored in Constants.
                int TOPENID = 1;
                mPresenter.wxlogin(TOPENID,Constants.Wx_openID);
            }
        });
    }


    @Override
    public void wxLoginResult( final int code,String msg) {
        // Restores the logo only if an input tap hid it. A result that arrives without an earlier
        // tap changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示LOGO
                if(!isHiddenLogin)
                {
                    return;
                }
                login_logo.setVisibility(View.VISIBLE);
                isHiddenLogin = false;

            }
        });
        // Code -3 opens BindPhoneActivity. Other codes only restore the logo here.
        if(code ==  -3)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readyGo(BindPhoneActivity.class);
                }
            });
        }

    }

    @Override
    public void loginFail() {

        // Restores the logo in the same way as wxLoginResult, without any navigation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示LOGO
                if(!isHiddenLogin)
                {
                    return;
                }
                login_logo.setVisibility(View.VISIBLE);
                isHiddenLogin = false;
            }
        });

    }

    /**
     * 取输入手机号/用户名
     */
    private String getPhoneNumber() {
        // The typed text goes through StringUtil.parseStr before the login request and Constants
        // use it.
        String phoneNumber = StringUtil.parseStr(edt_login_user.getText().toString());
        return phoneNumber;
    }

    /**
     * 取输入的密码
     */
    private String getPassword() {
        String password = StringUtil.parseStr(edt_login_psw.getText().toString());
        return password;
    }

    @Override
    public void showLoading(final String msg) {
        // The call moves to the UI thread because presenter callbacks can come from a pool thread.
        // msg, including null, is passed to showLoadingView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    showLoadingView(msg);
                } else {
                    showLoadingView(msg);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingView();
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastView(msg);
            }
        });
    }


}
