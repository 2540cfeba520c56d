/*
 * Screen for cancelling the account, where the user enters the login password. A submit click
 * first passes the isFastClick throttle. The entry is then checked locally: an empty entry shows a
 * toast, moves focus to the field and shakes it. A non-empty entry goes to CancelPresent.submit.
 * The presenter replies through cancelAccountSuccess and the base loading and toast methods, which
 * this class maps to the BaseActivity helpers.
 */
package com.evnotro.moudles.me.setting.account.cancel;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;

public class CancelActivity extends BaseActivity<CancelPresent> implements ICancelView {
    private final static String TAG = "RegisterActivity";

    /**
     * Both views are bound in initView, and addListener runs only after that binding, because it
     * uses btn_submit.
     */
    EditText edt_name;
    Button btn_submit;

    @Override
    protected CancelPresent getPresenter() {
        return new CancelPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "\u8d26\u53f7\u4e0e\u5b89\u5168", null,
                "\u5bc6\u7801\u9a8c\u8bc1", false, "", null,
                false, null);
    }

    private void log(String log) {
        Log.d(TAG, log);
    }

    @Override
    protected void initView() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        addListener();
    }

    @Override
    protected void getData() {

    }

    private String getEditTextContent(EditText editText) {
        // Used on the password field, so whatever StringUtil.isEmpty treats as empty is rejected
        // in submit.
        return StringUtil.parseStr(editText.getText().toString());
    }

    private String getTextContent(TextView textView) {
        return StringUtil.parseStr(textView.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_settting_account_cancel_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    private void addListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat click only shows a toast, so no second cancellation request is
                // sent.
                if (isFastClick()) {
                    showToast("\u64cd\u4f5c\u592a\u9891\u7e41\u5566~");
                    return;
                }
                submit();
            }
        });

    }

    /***
     * Shakes the view to point at invalid input.
     */
    private void ViewShake(View view) {
        Animation shake = AnimationUtils.loadAnimation(CancelActivity.this, R.anim.edittext_shake);
        view.startAnimation(shake);
    }


    /**
     * Validates the entered password and requests account cancellation.
     */
    private void submit() {
        String name = getEditTextContent(edt_name);
        if (StringUtil.isEmpty(name)) {
            showToast("\u767b\u5f55\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            edt_name.requestFocus();
            ViewShake(edt_name);
            return;
        }

        // The entry is passed on as typed; the presenter sends it as the "password" parameter.
        mPresenter.submit(name);
    }


    @Override
    public void cancelAccountSuccess() {
        // Runs the navigation through runOnUiThread, so it happens on the main thread whichever
        // thread delivered the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readyGoThenKill(LoginActivity.class);
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        if (msg == null)
            showLoadingView(msg);
        else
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

}
