/*
 * Collects an install or repair application and hands it to the presenter for sending. The user
 * picks the type with a radio group, chooses province and city in a wheel picker, and types name,
 * phone, address and content. submit() checks these fields in a fixed order, builds a
 * MaintenanceReqDTO and calls the presenter. The type field is shared between the radio listener
 * and submit(). mPicker must be initialised in initView before it is configured or shown. A submit
 * can start from the button, which ignores rapid repeat taps, or from the keyboard's done or send
 * key on the content field.
 */
package com.evnotro.moudles.services.maintenance;

import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.RegExpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.services.maintenance.bean.MaintenanceReqDTO;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

/**
 * The presenter built in getPresenter is the one submit() calls as mPresenter, and it calls back
 * into showLoading, hideLoading and showToast here.
 */
public class MaintenanceActivity extends BaseActivity<MaintenancePresent> implements IMaintenanceView {

    RadioGroup radioGroup_yhfk;
    EditText edt_name;
    EditText edt_phone;
    EditText edt_address;
    EditText edt_cotent;
    TextView txt_city;
    Button btn_submit;

    /**
     * Written only by the radio-group listener and read by submit(); it keeps its starting value
     * if the user never changes the selection.
     */
    private String type = "0";//0报装,1维修

    /**
     * Created with the activity, but not usable until init(this) runs in initView.
     */
    CityPickerView mPicker = new CityPickerView();

