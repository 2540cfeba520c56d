/*
 * Shows a settings screen with four permission rows (camera, storage or photos, all-files access,
 * microphone) and keeps each row's label in step with the live grant state. Each time the screen
 * resumes, getPrivilegeData re-checks all four and sets the label to "去设置" in the primary color or
 * "已允许" in light gray. Tapping a row either asks for the runtime permission under its own request
 * code or, if it is already granted, opens the system app details page with a hint toast.
 * onRequestPermissionsResult maps those request codes back to their rows, and a denial also opens
 * the app details page.
 */
package com.evnotro.moudles.me.setting.privilege;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;

public class PrivilegeManageActivity extends BaseActivity<PrivilegeManagePresent> implements IPrivilegeManageView {


    /**
     * Tappable rows, in order: camera, storage or photos, all-files access, microphone. Each gets
     * its click handler in addListener.
     */
    RelativeLayout rl_item1;
    RelativeLayout rl_item2;
    RelativeLayout rl_item3;
    RelativeLayout rl_item4;
    /**
     * Status labels matching the rows above. initView must bind them before getPrivilegeData or
     * onRequestPermissionsResult writes to them, or those calls hit null fields.
     */
    TextView txt_item1;
    TextView txt_item2;
    TextView txt_item3;
    TextView txt_item4;
    /**
     * Request code sent with the all-files-access settings intent. It is kept apart from the codes
     * 127 to 129 used for runtime permission requests.
     */
    public static final int File_Manager_CODE=1;



