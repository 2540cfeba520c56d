/*
 * Screen that edits one invoice header and submits it. It fills its form from a UserTaxHead passed
 * in the launching intent, or from personal-header defaults when none is passed. Two boolean flags
 * track the personal/company choice alongside two checkboxes, and the company panel is shown only
 * for company headers. Submitting validates the fields in a fixed order and hands them to
 * TaitouPresent. The screen closes itself after the presenter reports success. Bank with account,
 * and address with phone, travel as single strings joined by '+', and are split back apart on
 * load.
 */
package com.evnotro.moudles.charge.fapiao.taitou;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

/**
 * 发票抬头
 */
public class TaitouActivity extends BaseActivity<TaitouPresent> implements ITaitouView {
    /**
     * Tag for the log helper below.
     */
    private static final String TAG = "TaitouActivity";
    //抬头类型
    LinearLayout ll_taitou_type;
    AppCompatCheckBox checkbox_geren, checkbox_qiye;
    EditText edt_taitou, edt_email, edt_dm, edt_yh, edt_zh, edt_dz, edt_dh;
    //公司信息
    LinearLayout ll_gongsi;

    //底部按钮
    Button btn_submit;

    /**
     * Mirror the two checkboxes; submit sends ttType "1" when isGeren is set and "2" otherwise.
     * Unticking the checked box leaves both false, which submit rejects.
     */
    boolean isGeren = true, isGongsi = false;

    //用户抬头信息
    UserTaxHead userTaxHead;

    @Override
    protected void setTitleBar() {
        // Default back label; getIntentData replaces the bar when the intent carries extras.
        setMyTitleBar3("white", true, "电子发票", null, "发票抬头", false, "", null, false, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.charge_fapiao_taitou_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected TaitouPresent getPresenter() {
        // The activity itself is the Context the presenter uses to read the stored phone number.
        return new TaitouPresent(this);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        ll_taitou_type = (LinearLayout) findViewById(R.id.ll_taitou_type);
        checkbox_geren = (AppCompatCheckBox) findViewById(R.id.checkbox_geren);
        checkbox_qiye = (AppCompatCheckBox) findViewById(R.id.checkbox_qiye);
        edt_taitou = (EditText) findViewById(R.id.edt_taitou);
        edt_email = (EditText) findViewById(R.id.edt_email);

        ll_gongsi = (LinearLayout) findViewById(R.id.ll_gongsi);
        edt_dm = (EditText) findViewById(R.id.edt_dm);
        edt_yh = (EditText) findViewById(R.id.edt_yh);
        edt_zh = (EditText) findViewById(R.id.edt_zh);
        edt_dz = (EditText) findViewById(R.id.edt_dz);
        edt_dh = (EditText) findViewById(R.id.edt_dh);


        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Listeners are added only after every view is bound, because each checkbox listener
        // touches the other checkbox and the company panel.
        addListener();
    }

    //获取输入框内容
    private String getEditTextContent(EditText edt) {
        return StringUtil.parseStr(edt.getText().toString());
    }

    //获取文本内容
    private String getTextContent(TextView tv) {
        return StringUtil.parseStr(tv.getText().toString());
    }

    @Override
    protected void getData() {
        //获取跳转过来的信息
        getIntentData();
        // Runs after getIntentData, so userTaxHead is either the passed header or still null,
        // which selects the default branch.
        updateShow();
    }

    //获取跳转过来的信息
    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }


        // Without a "taitou" extra this stays null and updateShow shows an empty personal header.
        userTaxHead = (UserTaxHead) bundle.getSerializable("taitou");

        // The back label falls back to "电子发票" when the caller gives none; the title bar is rebuilt
        // so this label replaces the one from setTitleBar.
        String backName = bundle.getString("backName", "电子发票");
        setMyTitleBar3("white", true, backName, null, "发票抬头", false, "", null, false, null);

    }

    //根据信息更新显示
    private void updateShow() {
        if (userTaxHead != null) {
            //抬头信息
            String userEmail = StringUtil.parseStr(userTaxHead.getUserEmail());
            String fplx = StringUtil.parseStr(userTaxHead.getFplx());
            String ttType = StringUtil.parseStr(userTaxHead.getTtType());
            String gmfMc = StringUtil.parseStr(userTaxHead.getGmfMc());
            String gmfNsrsbh = StringUtil.parseStr(userTaxHead.getGmfNsrsbh());
            String gmfYhzh = StringUtil.parseStr(userTaxHead.getGmfYhzh());
            // Limit 2 splits only at the first '+': "BankA+123" gives bank "BankA" and account
            // "123". "BankA" alone gives account "", and "a+b+c" gives account "b+c". An empty
            // string yields one empty element, so index 0 always exists.
            String[] yh_zh = gmfYhzh.split("\\+", 2);
            String gmfYh = yh_zh[0];
            String gmfZh = yh_zh.length > 1 ? yh_zh[1] : "";
            String gmfDzdh = StringUtil.parseStr(userTaxHead.getGmfDzdh());
            String[] dz_dh = gmfDzdh.split("\\+", 2);
            String gmfDz = dz_dh[0];
            String gmfDh = dz_dh.length > 1 ? dz_dh[1] : "";


            // Any value other than "1", including an empty one, is shown as a company header.
            if (ttType.equals("1")) {
                isGeren = true;
                isGongsi = false;
            } else {
                isGeren = false;
                isGongsi = true;
            }

            // The listeners from addListener also fire here whenever a box's state actually
            // changes, and they set the same flags and panel visibility.
            checkbox_geren.setChecked(isGeren);
            checkbox_qiye.setChecked(isGongsi);
            edt_taitou.setText(gmfMc);
            edt_email.setText(userEmail);

            // Company fields are filled only for company headers; for a personal header they stay
            // blank and hidden.
            if (isGongsi) {

                ll_gongsi.setVisibility(View.VISIBLE);
                edt_dm.setText(gmfNsrsbh);
                edt_yh.setText(gmfYh);
                edt_zh.setText(gmfZh);
                edt_dz.setText(gmfDz);
                edt_dh.setText(gmfDh);

            } else {
                //私人抬头
                ll_gongsi.setVisibility(View.GONE);


            }


        } else {//第一次，默认显示
            // A first-time header defaults to personal with the company panel hidden.
            isGeren = true;
            isGongsi = false;
            checkbox_geren.setChecked(true);
            checkbox_qiye.setChecked(isGongsi);
            ll_gongsi.setVisibility(View.GONE);

        }

    }

