/*
 * Collects an after-sales request. getData asks the presenter for the hotline, and
 * getHotLineSuccess then shows whatever Constants.kefuPhone holds. The radio group keeps type in
 * step with the checked button, and submit checks both text fields before passing type, content
 * and contact to the presenter. The hotline tap and the title-bar link to earlier requests work on
 * their own, independent of the form.
 */
package com.evnotro.moudles.me.afterservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.afterservice.replay.AfterServiceReplayActivity;

/**
 * 售后服务
 * After-sales request form: the service hotline, the kind of request (业务咨询 / 故障保修 / 意见反馈),
 * the text and a phone or QQ to answer on; submit saves it and closes the screen. The title bar
 * opens the list of earlier requests and their replies.
 */
public class AfterServiceActivity extends BaseActivity<AfterServicePresent> implements IAfterServiceView {

    private static final String TAG = AfterServiceActivity.class.getSimpleName();

    TextView txt_hotline;
    RadioGroup rg_type;
    EditText edt_content;
    EditText edt_phone_qq;
    Button btn_submit;

    /**
     * "0" 业务咨询, "1" 故障保修, "2" 意见反馈, the codes the reply list shows.
     */
    String type = "0";

    /**
     * Back label from the caller; empty when none is given.
     */
    String backName = "";

    @Override
    protected AfterServicePresent getPresenter() {
        return new AfterServicePresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_afterservice_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        // Reads the extras without failing when there is no Intent or no extras. backName keeps
        // its "" default in that case and becomes the back label of the title bar.
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            backName = StringUtil.parseStr(bundle.getString("backName"));
        }
        setMyTitleBar3("white", true, backName, null, "售后服务", true, "售后记录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right-hand "售后记录" action opens the list of earlier requests and
                        // their replies.
                        readyGo(AfterServiceReplayActivity.class);
                    }
                }, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        txt_hotline = findViewById(R.id.txt_hotline);
        rg_type = findViewById(R.id.rg_type);
        edt_content = findViewById(R.id.edt_content);
        edt_phone_qq = findViewById(R.id.edt_phone_qq);
        btn_submit = findViewById(R.id.btn_submit);

        // Caps the request text at 200 characters. LengthFilter cuts longer typed or pasted input
        // down to fit.
        edt_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        addListener();
    }

    @Override
    protected void getData() {
        mPresenter.getHotLines();
    }

    private void addListener() {
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these three ids change type. Any other id, such as -1 after a cleared
                // check, keeps the previous value, and a user who never touches the group submits
                // "0".
                if (checkedId == R.id.rb_type0) {
                    type = "0";
                } else if (checkedId == R.id.rb_type1) {
                    type = "1";
                } else if (checkedId == R.id.rb_type2) {
                    type = "2";
                }
            }
        });

        txt_hotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.kefuPhone can still be empty before the hotline request returns, so
                // the tap shows a toast instead of opening the dialer.
                if (StringUtil.isEmpty(Constants.kefuPhone)) {
                    showToast("暂未获取到客服热线，请您稍后再试~");
                    return;
                }
                call(Constants.kefuPhone);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so the same request is not submitted twice.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
    }

    /**
     * 拨打客服电话：打开拨号盘并填好号码，不直接拨出
     */
    private void call(String phone) {
        // Dashes are removed before building the URI, so "400-123-4567" becomes "tel:4001234567".
        // ACTION_DIAL only fills the dialer and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "")));
        // NEW_TASK lets the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String getEditTextContent(EditText edt) {
        return StringUtil.parseStr(edt.getText().toString());
    }

    private void ViewShake(View shakeView) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);
        shakeView.startAnimation(shake);
    }

    private void submit() {
        String content = getEditTextContent(edt_content);
        String phoneOrQq = getEditTextContent(edt_phone_qq);
        // Content is checked before contact, so with both empty only the content error appears and
        // focus and the shake go to the content box.
        if (StringUtil.isEmpty(content)) {
            showToast("内容不能为空");
            edt_content.requestFocus();
            ViewShake(edt_content);
            return;
        }
        if (StringUtil.isEmpty(phoneOrQq)) {
            showToast("联系方式不能为空");
            edt_phone_qq.requestFocus();
            ViewShake(edt_phone_qq);
            return;
        }
        log("type==" + type);
        // On success the presenter shows a toast and goes back.
        mPresenter.submit(type, content, phoneOrQq);
    }

    @Override
    public void getHotLineSuccess() {
        // Posts the update to the UI thread, so the presenter may call this callback from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the same shared value that the hotline tap dials.
                txt_hotline.setText(Constants.kefuPhone);
            }
        });
    }

    @Override
    public void showLoading(String msg) {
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
