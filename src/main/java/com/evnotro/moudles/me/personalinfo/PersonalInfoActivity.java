/*
 * Lets the user view and change their avatar and nickname. Tapping the avatar row runs a chain of
 * checks before a bottom popup offers camera or gallery: all-files access on API 30 and above,
 * then camera and storage or media permissions. The chosen image comes back through
 * onActivityResult, goes to a system crop activity, and the cropped file is compressed and
 * uploaded. The cropFile and cropUri fields carry the crop target from cropPhoto to the
 * crop-result branch. Nickname edits open ChangeNickNameActivity, and onResume reloads both avatar
 * and nickname from the presenter.
 */
package com.evnotro.moudles.me.personalinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.SelectPicPopupWindow.SelectPicPopupWindow;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.eventbus.ChangeNickHeadSuccessEvent;
import com.evnotro.common.utils.BitmapUtils;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.FileUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.photo.PhotoQUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.personalinfo.changenickname.ChangeNickNameActivity;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity<PersonalInfoPresent> implements IPersonalInfoView {

    private static final String TAG = "PersonalInfoActivity";
    /**
     * Request code for ChangeNickNameActivity; under this code onActivityResult reads
     * "newNickName" from the returned extras.
     */
    private static final int CHANGE_REREQUEST_CODE = 6;
    /**
     * Request code for the crop intent started in cropPhoto; a RESULT_OK under it triggers
     * compression and upload of cropFile.
     */
    public static final int CROP_REREQUEST_CODE = 3;
    /**
     * Request code for the all-files-access settings screen; it has the same value 1 as the
     * gallery-pick case in onActivityResult.
     */
    public static final int File_Manager_CODE = 1;
    TextView txt_userName;
    TextView txt_nickName;
    ImageView person_img_pic;
    RelativeLayout rl_Head;
    RelativeLayout rl_nickName;
    /**
     * File Uri handed to the crop activity as its output target; the crop-result branch only logs
     * it.
     */
    Uri cropUri;
    /**
     * Crop output file, chosen by API level in cropPhoto and read back in setPicToView3, so
     * cropPhoto must have run before the crop result is handled.
     */
    File cropFile;
    /**
     * A new popup is built on each selectImgs call, and itemsOnClick dismisses it before acting.
     */
    private SelectPicPopupWindow menuWindow; //头像选择器

    @Override
    protected PersonalInfoPresent getPresenter() {
        return new PersonalInfoPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_pesonalinfo_activity;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "我的", null, "个人信息",
                false, "", null, false, null);
    }

    private void log(String s) {
        Log.d(TAG, String.valueOf(s));
    }

    @Override
    protected void initView() {
        txt_userName = findViewById(R.id.txt_userName);
        // Concatenating "" makes the presenter's value a string, so a null user name shows as the
        // text "null".
        txt_userName.setText(mPresenter.getUserName() + "");
        rl_Head = findViewById(R.id.rl_Head);
        rl_nickName = findViewById(R.id.rl_nickName);
        person_img_pic = findViewById(R.id.person_img_pic);
        txt_nickName = findViewById(R.id.txt_nickName);
        addListener();
        initImageOptions();
        // When the test flag in Constants is on, this logs each storage directory a FileProvider
        // path entry could map to; nothing else changes.
        if (Constants.isFileProviderTest) {
            //外部存储路径：Environment.getExternalStorageDirectory()获取到的路径可以作为fileprovider的external-path
            Log.d(TAG, "\n  external-path --- Environment.getExternalStorageDirectory(): " + Environment.getExternalStorageDirectory() + "\n");

            //外部存储文件的路径
            Log.d(TAG, "\n  external-files-path --- ContextCompat.getExternalFilesDirs(context, null) 1: " + ContextCompat.getExternalFilesDirs(ContextUtil.context, null) + "\n");
            Log.d(TAG, "\n  external-files-path --- ContextCompat.getExternalFilesDirs(context, null) 2: " + getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "\n");
            Log.d(TAG, "\n  external-files-path --- ContextCompat.getExternalFilesDirs(context, null) 3: " + getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "\n");

            //外部存储缓存的路径
            Log.d(TAG, "\n  external-cache-path --- ContextCompat.getExternalCacheDirs(context): " + ContextCompat.getExternalCacheDirs(ContextUtil.context) + "\n");

            //内部存储路径： context.getFilesDir()可以用来作为file-provider的files-path
            Log.d(TAG, "\n  files-path --- context.getFilesDir(): " + ContextUtil.context.getFilesDir() + "\n");

            //内部存储路径：context.getCacheDir()可以用来作为 file-provider的cache-path
            Log.d(TAG, "\n  cache-path --- context.getCacheDir(): " + ContextUtil.context.getCacheDir() + "\n");
        }
    }

    private void initImageOptions() {
        // One shared option set (20dp square, circular, center-cropped) serves both the
        // stored-avatar display and the preview passed to the upload.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                //圆形图片
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    ImageOptions imageOptions;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so avatar and nickname reload after the crop, upload or nickname
        // screens. Results are delivered before onResume, so this text replaces what
        // onActivityResult just set.
        mPresenter.displayHeadImage(person_img_pic, imageOptions);
        txt_nickName.setText(mPresenter.getNickName() + "");
    }

    private void addListener() {
        rl_Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("修改头像");
                // The base-class check drops rapid repeat taps with a toast instead of starting
                // the flow again.
                if (isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return;
                } else {
                    gotoCamera();
                }
            }
        });
        rl_nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("修改昵称");
                Bundle args = new Bundle();
                // Passes the nickname now shown, under the "nickOldName" key, so the edit screen
                // can start from it.
                args.putString("nickOldName", getNickOldName());
                readyGoForResult(ChangeNickNameActivity.class, CHANGE_REREQUEST_CODE, args);
            }
        });
    }

    private String getNickOldName() {
        return StringUtil.parseStr(txt_nickName.getText().toString());
    }

    @Override
    public void showLoading(String tip) {
        // Both branches forward the tip, null included, to the base loading view.
        if (tip == null) {
            showLoadingView(tip);
        } else {
            showLoadingView(tip);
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

    /*选择图片*/
    private void gotoCamera() {
        // From API 30 the flow first needs all-files access; below that it goes straight to the
        // picker popup.
        if (Build.VERSION.SDK_INT >= 30) {
            //判断是否已经赋予权限
            if (!Environment.isExternalStorageManager()) {
                //判断授权结果 0 拒绝授权
                int res = mPresenter.getModel().getPrivilegeResut(this, "FileManager");
                if (res == 0) {
                    ToastUtil.showLong("您拒绝了文件管理权限，修改头像功能将无法正常使用，可前往『我的-设置-权限管理』中打开");
                } else {
                    ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("温馨提示")
                            .setMsg("设置头像需要获取您手机的文件管理权限，才能进行图片裁剪、保存等操作，是否同意授权？").setOkButtonName("同意授权").setOkButtonLisenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showToastViewLong("找到『所有文件访问权限』，然后打开");
                                    // Opens the system switch for this package's all-files access;
                                    // the result returns under File_Manager_CODE.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, File_Manager_CODE);
                                }
                            }).setCanceButtonVisible(true).setCanceButtonName("不同意").setCancelButtonLisenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saving 0 makes later taps show the refusal toast instead of
                                    // this dialog.
                                    mPresenter.getModel().savePrivilegeResut(PersonalInfoActivity.this, "FileManager", 0);
                                }
                            }).show(getSupportFragmentManager());
                }
            } else {
                selectImgs();
            }
        } else {
            selectImgs();
        }
    }

    /*独立的模块用来选择图片*/
    private void selectImgs() {
        // Old crop leftovers are cleared on a background thread before the popup appears.
        clearOldFile();
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @SuppressLint("NewApi")
    private void clearOldFile() {
        //清除之前裁剪遗留的文件
        final File storageDir = ContextUtil.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hands the app's own Pictures directory and the "JPEG_" prefix to
                // FileUtil.deleteFile.
                FileUtil.deleteFile(storageDir.getAbsolutePath(), "JPEG_");
                FileUtil.deleteFile(storageDir.getAbsolutePath(), "JPEG_");
            }
        }).start();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled pick, capture or crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //解析选中的图片并启动裁剪
                    String path= null;
                    try {
                        // Turns the gallery pick into a path, then a file, then a Uri the crop
                        // activity can read; if any step throws, the message is logged and no crop
                        // starts.
                        path = PhotoQUtil.getInstance().parseApiImagePath(this, data);
                        File file = new File(path);
                        Uri uri = PhotoQUtil.getInstance().getFileUri(file);
                        cropPhoto(uri);
                    } catch (Exception e) {
                        log(e.getMessage());
                    }

                    break;
                case 2:
                    // Case 2 takes the camera photo whose path and Uri PhotoQUtil kept, and
                    // cropping starts only when that path is non-empty.
                    if (!TextUtils.isEmpty(PhotoQUtil.getInstance().currentPhotoPath)) {
                        try {
                            cropPhoto(PhotoQUtil.getInstance().currentPhotoUri);
                        } catch (Exception e) {
                            log(e.getMessage());
                        }
                    }
                    break;
                case CROP_REREQUEST_CODE: {
                    Log.e(TAG, "裁剪以后的地址是------------>" + cropUri);
                    // The crop activity wrote to cropFile through EXTRA_OUTPUT, so the result
                    // intent's data is not read.
                    setPicToView3();
                    break;
                }

                case CHANGE_REREQUEST_CODE: {
                    if (resultCode == Activity.RESULT_OK) {
                        // Shows the new name at once, though onResume sets the text again from the
                        // presenter right after.
                        Bundle b = data.getExtras();
                        if (b != null) {
                            String newNickName = b.getString("newNickName");
                            txt_nickName.setText("" + newNickName);
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * 压缩裁剪后的图片并上传为头像
     */
    private void setPicToView3() {
        File file = null;
        try {
            // Decodes the cropped file with 200 and 200 as size arguments, then compresses it at
            // quality 50 back to the same path; that file is what gets uploaded.
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(cropFile.getAbsolutePath(),
                    200, 200);
            //质量压缩后将图片保存到文件中
            file = ImageUtilXutils.compressImage2(bitmap, cropFile.getAbsolutePath(), 50);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The upload also gets the user name, the avatar view and imageOptions. On success the
        // returned URL is saved through the presenter, and an EventBus event tells other
        // subscribers the avatar changed.
        ImageUtilXutils.uploadFile(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                log("headUrl==" + s);
                mPresenter.saveHeadUrltoSp(s);
                EventBus.getDefault().post(new ChangeNickHeadSuccessEvent(2));
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Error, cancel and finish only log, so the saved avatar URL stays as it was.
                log("1");

            }

            @Override
            public void onCancelled(CancelledException e) {
                log("2");
            }

            @Override
            public void onFinished() {
                log("3");
            }
        }, PersonalInfoActivity.this, file, mPresenter.getUserName(), person_img_pic, imageOptions);
    }


    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissing first keeps the popup off the screen while permission dialogs, camera or
            // gallery open.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    // Runtime permissions start at API 23; below that the camera opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        //先判断权限->发起权限申请->申请完回调(成功、失败)
                        requestCameraPermission();
                    } else {
                        startCamera();
                    }
                    break;
                case R.id.item_popupwindows_Photo:
                    // Same version split for the gallery item.
                    if (Build.VERSION.SDK_INT >= 23) {
                        //先判断权限->发起权限申请->申请完回调(成功、失败)
                        requestSDCardPermission2();
                    } else {
                        startSelect();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These two codes are handled in onRequestPermissionsResult; the 123 used by startSelect,
     * startSelect2 and startCamera is not.
     */
    private final int CAMERA_REQUEST_CODE = 128;
    private final int SDCARD_REQUEST_CODE = 129;

    private void requestCameraPermission() {
        // Camera comes first; if it is already granted, the flow moves to the storage or media
        // check that ends in startCamera.
        if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            requestSDCardPermission3();
        }
        return;
    }

    /**
     * Storage check used after a camera grant. Below API 33 it asks for WRITE_EXTERNAL_STORAGE,
     * from 33 for READ_MEDIA_IMAGES, and when already held it calls gotoCamera, which reopens the
     * popup.
     */
    private void requestSDCardPermission() {
        try {
            if (Build.VERSION.SDK_INT < 33) {
                if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
                    } else {
                        gotoCamera();
                    }
                }
            }
        } catch (Exception e) {
            // If the version branch throws, the fallback checks READ_MEDIA_IMAGES whatever the API
            // level.
            if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
            } else {
                gotoCamera();
            }
        }
    }

    /**
     * Same check for the gallery item, ending in startSelect2 when access is held; the catch
     * fallback ends in startSelect instead.
     */
    private void requestSDCardPermission2() {
        try {
            if (Build.VERSION.SDK_INT < 33) {
                if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_REQUEST_CODE);
                } else {
                    startSelect2();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
                    } else {
                        startSelect2();
                    }
                }
            }
        } catch (Exception e) {
            if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
            } else {
                startSelect();
            }
        }
    }

    /**
     * Same check for the camera item, ending in startCamera when access is held.
     */
    private void requestSDCardPermission3() {
        try {
            if (Build.VERSION.SDK_INT < 33) {
                if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SDCARD_REQUEST_CODE);
                } else {
                    startCamera();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
                    } else {
                        startCamera();
                    }
                }
            }
        } catch (Exception e) {
            if (ContextCompat.checkSelfPermission(PersonalInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, SDCARD_REQUEST_CODE);
            } else {
                startCamera();
            }
        }
    }

    @SuppressLint("ResourceAsColor")

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) { // 授权成功之后，拿到SD卡的权限
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED; only the first entry is
            // read because each request under these codes asks for one permission.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // After a camera grant the storage check runs next; if storage is held the flow
                // loops back to gotoCamera and shows the popup again, so the user picks camera a
                // second time.
                requestSDCardPermission();
            } else {
                showToast("您未授权相机权限，拍照上传头像功能将无法使用，可前往『我的-设置-权限管理』中打开");
            }
        }
        if (requestCode == SDCARD_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // A storage grant also restarts the flow from gotoCamera rather than opening
                // camera or gallery directly.
                gotoCamera();
            } else {
                showToast("您未授权存储权限，应用升级等功能将无法使用，可前往『我的-设置-权限管理』中打开");
            }
        }
        // super runs for every code, including the 123 requests from the start methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    //直接从相册选取或者相机拍摄
    public void startSelect() {
        // Below API 23 permissions come with install, so the gallery intent goes out without
        // checks.
        if (Build.VERSION.SDK_INT < 23) {
            PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);

            return;
        }
        if (Build.VERSION.SDK_INT < 33) {
            // The gallery path here also needs camera permission besides storage or media access.
            // If either is missing, all are requested under 123 and nothing opens now.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.
                            checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 123);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.
                            checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA
                }, 123);
            }
        }

    }

    public void startSelect2() {
        // Like startSelect, but it checks only storage or media access, not the camera.
        if (Build.VERSION.SDK_INT < 23) {
            PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
            return;
        }
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 123);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchSelectPictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES
                }, 123);
            }
        }


    }

    /**
     * Opens the camera through PhotoQUtil only when storage or media and camera permissions are
     * both held; otherwise it requests them under 123 and stops.
     */
    public void startCamera() {
        if (Build.VERSION.SDK_INT < 23) {
            PhotoQUtil.getInstance().dispatchTakeLargePictureIntent(this);
            return;
        }
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.
                            checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchTakeLargePictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 123);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.
                            checkSelfPermission(this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                PhotoQUtil.getInstance().dispatchTakeLargePictureIntent(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA
                }, 123);
            }
        }

    }

    public void cropPhoto(Uri contentUri) throws IOException {
        // From API 29 the crop output goes to the shared Pictures directory, and before that to
        // the app's external cache directory. The name is fixed, so each crop overwrites the last.
        if (Build.VERSION.SDK_INT >= 29) {
            cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPEG_crop_image.jpg");
        } else {
            cropFile = new File(getExternalCacheDir(), "JPEG_crop_image.jpg");
        }

        // The action string targets a crop activity on the device. If none handles it,
        // startActivityForResult throws, and both callers in onActivityResult catch and log that.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //版本大于等于24需要加权限

        if (Build.VERSION.SDK_INT >= 24) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.setDataAndType(contentUri, "image/*");
        //crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        // Asks the crop activity to scale the selection to the 400 by 400 output, enlarging
        // smaller selections.
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        //裁剪结果写入cropFile
        cropUri = Uri.fromFile(cropFile);

        // The crop reads from the caller's Uri but writes to the plain file Uri built from
        // cropFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true);//关闭人脸识别
        // The result returns under CROP_REREQUEST_CODE, where setPicToView3 reads cropFile.
        startActivityForResult(intent, CROP_REREQUEST_CODE);
    }
}