    //添加事件
    private void addListener() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks that isFastClick rejects only show a toast, so a double tap cannot send
                // two requests.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                } else {
                    submit();
                }

            }
        });


        //个人
        checkbox_geren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking personal does not set isGongsi, so both flags can end up false.
                // Ticking it clears the company box, which fires that listener with false.
                isGeren = isChecked;
                if (isChecked) {
                    isGongsi = false;
                    checkbox_qiye.setChecked(false);
                    ll_gongsi.setVisibility(View.GONE);
                }
            }
        });

        //企业或其他
        checkbox_qiye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as the personal listener: ticking shows the company panel and clears
                // the other box, while unticking changes only this flag.
                isGongsi = isChecked;
                if (isChecked) {
                    isGeren = false;
                    checkbox_geren.setChecked(false);
                    ll_gongsi.setVisibility(View.VISIBLE);

                }


            }
        });

    }

    //view晃动
    private void ViewShake(View v) {
        // Plays the shared shake animation on the given view to point at the field that failed.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);
        v.startAnimation(shake);
    }

    //提交
    private void submit() {

        //抬头类型，1为个人，2为企业
        String ttType = isGeren ? "1" : "2";
        //抬头
        String gmfMc = getEditTextContent(edt_taitou);
        //邮箱
        String email = getEditTextContent(edt_email);

        //公司信息
        //税号
        String nsrsbh = getEditTextContent(edt_dm);
        //开户银行和账号
        String yhzh = getEditTextContent(edt_yh) + "+" + getEditTextContent(edt_zh);
        //注册地址和电话
        String dzdh = getEditTextContent(edt_dz) + "+" + getEditTextContent(edt_dh);


        //判断逻辑
        //判断抬头类型
        if (isGongsi || isGeren) {
        } else {
            // Reached only when both boxes are unticked; the whole type row shakes.
            showToast("请选择抬头类型");
            ViewShake(ll_taitou_type);
            return;

        }

        //判断抬头名称
        if (StringUtil.isEmpty(gmfMc)) {
            // Each failed check toasts, focuses and shakes its field, then returns. Only the first
            // problem is reported, in this order: name, company fields, email.
            showToast("请填写抬头名称");
            edt_taitou.requestFocus();
            ViewShake(edt_taitou);
            return;
        }


        //判断抬头名称
        if (StringUtil.isEmpty(gmfMc)) {
            showToast("请填写抬头名称");
            edt_taitou.requestFocus();
            ViewShake(edt_taitou);
            return;
        }

        // These checks run only for company headers. For a personal header the hidden company
        // fields go unchecked, but their contents are still sent; empty bank and account give "+".
        if (isGongsi) {//判断公司信息
            //判断纳税人识别号
            if (StringUtil.isEmpty(gmfMc)) {
                showToast("请填写公司统一信用代码");
                edt_dm.requestFocus();
                ViewShake(edt_dm);
                return;
            }

            //判断纳税人识别号
            if (StringUtil.isEmpty(nsrsbh)) {
                showToast("请填写公司统一信用代码");
                edt_dm.requestFocus();
                ViewShake(edt_dm);
                return;
            }

            //判断开户银行
            if (StringUtil.isEmpty(getEditTextContent(edt_yh))) {
                // Bank and account are checked separately because the joined string is never
                // empty; it is at least "+".
                showToast("请填写公司开户行名称");
                edt_yh.requestFocus();
                ViewShake(edt_yh);
                return;
            }

            //判断开户银行账号
            if (StringUtil.isEmpty(getEditTextContent(edt_zh))) {
                showToast("请填写公司开户账号");
                edt_zh.requestFocus();
                ViewShake(edt_zh);
                return;
            }

            //注册地址
            if (StringUtil.isEmpty(getEditTextContent(edt_dz))) {
                showToast("请填写公司注册地址");
                edt_dz.requestFocus();
                ViewShake(edt_dz);
                return;
            }

            //注册电话
            if (StringUtil.isEmpty(getEditTextContent(edt_dh))) {
                showToast("请填写公司电话");
                edt_dh.requestFocus();
                ViewShake(edt_dh);
                return;
            }

        }

        //判断抬头接收邮箱
        if (StringUtil.isEmpty(email)) {
            showToast("请填写电子发票接收邮箱");
            edt_email.requestFocus();
            ViewShake(edt_email);
            return;
        }


        // Invoice type is always sent as "1" from this screen.
        String fplx = "1";
        //提交
        mPresenter.submitTaitou(fplx, ttType, gmfMc, email, nsrsbh, yhzh, dzdh);


    }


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
     * The presenter calls this right after showing the "提交成功" toast for a server reply with code
     * 1.
     */
    @Override
    public void submitTaitouSuccess() {

        // finish() is posted to the UI thread 1.5 s later without blocking it. The delay lets
        // the success toast be seen.
        btn_submit.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }


}
