/*
 * Shows one coupon passed from the list screen (types 2 and 3 come here) and lets the user spend
 * it on a chosen device. getData reads the coupon and its state from the intent extras. updateShow
 * then fills the texts, sets up the use button and copies the coupon type and id into fields.
 * initView builds a device spinner from the application's watermeter list. When the button is
 * pressed, the selected name is mapped back to a serial number and sent with the type and id to
 * the presenter's useCoupon. A successful use closes the screen three seconds later.
 */
package com.evnotro.moudles.coupon.detailVip;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class CouponDetailVipActivity extends BaseActivity<CouponDetailVipPresent> implements ICouponDetailVipView {
    private static final String TAG=CouponDetailVipActivity.class.getSimpleName();
    private void log(String msg){
        Log.d(TAG, msg);
    }

    //界面的coupon来自于上一页传递的值
    UserCouponDTO couponDTO;
    Integer couponState=-1;//-1 表示初始值，1可用；2已使用；3已过期
    TextView txt_2,txt_3,txt_4,txt_yxq;
    Button btn_use;
    /**
     * type and userCouponId are set from couponDTO in updateShow and are what the use button
     * sends; until then they are 0 and null.
     */
    private int type;
    private String userCouponId;

    @Override
    protected CouponDetailVipPresent getPresenter() {
        return new CouponDetailVipPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(getStatusBarClolor(),true,"优惠券",null,"优惠券",false,"",null,false,null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_detail_vip_activity;
    }

    @Override
    protected void initView() {

        txt_2=(TextView)findViewById(R.id.txt_2);
        txt_3=(TextView)findViewById(R.id.txt_3);
        txt_4=(TextView)findViewById(R.id.txt_4);
//        txt_yxq需要单独设置
        txt_yxq=findViewById(R.id.txt_yxq);
        btn_use=findViewById(R.id.btn_use);
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // serirNo is worked out again from the spinner text on every press, so an empty
                // value here means the placeholder entry is still selected.
                getSerieno();
                if (StringUtil.isEmpty(serirNo)){
                    showToast("请先选择使用设备");
                    return;
                }
                mPresenter.useCoupon(type,serirNo,userCouponId);
            }
        });


        initNiceSpiner();
    }