    @Override
    protected PrivilegeManagePresent getPresenter() {
        return new PrivilegeManagePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",true,"设置",null,"权限管理",false,"",null
        ,false,null);
    }

    private static final String TAG ="PrivilegeManageActivity";
    private void log(String msg){
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        rl_item1=(RelativeLayout)findViewById(R.id.rl_item1);
        rl_item2=(RelativeLayout)findViewById(R.id.rl_item2);
        rl_item3=(RelativeLayout)findViewById(R.id.rl_item3);
        rl_item4=(RelativeLayout)findViewById(R.id.rl_item4);
        txt_item1=(TextView)findViewById(R.id.txt_item1);
        txt_item2=(TextView)findViewById(R.id.txt_item2);
        txt_item3=(TextView)findViewById(R.id.txt_item3);
        txt_item4=(TextView)findViewById(R.id.txt_item4);
        // addListener dereferences the rl_item fields, so it must come after the findViewById
        // calls above.
        addListener();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads grant states on every resume, so the labels catch up when the user comes back
        // from the app details page or the all-files screen.
        getPrivilegeData();
    }

    /**
     * A missing permission shows "去设置" in colorPrimary and a granted one shows "已允许" in
     * font_gray_light. onRequestPermissionsResult uses the same text and color pair, so the two
     * places must change together.
     */
    private void getPrivilegeData() {
        //检测相机：已经允许，则显示已允许，和对应的颜色。  否则 显示 去设置，与对应的颜色
        if (ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            txt_item1.setText("去设置");
            txt_item1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        }else{
            txt_item1.setText("已允许");
            txt_item1.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
        }
        //检测写sd卡
        int perimissInt=-1;
        // perimissInt starts at -1, the value of PackageManager.PERMISSION_DENIED. Below API 33
        // the storage row checks WRITE_EXTERNAL_STORAGE, and from 33 on it checks
        // READ_MEDIA_IMAGES. For example, an API 29 device shows the write-storage state and an
        // API 34 device shows the photo state. If the check throws, the catch repeats the
        // READ_MEDIA_IMAGES check.
        try{
            if(Build.VERSION.SDK_INT <33) {
                perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if ( perimissInt != PackageManager.PERMISSION_GRANTED) {
                    txt_item2.setText("去设置");
                    txt_item2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }else{
                    txt_item2.setText("已允许");
                    txt_item2.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
                }

            }else{
                perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
                if ( perimissInt != PackageManager.PERMISSION_GRANTED ) {
                    txt_item2.setText("去设置");
                    txt_item2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }else{
                    txt_item2.setText("已允许");
                    txt_item2.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
                }
            }
        }catch (Exception ex){
            perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
            if ( perimissInt != PackageManager.PERMISSION_GRANTED ) {
                txt_item2.setText("去设置");
                txt_item2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else{
                txt_item2.setText("已允许");
                txt_item2.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
            }
        }

        //文件管理权限
        boolean isManager=false;
        // Below API 30, isManager stays false, so the all-files row always shows "去设置" there. For
        // example, an API 29 device never calls Environment.isExternalStorageManager.
        if (Build.VERSION.SDK_INT >= 30){
            if (Environment.isExternalStorageManager()) {
                isManager=true;
            }
        }
        if(isManager==false) {
            txt_item3.setText("去设置");
            txt_item3.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else{
            txt_item3.setText("已允许");
            txt_item3.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
        }
        //录音 audio
        if (ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            txt_item4.setText("去设置");
            txt_item4.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        }else{
            txt_item4.setText("已允许");
            txt_item4.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
        }
    }



    private void addListener() {
        // Below API 23 (M) a camera tap does nothing, since permissions are granted at install
        // time on those versions. The storage and microphone rows follow the same rule.
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("相机权限");
                //android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //就要进行动态权限判断
                    requestCameraPermission();
                }

            }
        });
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("存储权限");
                //android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //就要进行动态权限判断
                    requestSDCardPermission();
                }
            }
        });
        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("文件管理权限");

                // On API 30 and up this opens the system all-files-access screen for this package
                // with File_Manager_CODE, then shows a long hint toast. The new state shows up
                // through getPrivilegeData when onResume runs. Older versions only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // android 11 android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    Intent intent = new
                            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);

                    //onActivityResult请求码
                    startActivityForResult(intent, File_Manager_CODE);
                    //弹出 找到【所有文件访问权限】，然后打开
                    showToastViewLong("找到『所有文件访问权限』，然后打开");

                } else {
                    showToast("您的系统不需要此权限");
                }
            }
        });
        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("麦克风权限（录音）");
                //android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //就要进行动态权限判断
                    requestAudioPermission();
                }
            }
        });
    }

    /**
     * Opens the system app details page so the user can toggle a permission by hand. The package
     * name is fixed as "com.evnotro" rather than taken from getPackageName(), so a different
     * applicationId would open the wrong page.
     */
    private void goAppSetting(){
        Uri packageURI = Uri.parse("package:"+"com.evnotro");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                packageURI);
        startActivity(intent);
    }

    /**
     * The codes 127, 128 and 129 must stay distinct, because onRequestPermissionsResult tells the
     * rows apart only by request code.
     */
    private final int AUDIO_REQUEST_CODE =127;
    //请求录音
    private void requestAudioPermission() {
        // If the permission is not yet granted, the system is asked under AUDIO_REQUEST_CODE. If
        // it is granted, a runtime request cannot turn it off, so the user goes to the app details
        // page with a hint worded for below or from API 33.
        if (ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
        }else{
            //从应用详情中开启
            goAppSetting();
            if(Build.VERSION.SDK_INT <33){
                showToastViewLong("找到『应用权限-麦克风』，然后打开");
            }else{
                showToastViewLong("找到『权限-麦克风』，然后打开");
            }
        }
    }

    private final int CAMERA_REQUEST_CODE =128;
    //请求打开相机
    private void requestCameraPermission() {
        // Follows the microphone flow: if not granted it asks under CAMERA_REQUEST_CODE, and if
        // granted it opens the app details page with a version-dependent hint.
        if (ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }else{
            //从应用详情中开启
            goAppSetting();
            if(Build.VERSION.SDK_INT <33){
                showToastViewLong("找到『应用权限-相机』，然后打开");
            }else{
                showToastViewLong("找到『权限-相机』，然后打开");
            }
        }
    }

    private final int SDCARD_REQUEST_CODE =129;
    //请求存储空间
    private void requestSDCardPermission() {
        int perimissInt=-1;
        // Uses the same permission choice as the storage check in getPrivilegeData. All requests
        // go out under SDCARD_REQUEST_CODE, so the result lands on the storage row.
        try{
            if(Build.VERSION.SDK_INT <33) {
                perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if ( perimissInt != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_REQUEST_CODE);
                }else{
                    //从应用详情中开启
                    goAppSetting();
                    showToastViewLong("找到『应用权限-存储空间』，然后打开");
                }

            }else{
                perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
                if ( perimissInt != PackageManager.PERMISSION_GRANTED ) {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
                }else{
                    //从应用详情中开启
                    goAppSetting();
                    showToastViewLong("找到『权限-照片和视频』，然后打开");
                }
            }
        }catch (Exception ex){
            perimissInt=ContextCompat.checkSelfPermission(PrivilegeManageActivity.this, Manifest.permission.READ_MEDIA_IMAGES);
            if ( perimissInt != PackageManager.PERMISSION_GRANTED ) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
            }else{
                //从应用详情中开启
                goAppSetting();
                showToastViewLong("找到『权限-照片和视频』，然后打开");
            }
        }

    }

    /**
     * Each branch updates one row from grantResults[0]. An empty grantResults array, which the
     * system delivers when a request is cancelled, counts as a denial. A denial also opens the app
     * details page, so the user still has a way to grant the permission after the system stops
     * showing its dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode== CAMERA_REQUEST_CODE ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                txt_item1.setText("已允许");
                txt_item1.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
            }else{
                txt_item1.setText("去设置");
                txt_item1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                //从应用详情中开启
                goAppSetting();
            }
        }
        if(requestCode== SDCARD_REQUEST_CODE ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                txt_item2.setText("已允许");
                txt_item2.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
            }else{
                txt_item2.setText("去设置");
                txt_item2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                //从应用详情中开启
                goAppSetting();
            }
        }
        if(requestCode== AUDIO_REQUEST_CODE ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                txt_item4.setText("已允许");
                txt_item4.setTextColor(mContext.getResources().getColor(R.color.font_gray_light));
            }else{
                txt_item4.setText("去设置");
                txt_item4.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                //从应用详情中开启
                goAppSetting();
            }
        }
        // Passed on to the superclass for every request code, whether handled above or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected String getStatusBarClolor() {   return "white";}

    @Override
    protected int getLayoutId() {
        return R.layout.me_setting_privilige_activity;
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

}
