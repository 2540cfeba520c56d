/*
 * Collects a complaint report and hands it to ComplaintReportPresent for submission; the report
 * holds a name, a phone, a detailed address, a region and the content. initView binds the views,
 * sets up a province-and-city wheel picker that writes its selection into txt_city, and wires
 * click handlers on txt_city and the submit button. submit() reads and checks the fields in a
 * fixed order. It stops at the first failure with a toast, focus on that field and a shake
 * animation; otherwise it builds a FeedbackSaveDTO for the presenter. The presenter reports back
 * through showLoading, hideLoading and showToast.
 */
package com.evnotro.moudles.services.complaintreporting;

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
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.services.advicefeedback.bean.FeedbackSaveDTO;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

public class ComplaintReportActivity extends BaseActivity<ComplaintReportPresent> implements IComplaintReportView {
    private static final String TAG = "RegisterActivity";

    EditText edt_name;
    EditText edt_phone;
    EditText edt_address;
    EditText edt_cotent;

    TextView txt_city;
    Button btn_submit;

    /**
     * Created when the field is initialised, but not usable until initView calls init(this) and
     * configCityPicker sets its config and listener.
     */
    CityPickerView mPicker = new CityPickerView();//选择地址

    @Override
    protected ComplaintReportPresent getPresenter() {
        // Passes this activity as the Context the presenter later uses for string resources and
        // for reading the stored phone number.
        return new ComplaintReportPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Sets a white title bar carrying the texts "服务" (Service) and "投诉举报" (Complaint report);
        // the other arguments are empty, null or false.
        setMyTitleBar3("white", true, "服务", null, "投诉举报", false, "", null, false, null);
    }


    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_cotent = (EditText) findViewById(R.id.edt_cotent);

        txt_city = (TextView) findViewById(R.id.txt_city);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Caps the complaint content at 200 characters on top of whatever inputFilter rejects;
        // setFilters replaces any filters set on this EditText before.
        edt_cotent.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});

        // init must run before configCityPicker and before the txt_city click handler can call
        // showCityPicker.
        mPicker.init(this);
        configCityPicker();

        addListener();

        // Sends a data-collection event tagged "投诉举报" with code 20 each time the view is built;
        // the presenter sends code 21 when a submit returns code -1.
        DataCollectNetUtil.sendEvent(2, "投诉举报", 20, "", "", "");
    }

    /**
     * Builds the picker's look and starting position once, with province and city wheels only
     * (PRO_CITY).
     */
    private void configCityPicker() {
        //省份，城市，地区-默认是省市级
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#FF3399FF")//标题文字颜色
                .titleBackgroundColor("#E9E9E9")//标题栏背景色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmText("确定")//确认按钮文字
                .confirmTextSize(16)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示类
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(7)//显示item的数量
                .province("河北省")//默认显示的省份
                .city("石家庄市")//默认显示省份下面的城市
                .district("")//默认显示省市下面的地区数据
                .provinceCyclic(true)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .districtCyclic(true)//区县滚轮是否循环滚动
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#03a9f4")//中间横线的颜色
                .setLineHeigh(5)//中间横线的高度
                .setShowGAT(true)//显示港澳台数据
                .build();

        // The config and the selection listener are both in place before addListener makes
        // txt_city clickable.
        mPicker.setConfig(cityConfig);
        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String sprovice = province.getName();
                String scity = city.getName();
                String sdistrict = district.getName();

                log("省份:" + sprovice);
                log("城市:" + scity);
                log("地区:" + sdistrict);
                // The region text is the three names joined with no separator, for example "河北省" +
                // "石家庄市" + the district name; submit() later puts this text in front of the
                // detailed address.
                txt_city.setText(sprovice + scity + sdistrict);

            }

            @Override
            public void onCancel() {
                // Cancelling leaves txt_city unchanged and only shows the long toast "已取消"
                // (Cancelled).
                ToastUtils.showLongToast(ContextUtil.context, "已取消");
            }
        });

    }

    private String getEditTextContent(EditText edt) {
        // Both readers pass the raw text through StringUtil.parseStr before submit() checks it for
        // emptiness.
        return StringUtil.parseStr(edt.getText().toString());
    }

    private String getTextContent(TextView edt) {
        return StringUtil.parseStr(edt.getText().toString());
    }

    private void addListener() {
        txt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick() flags shows a "too frequent" toast and does not open
                // the picker.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // Hides the soft keyboard first so it is not left open over the picker, then shows
                // the picker through ThreadUtils.runInUIThread.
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
                // The same rapid-tap guard keeps a double tap from calling submit twice and
                // sending two requests.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
            }
        });
    }

    private void ViewShake(View view) {
        // Loads the edittext_shake animation and plays it on the given view to draw attention to
        // the field that failed.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);//加载动画资源文件
        view.startAnimation(shake);
    }

    private void submit() {
        String name = getEditTextContent(edt_name);
        String phone = getEditTextContent(edt_phone);
        String street = getEditTextContent(edt_address);
        // area is the picked region followed by the detailed address, for example "河北省石家庄市" plus
        // the street text; whatever txt_city currently shows is put in front.
        String area = getTextContent(txt_city) + getEditTextContent(edt_address);
        String content = getEditTextContent(edt_cotent);

        // Checks run in this order: address, name, phone empty, phone length, phone pattern,
        // content. Only the first failure is reported, and the region is never checked.
        if (StringUtil.isEmpty(street)) {
            showToast("详细地址不能为空");
            edt_address.requestFocus();
            ViewShake(edt_address);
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

        // Needs exactly 11 characters before the pattern test; a 10-digit "1380013800" fails here,
        // so RegExpUtil.checkPhone is never reached.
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

        FeedbackSaveDTO feedbackSaveDTO = new FeedbackSaveDTO();
        // type is always "2" on this screen; the presenter forwards it unchanged as the "type"
        // field.
        feedbackSaveDTO.setType("2");
        feedbackSaveDTO.setName(name);
        feedbackSaveDTO.setPhone(phone);
        feedbackSaveDTO.setAddress(area);
        feedbackSaveDTO.setContent(content);
        // The presenter shows the loading view and posts the request asynchronously, so this
        // method returns before any result arrives.
        mPresenter.submit(feedbackSaveDTO);
    }

    @Override
    public void showLoading(String hint) {
        // Both branches pass hint unchanged to showLoadingView.
        if (hint == null) {
            super.showLoadingView(hint);
        } else {
            super.showLoadingView(hint);
        }

    }

    @Override
    public void hideLoading() {
        super.hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        // Presenter messages, including the server's msg text, reach the user through
        // showToastView.
        showToastView(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_complaintreport_activity;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }
}