//    更新优惠券详情状态
    private void updateShow(){
        // With no coupon from the intent, nothing is filled in and type and userCouponId keep
        // their defaults.
        if(couponDTO==null){
            return;
        }
        setMyTitleBar3(getStatusBarClolor(),true,"优惠券",null,couponDTO.getTitle(),false,"",null,false,null);
        txt_2.setText(couponDTO.getCreateTime());
        txt_3.setText(getTimeTypeDesc( couponDTO.getTimeType(),couponDTO.getStartTime(),couponDTO.getEndTime()));
        txt_4.setText(couponDTO.getCouponFrom());
        // txt_3 and txt_yxq show the same validity text; txt_yxq wraps it in a numbered prefix and
        // a closing full stop.
        txt_yxq.setText("2.有效期："+getTimeTypeDesc( couponDTO.getTimeType(),couponDTO.getStartTime(),couponDTO.getEndTime())+"。");


        //如果已经使用或过期，那么按钮不可用
        if (couponState==2) {
            btn_use.setEnabled(false);
            btn_use.setText("已使用");
        } else if (couponState==3) {
            btn_use.setEnabled(false);
            btn_use.setText("已过期");
        }else{
            btn_use.setEnabled(true);
            btn_use.setText("使用");
        }
        // These two fields feed the use button, so updateShow has to run before any press.
        type =couponDTO.getType();
        userCouponId =couponDTO.getId();
    }
    /**
     * timeType 1 gives a range made from the first ten characters of each trimmed time, so both
     * strings need at least ten characters. timeType 2 gives the permanent text, and any other
     * value gives an empty string.
     */
    private String getTimeTypeDesc(Integer timeType,String startTime,String endTime) {
        if (timeType == 1) {
            startTime=startTime.trim();
            return startTime.substring(0,10)+" ~ "+ endTime.trim().substring(0,10);
        } else if (timeType == 2) {
            return "永久可用";
        }
        return "";
    }

    List<DeviceWatermeterDetailDTO> watermeterList=null;
    private void initNiceSpiner() {
        // The list is kept in a field because getSerieno searches it again to turn the chosen name
        // back into a serial number.
        watermeterList=application.getWatermeterList();
        // Arrays.asList returns a fixed-size list, so it is copied into a LinkedList before device
        // names are appended. Index 0 is the placeholder that getSerieno recognises by its text.
        List<String> devNameList = new LinkedList<>(Arrays.asList("选择设备"));
        if(!ListUtil.isEmpty(watermeterList)){
            for (int i=0;i<watermeterList.size();i++){
                String devName = StringUtil.parseStr(watermeterList.get(i).getDeviceName());
                devNameList.add(devName);
            }
        }

        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        niceSpinner.attachDataSource(devNameList);
        niceSpinner.setBackgroundResource(R.drawable.nicespiner_textview_round_border);
        niceSpinner.setTextColor(Color.BLACK);
        niceSpinner.setTextSize(14);
        // The listener does nothing; the choice is read from the spinner's text when the use
        // button is pressed.
        niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
            }
        });
    }
    private NiceSpinner niceSpinner;
    private String serirNo;
    private void getSerieno(){
        String selectedDevName = this.niceSpinner.getText().toString();
        log("selected-devName==" + selectedDevName);
        // The placeholder means no device, so serirNo is cleared and the click handler shows its
        // prompt. A device whose name equals the placeholder text is treated the same way.
        if(selectedDevName.equals("选择设备")){
            serirNo ="";
            log("serirNo==" + serirNo);
            return ;
        }
        if(!ListUtil.isEmpty(watermeterList)){
            // Names go through the same parseStr conversion used to build the spinner entries, so
            // they compare alike. If two devices share a name, the first one in the list wins.
            for (DeviceWatermeterDetailDTO watermeterDetailDTO:watermeterList){
                String devName = StringUtil.parseStr(watermeterDetailDTO.getDeviceName());
                if(selectedDevName.equals(devName)){
                    serirNo=watermeterDetailDTO.getSerieNo();
                    log("serirNo==" + serirNo);
                    log("devName==" + devName);
                    return ;
                }
            }
        }

    }
    /**
     * Reads the object's private popupWindow field by reflection and restyles its list: scroll
     * bars and fading edges off, plus a divider drawable 1 pixel high. If the field is missing or
     * cannot be accessed, the stack trace is printed and nothing changes. The null check skips
     * styling when there is no list view yet.
     */
    public void getField(Object o) {
        Class cl = o.getClass();
        //自定义Spinner下拉列表的样式
        try {

            Field field = cl.getDeclaredField("popupWindow");
            field.setAccessible(true); //这一句很关键，设置是否允许访问,不是修改
            ListPopupWindow window = (ListPopupWindow) field.get(o);
            ListView lv = window.getListView();
            if (lv != null) {
                lv.setVerticalScrollBarEnabled(false);
                lv.setHorizontalScrollBarEnabled(false);
                lv.setVerticalFadingEdgeEnabled(false);
                lv.setHorizontalFadingEdgeEnabled(false);
                //设置选项之间的分隔线
                lv.setDivider(getResources().getDrawable(R.drawable.listview_item_divider));

                lv.setDividerHeight(1);

            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getData() {
        // getIntentData must run first, because updateShow reads the couponDTO and couponState it
        // sets.
        getIntentData();
        updateShow();
    }

    public void useCouponSuccess(){
        // Posting to the UI thread means the new Handler is created on the main looper. finish
        // then runs 3000 ms later, after the success toast the presenter showed just before.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // 3秒延时后，回到上一页
                        finish();
                    }
                },  3000);
            }
        });
    }

    /*
   * 得到跳转到该Activity时，上个Activity中的意图
   * */
    private void getIntentData() {
        if(getIntent()==null){
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle==null){
            return;
        }

        //获取一个优惠券的实体类
        couponDTO = (UserCouponDTO)bundle.getSerializable("cuponDto");
        // getInt gives 0 when the key is absent, which lands in the enabled "使用" branch of
        // updateShow.
        couponState =bundle.getInt("state");
    }

    @Override
    public void showLoading(String msg) {
        if (null == msg) {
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
