/*
 * Runs the change-password screen, which collects a phone number, a new password entered twice and
 * a verification code, and hands the work to ChangePasswordPresent. The get-code button checks the
 * phone number locally, starts a countdown that keeps the button disabled, and asks the presenter
 * to request a code. The submit button passes all four fields to the presenter unchecked, and the
 * presenter does the validation and the network call. On success the presenter calls
 * changePasswordSuccess, which moves to LoginActivity. The countdown is the only state kept across
 * taps, and onDestroy cancels it.
 */
package com.evnotro.moudles.me.changepsw;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;

public class ChangePasswordActivity extends BaseActivity<ChangePasswordPresent> implements IChangePasswordView {
    private static final String TAG = "RegisterActivity";
    private static final int RC_CAMERA_AND_LOCATION = 1;
    EditText edt_psw_new, edt_psw_new_agin, edt_login_phone, edt_register_verify;
    Button btn_get_verify, btn_submit;
    /**
     * Holds the latest countdown so onDestroy can cancel it; stays null until the first valid
     * get-code tap.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.me_changepsw_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected ChangePasswordPresent getPresenter() {
        return new ChangePasswordPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "登录", null,
                "修改密码", false, "", null,
                false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        edt_psw_new = findViewById(R.id.edt_psw_new);
        edt_psw_new_agin = findViewById(R.id.edt_psw_new_agin);
        edt_login_phone = findViewById(R.id.edt_login_phone);
        edt_register_verify = findViewById(R.id.edt_register_verify);
        btn_get_verify = findViewById(R.id.btn_get_verify);
        btn_submit = findViewById(R.id.btn_submit);
        btn_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked here so no countdown starts for an empty or badly formed
                // number; the presenter checks only that it is non-empty.
                if (StringUtil.isEmpty(getPhoneNumber())) {
                    showToast("输入手机号不能为空");
                    return;
                }

                if (!PhoneUtil.isMobileNO(getPhoneNumber())) {
                    showToast("输入手机号格式不正确");
                    return;
                }

                // The button is locked for 120000 ms with 1000 ms ticks, and each tick shows the
                // whole seconds left.
                countDownTimer = new TimeLooper(120000, 1000);
                countDownTimer.start();
                // The button becomes clickable again only in TimeLooper.onFinish, so the lock
                // covers the full countdown whatever the request's outcome.
                btn_get_verify.setClickable(false);
                mPresenter.getVerifyCode(getPhoneNumber());
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All validation, including the length, match and code checks, happens in the
                // presenter's submit.
                mPresenter.submit(getPhoneNumber(), getPassword(), getPasswordAgain(), getVerifyCode());
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    public void changePasswordSuccess() {
        // It is called from the presenter's network callback, so navigation is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readyGoThenKill(LoginActivity.class);
            }
        });
    }

    /**
     * Each field getter reads its EditText and passes the text through StringUtil.parseStr before
     * returning it.
     */
    private String getPhoneNumber() {
        return StringUtil.parseStr(edt_login_phone.getText().toString());
    }

    private String getPassword() {
        return StringUtil.parseStr(edt_psw_new.getText().toString());
    }

    private String getPasswordAgain() {
        return StringUtil.parseStr(edt_psw_new_agin.getText().toString());
    }

    private String getVerifyCode() {
        return StringUtil.parseStr(edt_register_verify.getText().toString());
    }

    /**
     * It is an inner class so the countdown can change btn_get_verify and use the activity's
     * mContext for colors and strings.
     */
    class TimeLooper extends CountDownTimer {
        public TimeLooper(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.red));
            // Integer division drops the fraction, so 119500 ms left shows "119 秒".
            btn_get_verify.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Restores the original color and label and unlocks the button for another request.
            btn_get_verify.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            btn_get_verify.setText(mContext.getString(R.string.getverifycode));
            btn_get_verify.setClickable(true);
        }
    }

    @Override
    public void showLoading(String loadingMsg) {
        if (loadingMsg == null) {
            showLoadingView(loadingMsg);
        } else {
            showLoadingView(loadingMsg);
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching views after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
