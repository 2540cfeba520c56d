/*
 * Collects a feedback form, checks it in a fixed order and passes a FeedbackSaveDTO to
 * AdviceFeedbackPresent. The form holds name, phone, a region from a province-city picker, a
 * detailed address and the content. initView binds the views, limits the content field, then
 * initialises and configures the picker before it attaches the click listeners, so the picker is
 * ready before the region field can be tapped. The region text and the detailed address are joined
 * into one address for the request. Loading and toast calls from the presenter go to the base
 * activity's views.
 */
package com.evnotro.moudles.services.advicefeedback;

import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.RegExpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.animation.AnimalUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.services.advicefeedback.bean.FeedbackSaveDTO;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

public class AdviceFeedbackActivity extends BaseActivity<AdviceFeedbackPresent> implements IAdviceFeedbackView {
    /**
     * Log tag used by log() for the picker selections.
     */
    private static final String TAG = "RegisterActivity";
    EditText edt_name;
    EditText edt_phone;
    EditText edt_address;
    TextView txt_city;
    EditText edt_cotent;
    Button btn_submit;

    /**
     * Created with the activity, but init(this) in initView must run before it is configured or
     * shown.
     */
    CityPickerView mPicker = new CityPickerView();


    @Override
    protected int getLayoutId() {
        return R.layout.service_advicefeedback_activity;
    }


    @Override
    protected void getData() {

    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "服务", null, "意见反馈", false, "", null, false, null);
    }


    @Override
    protected AdviceFeedbackPresent getPresenter() {
        return new AdviceFeedbackPresent(this);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    @Override
    protected void initView() {
        edt_name = findViewById(R.id.edt_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_address = findViewById(R.id.edt_address);
        edt_cotent = findViewById(R.id.edt_cotent);
        txt_city = findViewById(R.id.txt_city);
        btn_submit = findViewById(R.id.btn_submit);

        // Content keeps the inherited inputFilter and is capped at 200 characters. setFilters
        // replaces any filters set in the layout.
        edt_cotent.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});

        // init must run before setConfig and showCityPicker.
        mPicker.init(this);

        configCityPicker();
        addListener();

        // Sends a data-collection event when the page is set up. The presenter sends a related
        // event that carries the server message when the reply code is -1.
        DataCollectNetUtil.sendEvent(2,"意见反馈",20,"","","");
    }

    private void configCityPicker() {
        // Starts the wheels at 河北省 and 石家庄市, shows only the province and city wheels, and lets
        // every wheel wrap around.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#FF3399FF")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示省市两级
                .showBackground(true)
                .visibleItemsCount(7)
                .province("河北省")
                .city("石家庄市")
                .district("")
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .drawShadows(false)
                .setLineColor("#03a9f4")
                .setLineHeigh(5)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        // A selection writes the province, city and district names, joined together, into
        // txt_city, and submit later puts that text before the detailed address. Cancelling leaves
        // txt_city unchanged and shows a toast.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String provinceName = province.getName();
                String cityName = city.getName();
                String districtName = district.getName();
                log("省份:" + provinceName);
                log("城市:" + cityName);
                log("地区:" + districtName);
                txt_city.setText(provinceName + cityName + districtName);
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(ContextUtil.context, "已取消");
            }

        });
    }

    /**
     * Both readers pass the text through StringUtil.parseStr, so submit gets a String it can test
     * with StringUtil.isEmpty.
     */
    private String getEditTextContent(EditText edt){
        return StringUtil.parseStr(edt.getText().toString());
    }
    private String getTextContent(TextView txt){
        return StringUtil. parseStr(txt.getText().toString());
    }
    private void addListener() {
        txt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick throttles repeated taps, and a rejected tap only shows a toast.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // The soft keyboard is hidden before the picker is shown from a task posted to the
                // UI thread.
                hideInputKeybord2();
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mPicker.showCityPicker();
                    }
                });
            }
        });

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
    }


    /**
     * Plays R.anim.edittext_shake on the given view to point at the invalid field.
     */
    private void ViewShake(View shakeView) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);//加载动画资源文件
        shakeView.startAnimation(shake);    //给组件播放动画效果
    }

    /**
     * Checks run in this order: address, name, phone empty, phone length 11, phone pattern,
     * content. The first failure shows a toast, focuses and shakes that field, and returns, so
     * each tap reports one error. The region text is never checked.
     */
    private void submit() {

        String name = getEditTextContent(edt_name);
        String phone = getEditTextContent(edt_phone);
        String address = getEditTextContent(edt_address);
        String address_all = getTextContent(txt_city)+getEditTextContent(edt_address);
        String content = getEditTextContent(edt_cotent);

        if (StringUtil.isEmpty(address)) {
            showToast("详细地址不能为空");
            edt_address.requestFocus();
            AnimalUtil.viewShake(edt_address);
            return;
        }
        if (StringUtil.isEmpty(name)) {
            showToast("姓名不能为空");
            edt_name.requestFocus();
            ViewShake(edt_name);
            return;
        }
        if (StringUtil.isEmpty(phone)) {
            showToast("手机号码不能为空");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        // The length check runs before the pattern check, and both failures show the same message.
        if (phone.length() != 11) {
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        if (!RegExpUtil.checkPhone(phone)) {
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        if (StringUtil.isEmpty(content)) {
            showToast("内容不能为空");
            edt_cotent.requestFocus();
            ViewShake(edt_cotent);
            return;
        }

        FeedbackSaveDTO dto = new FeedbackSaveDTO();
        // Feedback type "1" is sent. Name, phone and content go as entered, and the address is the
        // region text plus the detail.
        dto.setType("1");
        dto.setName(name);
        dto.setPhone(phone);
        dto.setAddress(address_all);
        dto.setContent(content);
        mPresenter.submit(dto);
    }


    /**
     * Both branches pass msg on unchanged, including null.
     */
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


}