    private static final String TAG = "MaintenanceActivity";

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected MaintenancePresent getPresenter() {
        return new MaintenancePresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_maintenance_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "服务", null, "报装维修申请信息", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {
        radioGroup_yhfk = (RadioGroup) findViewById(R.id.radioGroup_yhfk);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_cotent = (EditText) findViewById(R.id.edt_cotent);
        txt_city = (TextView) findViewById(R.id.txt_city);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Input filters run in array order on each edit, so text passes inputFilter first and is
        // then cut to at most 200 characters.
        edt_cotent.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(200)});
        //必须调用init初始化
        mPicker.init(this);
        // Configures the picker right after init and before the listeners are attached, so it is
        // ready by the time a tap on txt_city can open it.
        configCityPicker();
        addListener();
        //数据统计：打开页面
        DataCollectNetUtil.sendEvent(2, "报装维修", 20, "", "", "");
    }

    /**
     * 配置控件参数
     */
    private void configCityPicker() {
        // PRO_CITY shows only the province and city wheels, so the province and city defaults
        // below decide the starting position.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#FF3399FF")//标题文字颜色
                .titleBackgroundColor("#E9E9E9")//标题栏背景色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmText("确定")//确认按钮文字
                .confirmTextSize(16)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示类，只显示省份一级，显示省市两级还是显示省市区三级
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(7)//显示item的数量
                .province("河北省")//默认显示的省份
                .city("石家庄市")//默认显示省份下面的城市
                .district("")//默认显示省市下面的区县数据
                .provinceCyclic(true)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .districtCyclic(true)//区县滚轮是否循环滚动
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#03a9f4")//中间横线的颜色
                .setLineHeigh(5)//中间横线距离
                .setShowGAT(true)//是否显示港澳台数据
                .build();

        // Until this call the picker has no title, wheel type or defaults.
        mPicker.setConfig(cityConfig);

        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The selected names are joined with no separator, e.g. "河北省" + "石家庄市" + the
                // district name. The result becomes the prefix of the full address in submit().
                String sheng = province.getName();
                String shi = city.getName();
                String qu = district.getName();

                log("省份:" + sheng);
                log("城市:" + shi);
                log("地区:" + qu);

                txt_city.setText(sheng + shi + qu);
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast and leaves txt_city with its earlier text.
                ToastUtils.showLongToast(ContextUtil.context, "已取消");
            }
        });
    }

    /**
     * Every field is read through StringUtil.parseStr, so all checks in submit() work on that
     * normalised string rather than the raw text.
     */
    private String getEditTextContent(EditText edt) {
        return StringUtil.parseStr(edt.getText().toString());
    }

    private String getTextContent(TextView txt) {
        return StringUtil.parseStr(txt.getText().toString());
    }

    private void addListener() {
        //申请类型单选框监听
        radioGroup_yhfk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids change type; any other checked id leaves the earlier value in
                // place.
                switch (checkedId) {
                    case R.id.gzbx:
                        log("维修");
                        type = "1";
                        break;
                    case R.id.ywzx:
                        log("报装");
                        type = "0";
                        break;
                }
            }
        });

        //选择维修地址
        txt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap that comes too soon after the first is refused with a toast, so the
                // picker does not open twice.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Hides the soft keyboard first so it is not left open over the picker wheel.
                hideInputKeybord2();
                // The picker is shown through the UI-thread helper because it touches views.
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mPicker.showCityPicker();
                    }
                });
            }
        });

        //提交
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

        //键盘回车
        edt_cotent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action id, so the event counts as handled and the
                // keyboard's default action for that key does not also run.
                doWhichOperation(actionId);
                return true;
            }
        });
    }

    /**
     * Only the done and send actions submit the form; every other action is just logged.
     */
    private void doWhichOperation(int actionId) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                Log.e("BALLACK", "IME_ACTION_GO");
                break;
            case EditorInfo.IME_ACTION_DONE:
                //一般情况下会出现这个类型表示按了“完成”键
                Log.e("BALLACK", "IME_ACTION_DONE");
                submit();
                break;
            case EditorInfo.IME_ACTION_NEXT:
                Log.e("BALLACK", "IME_ACTION_NEXT");
                break;
            case EditorInfo.IME_ACTION_NONE:
                Log.e("BALLACK", "IME_ACTION_NONE");
                break;
            case EditorInfo.IME_ACTION_PREVIOUS:
                Log.e("BALLACK", "IME_ACTION_PREVIOUS");
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                Log.e("BALLACK", "IME_ACTION_SEARCH");
                break;
            case EditorInfo.IME_ACTION_SEND:
                Log.e("BALLACK", "IME_ACTION_SEND");
                submit();
                break;
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                Log.e("BALLACK", "IME_ACTION_UNSPECIFIED");
                break;
        }
    }

    /**
     * Plays the shake animation on a field that failed a check, after it has taken focus.
     */
    private void ViewShake(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.edittext_shake));
    }

    /**
     * The checks run in this order: name, phone present, phone length, phone pattern, address,
     * content. The first one that fails shows a toast, focuses and shakes its field, and returns,
     * so no request is sent. fullAddress is the picker text followed by the typed address, e.g.
     * "河北省石家庄市" + "XX路1号".
     */
    private void submit() {
        String xm = getEditTextContent(edt_name);
        String dh = getEditTextContent(edt_phone);
        String dz = getEditTextContent(edt_address);
        String fullAddress = getTextContent(txt_city) + getEditTextContent(edt_address);
        String nr = getEditTextContent(edt_cotent);
        if (StringUtil.isEmpty(xm)) {
            showToast("姓名不能为空");
            edt_name.requestFocus();
            ViewShake(edt_name);
            return;
        }
        if (StringUtil.isEmpty(dh)) {
            showToast("手机号码不能为空");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        // The length check comes before the pattern check, so a 10-digit number stops here with
        // the same message as a pattern failure.
        if (dh.length() != 11) {
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        if (!RegExpUtil.checkPhone(dh)) {
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        if (StringUtil.isEmpty(dz)) {
            showToast("详细地址不能为空");
            edt_address.requestFocus();
            ViewShake(edt_address);
            return;
        }
        if (StringUtil.isEmpty(nr)) {
            showToast("内容不能为空");
            edt_cotent.requestFocus();
            ViewShake(edt_cotent);
            return;
        }

        // The request object is built only once every check has passed; type adds the radio
        // selection.
        MaintenanceReqDTO maintenanceReqDTO = new MaintenanceReqDTO();
        maintenanceReqDTO.setApplyType(type);
        maintenanceReqDTO.setApplyName(xm);
        maintenanceReqDTO.setContactPhone(dh);
        maintenanceReqDTO.setAddress(fullAddress);
        maintenanceReqDTO.setContent(nr);

        // From here the presenter runs the request, the loading indicator and the handling of the
        // reply.
        mPresenter.submit(maintenanceReqDTO);
    }

    /**
     * No data is loaded at startup; all setup happens in initView.
     */
    @Override
    protected void getData() {
    }

    /**
     * Called by the presenter with "请求中..." while a request is running; both branches pass the
     * message to the base loading view.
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
        // Called by the presenter when a reply or error arrives and the view is still attached.
        hideLoadingView();
    }

    @Override
    public void showToast(String content) {
        // Every presenter message, including server error text, is shown through the base toast
        // view.
        showToastView(content);
    }


}
