/*
 * Shows whether the app may post notifications and lets the user turn five message categories on
 * or off. Each category is stored as a 0/1 int in shared preferences under Constants.msg_set and
 * mirrored into a static field on Constants. initView finds the views and attaches the listeners
 * once; every onResume then reloads the five ints and the system notification state and pushes
 * them into the switches and the status text. Each switch listener writes its new state back to
 * both preferences and Constants. Tapping the top row sends the user to the system notification
 * settings, first asking for POST_NOTIFICATIONS on Android 13 and later when it is neither granted
 * nor permanently denied.
 */
package com.evnotro.moudles.me.setting.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.config.Constants;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MsgSettingActivity extends BaseActivity<MsgSettingPresent> implements   IMsgSettingView{
    private static final String TAG = "MsgSettingActivity";

    /**
     * Builds the presenter with this activity as its Context.
     */
    @Override
    protected MsgSettingPresent getPresenter() {
        return new MsgSettingPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",true,"设置",null,"消息设置",false,"",
                null,false,null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_setting_msg_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    private void log(String msg){
            Log.d(TAG, msg);
    }

    /**
     * Top row that opens the notification settings, and the text that shows whether notifications
     * are on for the app.
     */
    RelativeLayout rl_item1;
    TextView txt_item1;

    /**
     * Mapping from switch to preference key: switch1 isGuangboKOpen, switch2 isZixunKOpen, switch3
     * isDevWarnKOpen, switch4 isSysMsgKOpen, switch5 isOweTipOpen.
     */
    Switch switch1;
    Switch switch2;
    Switch switch3;
    Switch switch4;
    Switch switch5;

    @Override
    protected void initView(){
        rl_item1 = findViewById(R.id.rl_item1);
        txt_item1 = findViewById(R.id.txt_item1);

        switch1 = findViewById(R.id.switch1);
        switch2 = findViewById(R.id.switch2);
        switch3 = findViewById(R.id.switch3);
        switch4 = findViewById(R.id.switch4);
        switch5 = findViewById(R.id.switch5);

        // Listeners are attached here, before onResume first calls getSpData. addListener needs
        // every view above to be found, because it calls its setters on these fields without null
        // checks.
        addListener();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes the user made in system settings after
        // goToSetting, such as turning notifications on.
        getSpData();
    }

    /**
     * Reads the five flags into Constants, then sets txt_item1 and the switches from them. Only
     * the value 1 counts as on; any other stored int shows the switch off. The listeners are
     * already attached, so setChecked fires a listener whenever it changes a switch's state, and
     * that listener saves the same value straight back.
     */
    private void getSpData() {
        Constants.isZixunKOpen = SharedPreferencesUtil.getValInt(this,Constants.msg_set,"isZixunKOpen");
        Constants.isDevWarnKOpen = SharedPreferencesUtil.getValInt(this,Constants.msg_set,"isDevWarnKOpen");
        Constants.isSysMsgKOpen = SharedPreferencesUtil.getValInt(this,Constants.msg_set,"isSysMsgKOpen");
        Constants.isOweTipOpen = SharedPreferencesUtil.getValInt(this,Constants.msg_set,"isOweTipOpen");
        Constants.isGuangboKOpen = SharedPreferencesUtil.getValInt(this,Constants.msg_set,"isGuangboKOpen");

        // The status follows the system-level notification setting for the whole app, independent
        // of the five switches.
        boolean isOpenNotice = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if(isOpenNotice){
            if(txt_item1!=null) txt_item1.setText("已开启");
        }else {
            if(txt_item1!=null) txt_item1.setText("未开启");
        }

        if(Constants.isZixunKOpen == 1){
            if(switch2!=null) switch2.setChecked(true);
        }else {
            if(switch2!=null) switch2.setChecked(false);
        }

        if(Constants.isDevWarnKOpen == 1){
            if(switch3!=null) switch3.setChecked(true);
        }else {
            if(switch3!=null) switch3.setChecked(false);
        }

        if(Constants.isSysMsgKOpen == 1){
            if(switch4!=null) switch4.setChecked(true);
        }else {
            if(switch4!=null) switch4.setChecked(false);
        }

        if(Constants.isOweTipOpen == 1){
            if(switch5!=null) switch5.setChecked(true);
        }else {
            if(switch5!=null) switch5.setChecked(false);
        }

        // Like the other four, isGuangboKOpen is reloaded from preferences above, so switch1
        // shows the saved value.
        if(Constants.isGuangboKOpen == 1){
            if(switch1!=null) switch1.setChecked(true);
        }else {
            if(switch1!=null) switch1.setChecked(false);
        }
    }


    private void addListener(){
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("资讯订阅");

                // Before Android 13 there is no runtime notification permission, so the settings
                // page is the only route.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    showToast("找到『通知管理-允许通知』，然后打开");
                    goToSetting();
                } else {
                    // POST_NOTIFICATIONS must be granted for the first branch; the request below
                    // asks for POST_NOTIFICATIONS only.
                    String[] permissions = new String[] {
                            Permission.POST_NOTIFICATIONS,
                    };

                    // Both the granted and the permanently denied case end at the settings page,
                    // because a permission dialog cannot change either state from here.
                    if (XXPermissions.isGranted(MsgSettingActivity.this, permissions)) {
                        Log.i(TAG, "已有权限");
                        goToSetting();
                        showToast("找到『所有创美生活通知』，然后打开");
                    } else  if (XXPermissions.isPermanentDenied(MsgSettingActivity.this, permissions)) {
                        //如果是被永久拒绝就跳转到应用通知设置页面
                        Log.i(TAG, "永久拒绝");
                        goToSetting();
                        showToast("找到『所有创美生活通知』，然后打开");
                    }else {
                        // Otherwise the permission dialog is requested. On a full grant nothing
                        // more happens here; a partial grant or a denial only shows a toast, and
                        // the never flag picks the wording for a permanent denial.
                        XXPermissions.with(MsgSettingActivity.this)
                                // 申请单个权限
                                .permission(Permission.POST_NOTIFICATIONS)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (!all) {
                                            ToastUtil.showLong("您拒绝了通知权限，可在『权限管理』中打开");
                                            return;
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (never) {
                                            ToastUtil.showLong("您永久拒绝了通知权限，可在『权限管理』中打开");
                                        } else {
                                            ToastUtil.showLong("您拒绝了通知权限，可在『权限管理』中打开");
                                        }
                                    }
                                });
                    }
                }
            }
        });

        // Each listener saves the new state as 1 or 0 and updates the static copy in Constants, so
        // code reading Constants sees the change without reloading preferences. For example,
        // turning switch1 off stores 0 under isGuangboKOpen and sets Constants.isGuangboKOpen to
        // 0.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isGuangboKOpen",1);
                    Constants.isGuangboKOpen = 1;
                }else {
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isGuangboKOpen",0);
                    Constants.isGuangboKOpen = 0;
                }
            }
        });

        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isZixunKOpen",1);
                    Constants.isZixunKOpen = 1;
                }else {
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isZixunKOpen",0);
                    Constants.isZixunKOpen = 0;
                }
            }
        });

        switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isDevWarnKOpen",1);
                    Constants.isDevWarnKOpen = 1;
                }else {
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isDevWarnKOpen",0);
                    Constants.isDevWarnKOpen = 0;
                }
            }
        });

        switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isSysMsgKOpen",1);
                    Constants.isSysMsgKOpen = 1;
                }else {
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isSysMsgKOpen",0);
                    Constants.isSysMsgKOpen = 0;
                }
            }
        });

        switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isOweTipOpen",1);
                    Constants.isOweTipOpen = 1;
                }else {
                    SharedPreferencesUtil.saveInt(MsgSettingActivity.this,Constants.msg_set,"isOweTipOpen",0);
                    Constants.isOweTipOpen = 0;
                }
            }
        });
    }


    /**
     * Picks the settings screen by API level. Android 8 and later open the app notification page
     * with EXTRA_APP_PACKAGE, and 5.0 to 7.1 open the same action with the app_package and app_uid
     * extras. Older versions fall back to the app details page, addressed by a package URI.
     */
    private void goToSetting(){
        Intent intent = new Intent();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        }

        // NEW_TASK launches the settings screen in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }




    /**
     * Nothing is fetched here; all state comes from getSpData on resume.
     */
    @Override
    protected void getData() {

    }



    /**
     * Both branches pass msg, null included, straight to showLoadingView.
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
