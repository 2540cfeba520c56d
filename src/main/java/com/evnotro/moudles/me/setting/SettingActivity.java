/*
 * Runs the settings screen, where rows open the about, message, permission, account and protocol
 * pages, two buttons confirm logout or account switch, and one row drives the in-app update. The
 * update path goes from the row click to a storage permission check, a presenter version query,
 * the version dialog, an install-permission check, a download through DownLoadManager with this
 * activity as progress callback, and finally the installer. The presenter fills protocolDTOList
 * through getProcotoSuccess after getData, and the protocol rows read that list later. The fields
 * dowlaodUrl, type, fileName, apkFilePath and progressDialog carry state from the version callback
 * through download start to the download callbacks, so startLoadApk must create the dialog before
 * any load callback touches it.
 */
package com.evnotro.moudles.me.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.callback.okhttp.OKHttpCallBack;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.versiondialog.VersionDialogFragment;
import com.evnotro.common.enums.URLEnumCollect;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.VersionUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.utils.httpdownload.DownLoadManager;
import com.evnotro.common.utils.httpdownload.DownLoadProgressCallback;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.moudles.me.aboutus.AboutUsActivity;
import com.evnotro.moudles.me.register.bean.ProtocolDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.setting.account.AccountActivity;
import com.evnotro.moudles.me.setting.message.MsgSettingActivity;
import com.evnotro.moudles.me.setting.privilege.PrivilegeManageActivity;
import com.evnotro.open.net.processor.Xutils3Processor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of the presenter pair: SettingPresent calls back into the ISettingView methods with
 * protocol and version results, and DownLoadManager calls the DownLoadProgressCallback methods
 * while an update file downloads.
 */
public class SettingActivity extends BaseActivity<SettingPresent> implements ISettingView, DownLoadProgressCallback {
    private static final String TAG = "SettingActivity";
    RelativeLayout rl_item1,rl_item2,rl_item22,rl_item222,rl_item3,rl_item4,rl_item33;
    TextView txt_item2;
    Button btn_logout,btn_toggle;
    /**
     * Filled only by getProcotoSuccess; it stays empty until the presenter answers, so the
     * protocol rows do nothing when tapped before then.
     */
    List<ProtocolDTO> protocolDTOList  = new ArrayList<>() ;
    final int REQUEST_WRITE = 1 ;
    /**
     * Request code used when opening the unknown-sources settings page; onActivityResult matches
     * on it to restart the update check.
     */
    private final int REQUEST_CODE_APP_INSTALL = 0x00BC;
    private final int GET_UNKNOWN_APP_SOURCES = 136;
    private static boolean isHasSDPermissions = false ;
    /**
     * Download address kept from getNewVesionSuccess so the dialog click handler and the
     * permission callback can start the download later.
     */
    String dowlaodUrl;
    /**
     * Only one version dialog is kept; showDownLoadDialog dismisses a visible one before replacing
     * it.
     */
    VersionDialogFragment dialogFragment;
    /**
     * Set by startLoadApk to the target path under the app's external files directory;
     * installApk__ reads it to build the install URI.
     */
    String apkFilePath ="" ;
    int type = -1 ;// 完整包= 1 ， 增量包=2
    /**
     * Last path segment of the download URL, set by parseURL2GetType.
     */
    String fileName ;

    @Override
    protected SettingPresent getPresenter() {
        return new SettingPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",true,"我的",null,"设置",false,"",null,false,null);
    }

    private void log(String txt){
        Log.d(TAG,txt);
    }

    @Override
    protected String getStatusBarClolor(){
        return "white" ;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.me_setting_activity;
    }

