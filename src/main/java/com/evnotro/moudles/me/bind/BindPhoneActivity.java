/*
 * Binds a phone number to the account: the user enters a phone number, password and verification
 * code, requests a code with a two-minute resend lockout, and submits to the presenter's register
 * call. Submission is gated, in order, by a fast-click check, the agreement checkbox and the
 * presenter's input validation. If the presenter reports a differing stored password for the
 * phone, a dialog lets the user choose between the typed and the stored password. Protocol entries
 * fetched in getData arrive through getProcotoSuccess and back the two agreement links, which open
 * WebViewActivity.
 */
package com.evnotro.moudles.me.bind;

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
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;

import java.util.ArrayList;
import java.util.List;

public class BindPhoneActivity extends BaseActivity<BindPhonePresent> implements IBindPhoneView {
    private static final String TAG = "BindPhoneActivity";

    /**
     * Bound in initView; the getters below read these through StringUtil.parseStr before any check
     * or presenter call.
     */
    EditText edt_login_user, edt_login_psw, edt_register_verify;
    Button btn_get_verify, btn_register;

    @Override
    protected BindPhonePresent getPresenter() {
        return new BindPhonePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "登录",
                null, "绑定手机号", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        edt_login_user = findViewById(R.id.edt_login_user);
        edt_login_psw = findViewById(R.id.edt_login_psw);
        edt_register_verify = findViewById(R.id.edt_register_verify);
        btn_get_verify = findViewById(R.id.btn_get_verify);
        btn_register = findViewById(R.id.btn_register);
        // The phone is validated before any timer or request starts, empty first and then format,
        // so a rejected number leaves the button clickable and sends nothing.
        btn_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(getPhoneNumber())) {
                    showToast("输入手机号不能为空");
                    return;
                }
                if (!PhoneUtil.isMobileNO(getPhoneNumber())) {
                    showToast("输入手机号格式不正确");
                    return;
                }
                // 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms, so the button counts down
                // roughly 120 times before onFinish restores it.
                countDownTimer = new TimeLooper(2 * 60 * 1000L, 1000);
                countDownTimer.start();
                // 设置验证码是不可点击的
                btn_get_verify.setClickable(false);
                mPresenter.getVerifyCode(getPhoneNumber());
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (fast click, agreement checkbox, presenter validation), and
                // any failure returns before register is called.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                if (!isRead) {
                    showToast("请您先阅读用户隐私协议");
                    return;
                }
                if (!mPresenter.checkInputInfo(getPhoneNumber(), getPassword(), getVerifyCode())) {
                    return;
                }

                // When the presenter reports that this phone is already logged in locally with a
                // different password, the user decides which password goes to register instead of
                // it being sent directly.
                if(mPresenter.checkPhoneAndPassword(getPhoneNumber(),getPassword())){
                    ConfirmDialog.newInstance().setMargin(30).setOutCancel(true).setTitle("提示").
                            setMsg("您填入的手机号已在本手机登录，当前填入的密码和原来的密码不一致。是否更新密码？").setOkButtonName("更新密码").setOkButtonLisenner(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPresenter.register(getPhoneNumber(), getPassword(), getVerifyCode());
                                }
                            }).setCanceButtonVisible(true).setCanceButtonName("使用原密码").setCancelButtonLisenner(new View.OnClickListener() {
                        // The cancel choice registers with the locally stored password from the
                        // presenter rather than the typed one.
                        @Override
                        public void onClick(View v) {
                            //使用原密码
                            mPresenter.register(getPhoneNumber(), mPresenter.getPasswordFromLocal(), getVerifyCode());
                        }
                    }).show(getSupportFragmentManager());
                }else{
                    // No conflict was reported, so the typed password is used as is.
                    mPresenter.register(getPhoneNumber(), getPassword(), getVerifyCode());
                }

            }
        });

        checkbox_register = findViewById(R.id.checkbox_register);
        txt_yinsi = findViewById(R.id.txt_yinsi);
        txt_tiaokuan = findViewById(R.id.txt_tiaokuan);

        txt_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently when protocols have not been loaded yet or none has type "0".
                ProtocolDTO protocolBean = getProtocolByType("0");
                if(protocolBean==null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolBean.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolBean.getHtmlUrl()));
                bundle.putString("backName", "绑定手机号");
                readyGo(WebViewActivity.class, bundle);
            }
        });
        txt_tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the other link, but looks up type "1".
                ProtocolDTO protocolBean = getProtocolByType("1");
                if(protocolBean==null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtil.parseStr(protocolBean.getName()));
                bundle.putString("htmlUrl", StringUtil.parseStr(protocolBean.getHtmlUrl()));
                bundle.putString("backName", "绑定手机号");
                readyGo(WebViewActivity.class, bundle);
            }
        });

        // Keeps isRead in step with the checkbox, which the register handler checks before
        // validating input.
        checkbox_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRead = isChecked;
            }
        });
    }

    /**
     * Linear scan that returns the first entry whose trimmed type equals the argument, or null
     * when the list is empty or nothing matches.
     */
    private ProtocolDTO getProtocolByType(String type) {
        if (ListUtil.isEmpty(protocolDTOList)) {
            return null;
        }
        for (int i = 0; i < protocolDTOList.size(); i++) {
            ProtocolDTO protocolBean = protocolDTOList.get(i);
            if (protocolBean.getType().trim().equals(type)) {
                return protocolBean;
            }
        }
        return null;
    }

    @Override
    public void getProcotoSuccess(List<ProtocolDTO> dataList) {
        // A null or empty result keeps the previous list; a non-empty one replaces it entirely, so
        // entries never accumulate across calls.
        if (!ListUtil.isEmpty(dataList)) {
            protocolDTOList.clear();
            protocolDTOList.addAll(dataList);
        }
    }

    @Override
    protected void getData() {
        // Starts the protocol fetch; the list reaches this screen only through getProcotoSuccess.
        mPresenter.getProtocols();
    }

    //获取手机号
    private String getPhoneNumber() {
        return StringUtil.parseStr(edt_login_user.getText().toString());
    }

    //获取密码
    private String getPassword() {
        return StringUtil.parseStr(edt_login_psw.getText().toString());
    }

    //获取验证码
    private String getVerifyCode() {
        return StringUtil.parseStr(edt_register_verify.getText().toString());
    }

    /**
     * Replaced on each accepted code request and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Drives the resend lockout started by the get-code button, updating that button's label and
     * color.
     */
    class TimeLooper extends CountDownTimer {

        public TimeLooper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每隔countDownInterval毫秒回调一次，显示剩余秒数
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.red));
            // Integer division truncates, so 65400 ms remaining shows "65 秒".
            btn_get_verify.setText((millisUntilFinished / 1000) + " 秒");
        }

        @Override
        public void onFinish() {
            // 倒计时结束，恢复按钮，可以再次获取验证码
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            btn_get_verify.setText(mContext.getString(R.string.getverifycode));
            // Undoes the setClickable(false) made when the countdown started.
            btn_get_verify.setClickable(true);
        }
    }


    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
            return;
        }
        showLoadingView(msg);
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps pending ticks from updating views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private static final int RC_CAMERA_AND_LOCATION = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.me_bind_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    AppCompatCheckBox checkbox_register;
    TextView txt_yinsi, txt_tiaokuan;
    /**
     * Starts empty, so both agreement links do nothing until getProcotoSuccess fills it.
     */
    List<ProtocolDTO> protocolDTOList = new ArrayList<>();

    /**
     * Starts false, so registering is refused until the user ticks the checkbox.
     */
    boolean isRead = false;

}
