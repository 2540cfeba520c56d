/*
 * Registration screen that collects a phone number, password and verification code and passes them
 * to RegisterPresent, which validates them and posts them. Tapping the code button checks the
 * number, starts a 120-second countdown that keeps the button disabled, and asks the presenter to
 * send a code. getData asks the presenter for the protocol list, which arrives through
 * getProcotoSuccess into protocolDTOList. The two protocol links look up entries there by type and
 * open them in WebViewActivity. Registration is refused until the agreement checkbox sets isRead,
 * and onDestroy cancels any running countdown.
 */
package com.evnotro.moudles.me.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity<RegisterPresent> implements IRegisterView {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    EditText edt_login_user; // 用户名/手机号
    EditText edt_login_psw; // 密码
    EditText edt_register_verify; // 验证码

    Button btn_get_verify; // 获取验证码
    Button btn_register; // 注册
    private static final int RC_CAMERA_AND_LOCATION = 0x001;

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    TextView txt_yinsi; // 隐私条款
    TextView txt_tiaokuan; // 服务协议
    AppCompatCheckBox checkbox_register;

    /**
     * Filled only by getProcotoSuccess, so it stays empty until the protocol request succeeds, and
     * the protocol links do nothing before then.
     */
    List<ProtocolDTO> protocolDTOList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.me_register_activity;
    }

    @Override
    protected RegisterPresent getPresenter() {
        return new RegisterPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "登录", null, "注册", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected void initView() {
        edt_login_user = (EditText) findViewById(R.id.edt_login_user);
        edt_login_psw = (EditText) findViewById(R.id.edt_login_psw);
        edt_register_verify = (EditText) findViewById(R.id.edt_register_verify);
        btn_get_verify = (Button) findViewById(R.id.btn_get_verify);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(getPhoneNumber())) {
                    showToast("输入手机号不能为空");
                    return;
                }
                // Checking the format here, before the timer starts, keeps a mistyped number from
                // locking the button for two minutes; the presenter itself only rejects an empty
                // number.
                if (!PhoneUtil.isMobileNO(getPhoneNumber())) {
                    showToast("输入手机号格式不正确");
                    return;
                }
                // 1000 * 120 = 120000 ms with a 1000 ms interval, so onTick runs about once a
                // second for two minutes before onFinish.
                countDownTimer = new TimeLooper(1000 * 120, 1000);
                countDownTimer.start();
                // The button stays unclickable until the countdown ends, whatever the outcome of
                // the code request, so the same number cannot be sent again sooner.
                btn_get_verify.setClickable(false);
                mPresenter.getVerifyCode(getPhoneNumber());
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Registration is refused while the agreement checkbox is unticked.
                if (!isRead) {
                    showToast("请您先阅读用户隐私协议");
                    return;
                }
                // The rest of the validation happens inside register, which may return with only a
                // toast and send nothing. That validation includes matching the typed code against
                // the one the presenter stored.
                mPresenter.register(getPhoneNumber(), getPassword(), getVerifyCode());

                // These run as soon as the presenter is called, whether or not its validation lets
                // the request go out.
                Constants.isNewUserName = getPhoneNumber();
                DataCollectNetUtil.sendEvent(2, "注册", 20, "", "", "");
            }
        });

        checkbox_register = (AppCompatCheckBox) findViewById(R.id.checkbox_register);
        txt_yinsi = (TextView) findViewById(R.id.txt_yinsi);
        txt_tiaokuan = (TextView) findViewById(R.id.txt_tiaokuan);
        txt_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result, meaning the list is not loaded or has no entry with type "0",
                // makes the tap do nothing.
                ProtocolDTO protocolDTO = getProtocolByType("0");
                if (protocolDTO == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
                bundle.putString("backName", "注册");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        txt_tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the txt_yinsi link, but for the entry whose type is "1".
                ProtocolDTO protocolDTO = getProtocolByType("1");
                if (protocolDTO == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
                bundle.putString("backName", "注册");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        checkbox_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isRead has no other writer, so it follows the checkbox both ways; unticking
                // blocks registration again.
                isRead = isChecked;
            }
        });
    }

    /**
     * Linear search that returns the first entry whose trimmed type equals the argument, so a type
     * of " 1 " matches "1". It returns null when the list is empty or nothing matches.
     */
    private ProtocolDTO getProtocolByType(String type) {
        if (ListUtil.isEmpty(protocolDTOList)) {
            return null;
        }
        for (int i = 0; i < protocolDTOList.size(); i++) {
            ProtocolDTO model = protocolDTOList.get(i);
            if (model.getType().trim().equals(type)) {
                return model;
            }
        }
        return null;
    }

    @Override
    public void getProcotoSuccess(List<ProtocolDTO> list) {
        // A list that ListUtil.isEmpty reports as empty leaves the earlier list in place; any
        // other list replaces it whole rather than being merged.
        if (!ListUtil.isEmpty(list)) {
            protocolDTOList.clear();
            protocolDTOList.addAll(list);
        }
    }

    @Override
    protected void getData() {
        // 获取协议列表
        mPresenter.getProtocols();
    }

    /**
     * Reads the field's current text through StringUtil.parseStr each time it is called; the
     * password and code getters below do the same for their fields.
     */
    private String getPhoneNumber() {
        return StringUtil.parseStr(edt_login_user.getText().toString());
    }

    private String getPassword() {
        return StringUtil.parseStr(edt_login_psw.getText().toString());
    }

    private String getVerifyCode() {
        return StringUtil.parseStr(edt_register_verify.getText().toString());
    }

    /**
     * Starts false, so registering is refused until the checkbox listener reports a tick.
     */
    boolean isRead = false;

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

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /**
     * Holds the latest countdown so onDestroy can cancel it; null until the code button first
     * passes validation.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls that would otherwise update
        // btn_get_verify after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 计时器
     */
    class TimeLooper extends CountDownTimer {
        /**
         * Countdown that shows the remaining seconds on btn_get_verify and restores the button's
         * colour, text and clickability when time runs out.
         */
        public TimeLooper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.red));
            // Integer division drops the fraction, so 119400 ms left shows "119 秒".
            btn_get_verify.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            btn_get_verify.setText(mContext.getString(R.string.getverifycode));
            // This is the only place the code button becomes clickable again after the click
            // handler disabled it.
            btn_get_verify.setClickable(true);
        }
    }
}
