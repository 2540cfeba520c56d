/*
 * Shows and edits the user's invoice header: a personal or company choice, a header name, an email
 * and, for company headers, a tax code, bank, account, address and phone. On setup it binds
 * widgets, wires listeners, asks the presenter for the saved header and draws the form.
 * getUsrTaxHeadSuccess stores the result and refills the form on the UI thread through updateShow.
 * The isGeren and isGongsi flags are shared by the check boxes, updateShow and submit. submit
 * validates the form and sends it through the presenter, with bank and account joined by "+" and
 * address and phone joined the same way.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.taitou;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

public class FaPiaoTaitouFragment extends BaseFragment<FaPiaoTaitouPresent> implements IFaPiaoTaitouView {

    private static final String TAG = "FaPiaoTaitouFragment";

    LinearLayout ll_taitou_type;
    AppCompatCheckBox checkbox_geren;
    AppCompatCheckBox checkbox_qiye;

    EditText edt_taitou;
    EditText edt_email;

    LinearLayout ll_gongsi;
    EditText edt_dm;
    EditText edt_yh;
    EditText edt_zh;
    EditText edt_dz;
    EditText edt_dh;

    Button btn_submit;

    /**
     * Header type flags. The check box listeners keep at most one of them true, and submit turns
     * isGeren into ttType "1" and anything else into "2".
     */
    boolean isGeren = true;
    boolean isGongsi = false;

    boolean isNotFirst = false;

    @Override
    protected FaPiaoTaitouPresent getPresenter() {
        return new FaPiaoTaitouPresent(getActivity());
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_koufeihistory_tax_taitou_fragment;
    }

    @Override
    protected void initView() {
        ll_taitou_type = (LinearLayout) mRootView.findViewById(R.id.ll_taitou_type);
        checkbox_geren = (AppCompatCheckBox) mRootView.findViewById(R.id.checkbox_geren);
        checkbox_qiye = (AppCompatCheckBox) mRootView.findViewById(R.id.checkbox_qiye);

        edt_taitou = (EditText) mRootView.findViewById(R.id.edt_taitou);
        edt_email = (EditText) mRootView.findViewById(R.id.edt_email);

        ll_gongsi = (LinearLayout) mRootView.findViewById(R.id.ll_gongsi);
        edt_dm = (EditText) mRootView.findViewById(R.id.edt_dm);
        edt_yh = (EditText) mRootView.findViewById(R.id.edt_yh);
        edt_zh = (EditText) mRootView.findViewById(R.id.edt_zh);
        edt_dz = (EditText) mRootView.findViewById(R.id.edt_dz);
        edt_dh = (EditText) mRootView.findViewById(R.id.edt_dh);

        btn_submit = (Button) mRootView.findViewById(R.id.btn_submit);

        // Listeners are attached before updateShow sets the check boxes, so those listeners also
        // react to that first setup.
        addListener();
        getData();

        // With userTaxHead still null here, updateShow shows the personal layout with the company
        // panel hidden.
        updateShow();
    }


    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");
    }

    /**
     * Skips reloading when isFastClick2 reports calls too close together. Otherwise it requests
     * the header again, and the result comes back through getUsrTaxHeadSuccess.
     */
    @Override
    public void refreshView() {
        if (isFastClick2()) {
            log("refreshView==============================  too fast");
            return;
        }
        log("refreshView============================== FaPiaoTaitouFragment");

        getData();
    }

    /**
     * Guarded on mPresenter being set. The header is not returned here but delivered to
     * getUsrTaxHeadSuccess.
     */
    private void getData() {
        if (null != mPresenter) {
            mPresenter.getUserTaxHead();
        }
    }


    public FaPiaoTaitouFragment() {
        super();
    }

    private String getEditTextContent(EditText editText) {
        return StringUtil.parseStr(editText.getText().toString());
    }

    private String getTextContent(TextView tv) {
        return StringUtil.parseStr(tv.getText().toString());
    }

    /**
     * Last header from the presenter. While it is null, updateShow falls back to the personal
     * layout.
     */
    UserTaxHead userTaxHead;

    //用来切换 个人 或者 公司 两种类型的展现
    private void updateShow() {
        if (null != userTaxHead) {

            String userEmail = StringUtil.parseStr(userTaxHead.getUserEmail());
            String fplx = StringUtil.parseStr(userTaxHead.getFplx());
            String ttType = StringUtil.parseStr(userTaxHead.getTtType());
            String gmfMc = StringUtil.parseStr(userTaxHead.getGmfMc());
            String gmfNsrsbh = StringUtil.parseStr(userTaxHead.getGmfNsrsbh());

            //开户行与账号以 "+" 拼接保存
            String gmfYhzh = StringUtil.parseStr(userTaxHead.getGmfYhzh());
            String gmfYh = "";
            String gmfZh = "";
            if (!StringUtil.isEmpty(gmfYhzh)) {
                // Splits at the first "+" only, because of the limit of 2. "Bank+123" gives "Bank"
                // and "123", "Bank" alone leaves the account empty, and any later "+" stays in the
                // account.
                String arrs[] = gmfYhzh.split("\\+", 2);
                gmfYh = arrs[0];
                gmfZh = arrs.length > 1 ? arrs[1] : "";
            }

            //地址与电话以 "+" 拼接保存
            String gmfDzdh = StringUtil.parseStr(userTaxHead.getGmfDzdh());
            String gmfDz = "";
            String gmfDh = "";
            if (!StringUtil.isEmpty(gmfDzdh)) {
                // Same first-"+" split as for the bank: "Road 1+555+2" gives the address "Road 1"
                // and the phone "555+2".
                String arrs[] = gmfDzdh.split("\\+", 2);
                gmfDz = arrs[0];
                gmfDh = arrs.length > 1 ? arrs[1] : "";
            }

            //个人
            if (ttType.equals("1")) {
                isGeren = true;
                isGongsi = false;
            } else {
                isGeren = false;
                isGongsi = true;
            }

            // Setting the boxes here fires the listeners from addListener, which keep the flags
            // and the company panel in step.
            checkbox_geren.setChecked(isGeren);
            checkbox_qiye.setChecked(isGongsi);

            edt_taitou.setText(gmfMc);

            edt_email.setText(userEmail);

            // Company fields are filled only for company headers. For personal headers, whatever
            // those fields held stays there, hidden.
            if (isGongsi) {
                ll_gongsi.setVisibility(View.VISIBLE);

                edt_dm.setText(gmfNsrsbh);
                edt_yh.setText(gmfYh);
                edt_zh.setText(gmfZh);
                edt_dz.setText(gmfDz);
                edt_dh.setText(gmfDh);
            } else {
                ll_gongsi.setVisibility(View.GONE);
            }
        } else {
            //个人
            isGeren = true;
            isGongsi = false;
            checkbox_geren.setChecked(isGeren);
            checkbox_qiye.setChecked(isGongsi);
            ll_gongsi.setVisibility(View.GONE);
        }

    }

    //给view 添加监听
    private void addListener() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });

        // Checking one box unchecks the other and sets the company panel's visibility. Unchecking
        // leaves the panel as it is and can leave both flags false, which submit rejects with a
        // toast.
        checkbox_geren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isGeren = isChecked;
                if (isChecked) {
                    isGongsi = false;
                    checkbox_qiye.setChecked(false);
                    ll_gongsi.setVisibility(View.GONE);
                }
            }
        });
        checkbox_qiye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isGongsi = isChecked;
                if (isChecked) {
                    isGeren = false;
                    checkbox_geren.setChecked(false);
                    ll_gongsi.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Plays the shake animation on the given view to point at the field that failed.
     */
    private void ViewShake(View editText) {
        editText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.edittext_shake));
    }

    //提交数据
    private void submit() {

        // Values are gathered before validation. With empty bank and account, gmfYhzh is just "+",
        // and for personal headers the hidden company fields are still read and sent.
        String ttType = isGeren ? "1" : "2";
        String mc = getEditTextContent(edt_taitou);
        String email = getEditTextContent(edt_email);
        String gmfNsrsbh = getEditTextContent(edt_dm);
        String gmfYh = getEditTextContent(edt_yh);
        String gmfZh = getEditTextContent(edt_zh);
        String gmfYhzh = gmfYh + "+" + gmfZh;
        String gmfDz = getEditTextContent(edt_dz);
        String gmfDh = getEditTextContent(edt_dh);
        String gmfDzdh = gmfDz + "+" + gmfDh;


        //数据验证
        if (isGongsi == false && isGeren == false) {
            showToast("请选择抬头类型");
            ViewShake(ll_taitou_type);
            return;
        }

        if (StringUtil.isEmpty(mc)) {
            showToast("请填写抬头名称");
            edt_taitou.requestFocus();
            ViewShake(edt_taitou);
            return;
        }

        if (StringUtil.isEmpty(mc)) {
            showToast("请填写抬头名称");
            edt_taitou.requestFocus();
            ViewShake(edt_taitou);
            return;
        }

        if (isGongsi) {
            if (StringUtil.isEmpty(mc)) {
                showToast("请填写公司统一信用代码");
                edt_dm.requestFocus();
                ViewShake(edt_dm);
                return;
            }
            if (StringUtil.isEmpty(gmfNsrsbh)) {
                showToast("请填写公司统一信用代码");
                edt_dm.requestFocus();
                ViewShake(edt_dm);
                return;
            }

            if (StringUtil.isEmpty(getEditTextContent(edt_yh))) {
                showToast("请填写公司开户行名称");
                edt_yh.requestFocus();
                ViewShake(edt_yh);
                return;
            }
            if (StringUtil.isEmpty(getEditTextContent(edt_zh))) {
                showToast("请填写公司开户账号");
                edt_zh.requestFocus();
                ViewShake(edt_zh);
                return;
            }
            if (StringUtil.isEmpty(getEditTextContent(edt_dz))) {
                showToast("请填写公司注册地址");
                edt_dz.requestFocus();
                ViewShake(edt_dz);
                return;
            }
            if (StringUtil.isEmpty(getEditTextContent(edt_dh))) {
                showToast("请填写公司电话");
                edt_dh.requestFocus();
                ViewShake(edt_dh);
                return;

            }

        }

        if (StringUtil.isEmpty(email)) {
            showToast("请填写电子发票接收邮箱");
            edt_email.requestFocus();
            ViewShake(edt_email);
            return;
        }

        //请求接口
        mPresenter.submitTaitou("1", ttType, mc, email, gmfNsrsbh, gmfYhzh, gmfDzdh);

    }

    @Override
    public void getUsrTaxHeadSuccess(UserTaxHead userTaxHead) {
        this.userTaxHead = userTaxHead;

        // runOnUiThread keeps updateShow on the UI thread, whichever thread delivers the result.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateShow();
            }
        });
    }

    /**
     * Nothing happens after a successful submit, and the form keeps its contents.
     */
    @Override
    public void submitTaitouSuccess() {

    }

    /**
     * Loading and toast calls from the presenter map straight onto the BaseFragment helpers.
     */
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
