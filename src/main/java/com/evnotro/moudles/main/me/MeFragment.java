/*
 * Shows the user's profile page: nickname, device count and avatar, all read through MePresent
 * from saved preferences. It also has a grid of entries that open other screens. initView fills
 * the views from stored values. Each later refreshView asks the presenter to fetch user info, and
 * getUserInfoSuccess redraws from preferences on the UI thread after the presenter has saved the
 * new values. The fragment also listens on EventBus for nickname or avatar changes and updates
 * only that part. It registers in onStart and unregisters in onDestroy.
 */
package com.evnotro.moudles.main.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.eventbus.ChangeNickHeadSuccessEvent;
import com.evnotro.common.eventbus.NullEvent;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.InputUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.charge.payhistory.PayHistoryActivity;
import com.evnotro.moudles.device.common.devicelist.DeviceListActivity;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;
import com.evnotro.moudles.me.jifencoupon.JifenCouponActivity;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.personalinfo.PersonalInfoActivity;
import com.evnotro.moudles.me.questions.QuestionsActivity;
import com.evnotro.moudles.me.setting.SettingActivity;
import com.evnotro.moudles.me.wallet.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;

public class MeFragment extends BaseFragment<MePresent> implements IMeView{
    private static final String TAG = "MeFragment";
    LinearLayout ll_nickname,ll_grid;
    TextView txt_nickname,txt_devnum;
    RelativeLayout rl_item1,rl_item2,rl_item3,rl_item33,rl_item4,rl_item5,rl_item55;

    ImageView circleImageView;
    /**
     * Set at the end of initView, so the network refresh only runs once the views it later writes
     * to exist.
     */
    boolean isNotFirst=false;
    ImageOptions imageOptions;
    @Override
    protected int getLayoutId() {
        return R.layout.main_me_fragment;
    }

    @Override
    protected MePresent getPresenter() {

        return new MePresent(getActivity());
    }
    private void log(String msg){
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        setStatusBarHeight();
        circleImageView=mRootView.findViewById(R.id.img_head);
        ll_nickname=mRootView.findViewById(R.id.ll_nickname);
        txt_nickname=mRootView.findViewById(R.id.txt_nickname);
        // Shows whatever nickname is stored; concatenation turns a missing one into "null".
        txt_nickname.setText(""+mPresenter.getNickName());
        txt_devnum=mRootView.findViewById(R.id.txt_devnum);
        // Device count comes from preferences, not from the server call.
        txt_devnum.setText("共"+mPresenter.getWaterDevicesNumberFromSp()+"台设备");
        rl_item1=mRootView.findViewById(R.id.rl_item1);
        rl_item2=mRootView.findViewById(R.id.rl_item2);
        rl_item3=mRootView.findViewById(R.id.rl_item3);
        rl_item4=mRootView.findViewById(R.id.rl_item4);
        rl_item5=mRootView.findViewById(R.id.rl_item5);
        rl_item33=mRootView.findViewById(R.id.rl_item33);
        rl_item55=mRootView.findViewById(R.id.rl_item55);
        ll_grid=mRootView.findViewById(R.id.ll_grid);
        // The .0 makes this a double ratio; integer division would pass 0.
        setViewHeight(ll_grid,411/968.0);
        addListener();
        imageOptions= ImageUtilXutils.Head_getImageOptions();

        // Nothing is loaded when no avatar URL has been stored.
        mPresenter.displayHeadImage(circleImageView,imageOptions);
        isNotFirst=true;

    }

    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");
    }

    @Override
    public void refreshView() {

        log("refreshView==============================");
        // The first display skips the fetch because initView has just filled the views from stored
        // values.
        if(isNotFirst){
            getData();
        }
        InputUtil.hideInput(getActivity(), mRootView);
        //数据采集
        DataCollectNetUtil.sendEvent(2,"我的",20,"","","");

    }
    private void getData(){
        mPresenter.getUserInfo();
    }
    /**
     * Reads only stored values, so it depends on the presenter saving the response before calling
     * getUserInfoSuccess.
     */
    private void refrshCurrentView(){

        txt_nickname.setText(""+mPresenter.getNickName());
        txt_devnum.setText("共"+mPresenter.getWaterDevicesNumberFromSp()+"台设备");
        mPresenter.displayHeadImage(circleImageView,imageOptions);
    }

    /**
     * 将顶部占位栏的高度设为状态栏高度
     */
    private void setStatusBarHeight(){
        // The placeholder bar's height is set in pixels to the status bar height, so content
        // starts below it.
        int with = PhoneUtil.getStatusBarHeight(getActivity());
        LinearLayout mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.ll_bar);
        mLinearLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.height = with;
        mLinearLayout.setLayoutParams(mLayoutParams);
    }

    private void addListener(){
        txt_devnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设备列表
                Bundle bundleb = new Bundle();
                // The destination screen receives this tab's label under "backName".
                bundleb.putString("backName","我的");
                readyGo(bundleb,DeviceListActivity.class);
            }
        });
        rl_item33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转问答界面
                readyGo(QuestionsActivity.class);
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(PersonalInfoActivity.class);
            }
        });
        ll_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the nickname both open the same personal info screen.
                readyGo(PersonalInfoActivity.class);
            }
        });
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("我的消息");
                // This entry opens no screen itself; it posts a NullEvent, and whichever
                // subscriber handles it decides what happens.
                EventBus.getDefault().post(new NullEvent());

            }
        });
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("我的订单");
                Bundle bundleb = new Bundle();
                bundleb.putString("backName","我的");
                // Passes the same "backName" label as the device list entry.
                readyGo(bundleb, PayHistoryActivity.class);
            }
        });
        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("售后服务");
                readyGo(AfterServiceActivity.class);
            }
        });
        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("设置");
                readyGo(SettingActivity.class);
            }
        });
        rl_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("优惠礼包");
                readyGo(JifenCouponActivity.class);
            }
        });
        rl_item55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("我的钱包");
                readyGo(WalletActivity.class);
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



    /**
     * All presenter messages pass through here, including server errors from getUserInfo.
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
        String prestrain="用户不存在";
        // Only an exact match of this text also opens login; any other message is just shown.
        if(msg.equals(prestrain)){
            readyGo(LoginActivity.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //监听"EventBus"
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The check keeps unregister from being called on a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(ChangeNickHeadSuccessEvent event){
        // Code 1 reloads the nickname and code 2 reloads the avatar, both from preferences; other
        // codes are ignored. MAIN thread delivery lets this touch views directly.
        int code=event.getCode();
        if(code==1){
            txt_nickname.setText(""+mPresenter.getNickName());
        }else if(code==2){
            mPresenter.displayHeadImage(circleImageView, imageOptions);
        }
    }

    @Override
    public void getUserInfoSuccess() {
        // The presenter may call this from its HTTP callback thread, so the redraw is moved onto
        // the UI thread.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refrshCurrentView();
            }
        });
    }
}
