/*
 * Screen for binding a device by serial number, typed in or scanned from a QR code. The scan icon
 * checks camera and storage or media permissions through XXPermissions and then opens
 * CaptureActivity. The scanned code comes back as a sticky QRCoceEvent while the activity is
 * registered on EventBus, between onStart and onStop, and is written into the input field. The
 * bind button passes the input to AddDevicePresent.bind, which reports back through showLoading,
 * hideLoading, showToast and bindDeviceSucess. backName, read from the intent extras, decides both
 * the title bar's back label and where the screen goes after a successful bind.
 */
package com.evnotro.moudles.device.common.adddevice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.eventbus.QRCoceEvent;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.welcome.WelcomeActivity;
import com.evnotro.open.zbar.CaptureActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDeviceActivity extends BaseActivity<AddDevicePresent> implements  IAddDeviceView {
    private static final String TAG = "RegisterActivity";
    private static final int RC_CAMERA_AND_LOCATION = 1;


    EditText edt_adddevice_imei;
    ImageView img_scan;
    Button btn_bind;

    /**
     * Name of the screen that opened this one, taken from the "backName" extra. Empty means there
     * is no caller name, and then a successful bind goes to WelcomeActivity instead of finishing.
     */
    String backName = "";



    @Override
    protected AddDevicePresent getPresenter() {
        // Passes the activity as the Context the presenter uses for preferences and string
        // resources.
        return new AddDevicePresent(this);
    }



    @Override
    protected void setTitleBar() {
        // Default title bar with a home back label and the add-device title; getIntentData may
        // call setMyTitleBar3 again with the caller's name.
        setMyTitleBar3("blue", true, "首页", null, "添加设备", false, "",null,false,null);

    }

    private  void log(String str)
    {
        Log.d(TAG, str);
    }


    @Override
    protected void initView() {
        edt_adddevice_imei = findViewById(R.id.edt_adddevice_imei);
        img_scan = findViewById(R.id.img_scan);
        btn_bind = findViewById(R.id.btn_bind);
        img_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick debounces repeated taps on both buttons; a rejected tap only shows a
                // toast.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // hasPermissions returns true only when the permissions are already granted.
                // Otherwise it starts an asynchronous request, and the scan is launched from its
                // onGranted callback instead of here.
                if(hasPermissions())
                    scan();
            }
        });

        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // Rejects an empty serial before any request is made; getDeviceIMEI reads the
                // field afresh on each call.
                if (StringUtil.isEmpty(getDeviceIMEI())) {
                    showToast("设备序列号不能为空");
                    return;
                }
                // The result arrives later through bindDeviceSucess or showToast.
                mPresenter.bind(getDeviceIMEI());

            }
        });

        //数据采集，进入添加设备页面
        DataCollectNetUtil.sendEvent(2,"添加设备", 20,"","","");
    }


    @Override
    protected void getData() {
        getIntentData();
    }


    /**
     * Reads backName and sets the title bar from it. With no backName the screen needs a stored
     * phoneNo in the login preferences. Without one it shows a not-logged-in toast and starts
     * LoginActivity without finishing itself; when logged in, the back action becomes a jump to
     * WelcomeActivity. With a backName, the caller's name becomes the back label and no listener
     * is passed.
     */
    private void getIntentData(){
        // Returns early with backName left at its initial empty value.
        if (getIntent() == null) {
            Log.e(TAG, "get intent is null");
            return;
        } else {
            Log.e(TAG, "get intent is not null");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            backName = extras.getString("backName");
        }

        if (StringUtil.isEmpty(backName)) {
            if (StringUtil.isEmpty(SharedPreferencesUtil.getValString(AddDeviceActivity.this, Constants.spLoginInfo, "phoneNo"))) {
                showToast("您还未登陆，该快捷功能暂不可用");
                startActivity(new Intent(AddDeviceActivity.this, LoginActivity.class));
                return;
            }
            setMyTitleBar3("blue", true, backName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readyGo(WelcomeActivity.class);
                        }
                    }, "添加设备", false, "",null,false,null);
        }else {

            setMyTitleBar3("blue", true, backName, null, "添加设备", false, "",null,false,null);


        }
    }
    /**
     * Opens the QR scanner; the result returns through onMessageEvent.
     */
    private void scan(){
        readyGo(CaptureActivity.class);
    }
    /**
     * Sticky subscription delivered on the main thread. Because registration happens in onStart, a
     * code posted while CaptureActivity was in front is still delivered when this screen returns.
     * Colons are stripped, so a scan of "AB:CD:12" fills the field with "ABCD12". A result that is
     * empty after stripping leaves the field unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QRCoceEvent event) {
        String code = event.getCode();
        Log.e("Scan", " recv code 1:" + code);
        String result = code.replaceAll(":","");
        if(StringUtil.isEmpty(result)){
            return;
        }
        Log.e("Scan", " recv code 2:" + code);
        edt_adddevice_imei.setText(result);
        // Moves the cursor to the end of the filled text.
        edt_adddevice_imei.setSelection(result.length());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected int  getLayoutId(){
        return R.layout.device_adddevice_activity;
    }

    private String getDeviceIMEI(){
        return StringUtil.parseStr(edt_adddevice_imei.getText().toString());

    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    /**
     * Returns whether the scan may start right away. Below API 23 there are no runtime
     * permissions, so it returns true. Up to API 32 it needs CAMERA plus external storage read and
     * write; from API 33 it needs CAMERA plus READ_MEDIA_IMAGES. A false result means either a
     * stored refusal or a pending request whose callback starts the scan itself.
     */
    private boolean hasPermissions(){
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        try {
            if (Build.VERSION.SDK_INT < 33) {
                if (XXPermissions.isGranted(AddDeviceActivity.this, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                    Log.i(TAG, "已获取权限");
                    return true;
                }

                // A stored CAMERA value of 0, which onDenied writes after a permanent refusal,
                // skips the request and only points the user to the permission settings.
                if(mPresenter.getModel().getPrivilegeResut(AddDeviceActivity.this,"CAMERA") == 0){
                    ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                    return  false;
                }
                // The request is asynchronous, so the method returns false at once and the
                // callback decides whether to scan.
                XXPermissions.with(AddDeviceActivity.this).permission("android.permission.CAMERA").permission("android.permission.WRITE_EXTERNAL_STORAGE").permission("android.permission.READ_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false on a partial grant; in that case there is no scan and
                        // nothing is stored.
                        if (all) {
                            mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",1);
                            scan();
                        } else {
                            ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Only a permanent refusal is stored as 0; an ordinary refusal lets the
                        // next tap ask again.
                        if (never) {
                            ToastUtil.showLong("您永久拒绝了相机权限，可在『权限管理』中打开");
                            mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",0);
                        } else {
                            ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                        }
                    }
                });
                return false;
            }

            // From API 33, READ_MEDIA_IMAGES takes the place of the storage permissions.
            if (XXPermissions.isGranted(AddDeviceActivity.this, "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")) {
                Log.i(TAG, "已获取权限");
                return true;
            }

            if(mPresenter.getModel().getPrivilegeResut(AddDeviceActivity.this,"CAMERA") == 0){
                ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                return  false;
            }
            XXPermissions.with(AddDeviceActivity.this).permission("android.permission.CAMERA").permission("android.permission.READ_MEDIA_IMAGES").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",1);

                        scan();
                    } else {
                        ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        ToastUtil.showLong("您永久拒绝了相机权限，可在『权限管理』中打开");
                        mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",0);
                    } else {
                        ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                    }
                }
            });
            return false;
        }catch (Exception e)
        {
            // On any exception from the branches above, falls back to the same CAMERA and
            // READ_MEDIA_IMAGES check and request as the API 33 path.
            if (XXPermissions.isGranted(AddDeviceActivity.this, "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES")) {
                Log.i(TAG, "已获取权限");
                return true;
            }

            if(mPresenter.getModel().getPrivilegeResut(AddDeviceActivity.this,"CAMERA") == 0){
                ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                return  false;
            }
            XXPermissions.with(AddDeviceActivity.this).permission("android.permission.CAMERA").permission("android.permission.READ_MEDIA_IMAGES").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",1);

                        scan();
                    } else {
                        ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        ToastUtil.showLong("您永久拒绝了相机权限，可在『权限管理』中打开");
                        mPresenter.getModel().savePrivilegeResut(AddDeviceActivity.this,"CAMERA",0);
                    } else {
                        ToastUtil.showLong("您拒绝了相机权限，可在『权限管理』中打开");
                    }
                }
            });
            return false;
        }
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
     * Called by the presenter when the server reports code 1. It runs its work on the UI thread,
     * whichever thread the callback arrives on.
     */
    @Override
    public void bindDeviceSucess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the shared static flag Constants.isGetDevListUseNetCache before leaving.
                Constants.isGetDevListUseNetCache = false;

                // Opened with a backName: finish and return to the caller; otherwise go to
                // WelcomeActivity.
                if(!StringUtil.isEmpty(backName)){
                    finish();
                }else{
                    readyGo(WelcomeActivity.class);
                }
            }
        });

    }

}