    @Override
    protected void initView() {
        rl_item1 = (RelativeLayout)findViewById(R.id.rl_item1);
        rl_item2 = (RelativeLayout)findViewById(R.id.rl_item2);

        btn_logout = (Button)findViewById(R.id.btn_logout);
        btn_toggle=(Button)findViewById(R.id.btn_toggle);
        txt_item2 = (TextView)findViewById(R.id.txt_item2);
        // Shows the installed version name with a leading v, for example v1.2.0.
        txt_item2.setText("v"+ VersionUtil.getVersionName(mContext));

        rl_item3 = (RelativeLayout)findViewById(R.id.rl_item3);
        rl_item4 = (RelativeLayout)findViewById(R.id.rl_item4);
        rl_item33 = (RelativeLayout)findViewById(R.id.rl_item33);
        rl_item22 = (RelativeLayout)findViewById(R.id.rl_item22);
        rl_item222 = (RelativeLayout)findViewById(R.id.rl_item222);
        addListener();

         DataCollectNetUtil.sendEvent( 2,"设置",20, "", "", "");
    }
    @Override
    protected void getData() {
        // The protocol list arrives asynchronously through getProcotoSuccess.
        mPresenter.getProtocols();
    }

    private void addListener(){
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("关于我们");
                Bundle bundle = new Bundle();
                bundle.putString("backName","设置");
                readyGo(AboutUsActivity.class,bundle);

            }
        });
        rl_item2.setOnClickListener((v) -> {
            log("检查更新");
            // The update check starts with the storage permission step; getNewVersion is reached
            // only once permission is granted or not needed.
            requestPermissions();
        }) ;
        rl_item22.setOnClickListener((v)->{
            log("消息设置");
            readyGo(MsgSettingActivity.class);
        }) ;
        rl_item222.setOnClickListener((v)->{
            log("系统权限管理");
            readyGo(PrivilegeManageActivity.class);
        }) ;
        btn_logout.setOnClickListener((v) -> {
            log("退出登录");
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(true)
                    .setTitle("提示")
                    .setMsg("确定要退出登录吗？")
                    .setOkButtonName("确定")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logout clears the stored token before closing activities and opening
                            // login; the account switch below only opens login and leaves the
                            // token and activities as they are.
                            Xutils3Processor.clearToken();
                            application.finishActivity();
                            readyGo(LoginActivity.class);
                        }
                    })
                    .setCanceButtonVisible(true)
                    .setCanceButtonName("取消")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());
        } );
        btn_toggle.setOnClickListener((v) -> {
            log("切换账号");
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(true)
                    .setTitle("提示")
                    .setMsg("确定要切换账号吗？")
                    .setOkButtonName("确定")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readyGo(LoginActivity.class);
                        }
                    })
                    .setCanceButtonVisible(true)
                    .setCanceButtonName("取消")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());
        } );
        rl_item3.setOnClickListener((v) -> {
            // Types "0" and "1" pick the two protocol entries from the server list; a null result,
            // meaning the list is not loaded or has no entry of that type, makes the tap do
            // nothing.
            ProtocolDTO protocolDTO = getProtocolByType("0");
            if(protocolDTO == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
            bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
            bundle.putString("backName","设置");
            readyGo(WebViewActivity.class, bundle);
        } );
        rl_item4.setOnClickListener((v) -> {
            ProtocolDTO protocolDTO = getProtocolByType("1");
            if(protocolDTO == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("title", StringUtil.parseStr(protocolDTO.getName()));
            bundle.putString("htmlUrl", StringUtil.parseStr(protocolDTO.getHtmlUrl()));
            bundle.putString("backName","设置");
            readyGo(WebViewActivity.class, bundle);
                }

        );
        rl_item33.setOnClickListener((v) -> {
                    readyGo(AccountActivity.class);
                }

        );
    }
    /**
     * Linear scan returning the first entry whose trimmed type equals the argument, so a server
     * type of " 0 " still matches "0"; returns null when the list is empty or nothing matches.
     */
    private ProtocolDTO getProtocolByType(String type){
        if(ListUtil.isEmpty(protocolDTOList)){
            log("没有获取到服务端协议");
            return null ;
        }
        for (int i=0;i<protocolDTOList.size();i++){
            ProtocolDTO ptcl = protocolDTOList.get(i);
            if(ptcl.getType().trim().equals(type)){
                return ptcl ;
            }
        }
        return null ;
    }

    @Override
    public void getProcotoSuccess(List<ProtocolDTO> protocolDTOList) {
        // A null or empty response keeps the previously loaded protocols instead of wiping them;
        // otherwise the contents are replaced in place.
        if(! ListUtil.isEmpty(protocolDTOList)){
            this.protocolDTOList.clear();
            this.protocolDTOList.addAll(protocolDTOList);
        }
    }

    private void requestPermissions(){
        // Before API 23 permissions are granted at install time, so the version check starts
        // directly.
        if(Build.VERSION.SDK_INT < 23){
            getNewVersion();
            return ;
        }

        try{

            // From API 33 the broad storage permissions no longer cover media, so the newer path
            // asks for READ_MEDIA_IMAGES instead.
            if(Build.VERSION.SDK_INT<33){//Tiramisu //安卓13
                requestStorage_less33();
            }else{
                requestStorage_over33();

            }
        }catch(Exception e){
            Log.e(TAG,"申请存储权限错误: "+e.getMessage());
            // Any exception in the chosen path falls back to the API 33 request.
            requestStorage_over33();
        }


    }
    //图片权限

    private void requestStorage_over33() {
        // An existing grant goes straight to the version check without prompting.
        if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
            Log.i(TAG,"已获取权限");
            isHasSDPermissions=true;
            getNewVersion();
        } else {

            // The model keeps the last answer under key "SD", with 0 written on permanent denial
            // and 1 on grant, so a stored 0 skips the system prompt and only shows the toast.
            int privilegeState = mPresenter.getModel().getPrivilegeResut(SettingActivity.this,"SD");
            if(privilegeState == 0){
                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                return ;
            }


            XXPermissions xxc = XXPermissions.with(this);
            xxc .permission(Permission.READ_MEDIA_IMAGES)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            // allGranted is false when only part of the request was granted; that
                            // counts as a refusal and is not saved.
                            if (allGranted) {
                                mPresenter.getModel().savePrivilegeResut(SettingActivity.this,"SD",1);
                                getNewVersion();
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                            }
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            // Only a permanent denial is saved as 0; an ordinary denial leaves the
                            // saved state alone, so the next tap asks again.
                            if (doNotAskAgain) {
                                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                                mPresenter.getModel().savePrivilegeResut(SettingActivity.this,"SD",0);
                            }else{
                                ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                            }
                        }
                    });
        }
    }
    private void requestStorage_less33() {
        // Below API 33 both write and read external storage must be granted before the check
        // proceeds.
        if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)) {
            Log.i(TAG,"已获取权限");
            isHasSDPermissions=true;
            getNewVersion();
        } else {
            // Uses the same saved "SD" state as the API 33 path, so a permanent denial recorded on
            // either path blocks both.
            int privilegeState = mPresenter.getModel().getPrivilegeResut(SettingActivity.this,"SD");
            if(privilegeState == 0){
                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                return ;
            }

            XXPermissions xxc = XXPermissions.with(this);
            // Both permissions go in one request, so allGranted is true only when the user grants
            // each of them.
            xxc .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            if (allGranted) {

                                mPresenter.getModel().savePrivilegeResut(SettingActivity.this,"SD",1);
                                getNewVersion();
                            } else {
                                ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                            }
                        }
                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                            if (doNotAskAgain) {
                                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                                mPresenter.getModel().savePrivilegeResut(SettingActivity.this,"SD",0);
                            }else{
                                ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                            }
                        }
                    });
        }
    }

    private void getNewVersion(){
        // The presenter answers with getNewVesionSuccess or
        // getNewVesionSuccessButNotHasNewVersion.
        mPresenter.getNewVersion();
    }

    @Override
    public void getNewVesionSuccess(String downloadUrl,String versionShortName,String versionDesc,Integer upWay) {
        // The URL is saved before the dialog is posted because the dialog's click handler reads
        // the field later; the dialog is posted with runOnUiThread since this callback may arrive
        // on another thread.
        this.dowlaodUrl = downloadUrl ;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownLoadDialog(versionShortName,versionDesc,upWay);
            }
        });

    }

    @Override
    public void getNewVesionSuccessButNotHasNewVersion() {
        // Informational only: both button handlers are empty, the cancel button is hidden, and
        // outside taps do not close it.
        ConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setTitle("检查更新")
                .setMsg("已经是最新版本")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show(getSupportFragmentManager());
    }

    public void showDownLoadDialog(String versionShortName,String versionDesc,Integer upWay){
        // Dismissing a visible dialog avoids stacking two update dialogs when the check runs
        // twice, for example after returning from the unknown-sources settings page.
        if(dialogFragment != null && dialogFragment.isVisible()){
            dialogFragment.dismiss();
        }
        dialogFragment = VersionDialogFragment.getInstance(versionShortName+"新版本发布啦","新版特性："+versionDesc);
        // upWay 1 marks a forced update, so the dialog cannot be cancelled and is shown in
        // enforced mode; any other value leaves it cancelable.
        if(upWay == 1){
            dialogFragment.setCancelable(false);
            dialogFragment.setIsEnforce(true);
        }
        dialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                //安装未知来源应用权限
                if(Build.VERSION.SDK_INT >= 26) {//android8
                    if(!isHasInstallPermissionWithO(mContext)){
                        String[] perssions = new String[]{Permission.REQUEST_INSTALL_PACKAGES};
                        // When the grant is permanently denied no prompt can appear, so the system
                        // settings page is opened for result and the toast tells the user which
                        // entry to switch on; onActivityResult then restarts the update check.
                        if( XXPermissions.isPermanentDenied( SettingActivity.this,perssions )){//已经永远拒绝了就打开设置页面
                            Log.i(TAG,"永久拒绝");
                            startInstallPermissionSettingActivity(mContext);
                            ToastUtil.showLong("找到『创美生活』，然后打开");
                            return;
                        }
                        // The hint is shown before the permission screen so the user knows what to
                        // look for there.
                        ToastUtil.showLong("找到『创美生活』，然后打开");//弹出授权窗口前，先提示

                        XXPermissions xxc = XXPermissions.with(SettingActivity.this) ;

                        xxc.permission(Permission.REQUEST_INSTALL_PACKAGES)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean allGranted) {

                                        if (allGranted) {
                                            startLoadApk(dowlaodUrl);
                                        } else {
                                            ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                        // On permanent denial the library's permission page is
                                        // opened; it is not started for result here, so returning
                                        // from it does not restart the check.
                                        if (doNotAskAgain) {
                                            XXPermissions.startPermissionActivity(SettingActivity.this, permissions);
                                            ToastUtil.showLong("找到『创美生活』，然后打开");
                                        }
                                    }
                                });
                    }else{
                        startLoadApk(dowlaodUrl);
                    }
                }else{
                    startLoadApk(dowlaodUrl);
                }
                }
        });
    }

    /**
     * 打开安装未知应用权限界面
     * @param context
     */
    private void startInstallPermissionSettingActivity(Context context) {
        if(context == null)return;
        // Started with startActivityForResult so that onActivityResult sees
        // REQUEST_CODE_APP_INSTALL on return; the cast requires the context to be an Activity.
        Intent intent = new Intent( android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent,REQUEST_CODE_APP_INSTALL);
    }
    /**
     * 26以上，判断是否有安装未知来源应用的权限
     * @param context
     * @return
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        // A null context counts as no permission, which sends the caller into the request path.
        return context.getPackageManager().canRequestPackageInstalls();
    }
    /**
     * onActivityResult是当有Activity被结束运行，会返回一个结果(也是说新建一个Activity,并要求一个返回结果)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarting at getNewVersion means a fresh version query, dialog and permission check
        // with the new grant state, not a direct download.
        if(requestCode == REQUEST_CODE_APP_INSTALL){//从安装未知应用授权页面返回后，再次请求升级
            getNewVersion();
        }
    }
    /*实现下载并且安装apk*/
    public void startLoadApk(String url) {
        // The progress dialog is created first because parseURL2GetType may already post show()
        // for it.
        initProgressDialog();

        downLoadManager = new DownLoadManager(this);//下载apk

        // type decides the file name: 2 saves to the patch file name, while 1 and -1 both use
        // update.apk.
        parseURL2GetType(url);
        String subPath = "/cmsh/update.apk" ;
        if(2 == type){
            subPath = "/cmsh/patch_signed_7zip.apk" ;
        }
        // The same path is kept in apkFilePath so installApk__ can find the downloaded file later.
        apkFilePath = mContext.getExternalFilesDir("").getAbsolutePath() + subPath;
        downLoadManager.setUpdateLoad(url, apkFilePath, this);

    }
    void parseURL2GetType(String url){
        // Reset first, so an empty URL leaves type at -1 and keeps fileName from any earlier call.
        type = -1 ;
        if(StringUtil.isEmpty(url)) return ;
        // Takes the text after the last slash; for x/y/Cmsh_2.apk the name is Cmsh_2.apk and
        // parseType returns 1. Java's split drops trailing empty parts, so a URL ending in a slash
        // yields the segment before it.
        fileName = url.split("/")[url.split("/").length-1];

        type = parseType(fileName) ;
    }
    int parseType(String fileName){
        int result = -1 ;
        // Matching is a case-sensitive prefix test: a name starting with Cmsh gives type 1 and one
        // starting with Patch gives type 2, and each also posts show() for the progress dialog on
        // the UI thread. Any other name returns -1 and shows nothing here.
        if(fileName.startsWith("Cmsh")){
            result = 1 ;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }else if(fileName.startsWith("Patch")){
            result = 2 ;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
        return result ;
    }



    //下載開始的回調
    @Override
    public void onLoadStart() {
        Log.e("update", getString(R.string.startDownload));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The dialog is shown on start whatever the type, so a download with type -1 still
                // gets a progress dialog.
                progressDialog.show();
            }
        });
    }

    @Override
    public void onLoadProgress(final int progress) {
        Log.e("update", "正在下载，progress:"+progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ProgressDialog's default maximum is 100, so progress is treated as a percentage.
                progressDialog.setProgress(progress);
            }
        });

    }

    @Override
    public void onLoadSuccess(final File file) {
        Log.e("update", "下载完成");
        // 在UI线程中显示下载结果
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFinish));
                // Only a full package (type 1) goes on to install; a patch download is saved and
                // the dialog closed, with no further step here.
                if(1 == type){
                    installApk(file);
                }

            }
        });

    }



    @Override
    public void onLoadFail() {

        Log.e("update", getString(R.string.downloadFial));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // On failure the dialog is closed and a toast shown; nothing is retried, so the
                // user must tap check update again.
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFial));
            }
        });
    }

    @Override
    public void onCancelled() {
        Log.e("update", "下载已取消/已完成");
    }
    private ProgressDialog progressDialog;
    DownLoadManager downLoadManager ;//下载管理
    /**
     * Must run before the download starts; the cancel button uses downLoadManager, which
     * startLoadApk assigns right after this call and before the dialog can be shown.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.downloadUpdate));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //添加对话框按钮
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancelDownload), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadManager.cancleDownLoad();
            }
        });

    }

    /**
     * Never reset, so the guard lasts for the life of this activity instance.
     */
    private boolean isInstall = false;
    /** install apk */
    private void installApk__(File apkfile) {
        if (isInstall) {/*保证只启动一次*/
            return;
        }
        isInstall = true;
        // The file is rebuilt from apkFilePath, the path the download was written to.
        File file = new File(apkFilePath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(mContext, "com.evnotro.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

        // The 2000 ms delay gives the installer activity time to start before the process is
        // killed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //在这里安装应用不论是不随着应用的生命周期结束所以要手动杀死app
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    private void installApk(File apkfile){
        try{


            // The update event is reported first, and installation starts from its callback
            // whatever code or response comes back; an exception while building or sending the
            // report installs directly.
            String param = DataCollectNetUtil.getUpdateParmString(mPresenter.getUserName());
            DataCollectNetUtil.sendPostExternalWithCallBack("更新",URLEnumCollect.update.getUrl(),param, new OKHttpCallBack() {
                    @Override
                    public void httpPostReselt(int code, String resonse) {
                        log("code=="+code+" ,resonse=="+resonse);
                        installApk__(apkfile);

                    }
                });

        }catch (Exception e){
             installApk__(apkfile);
        }

    }

    @Override
    public void showLoading(String msg) {
        if(msg == null){
            showLoadingView(msg);
        }else{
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
