/*
 * Downloads a file through HttpDownLoadService, bound from the given context. The constructor
 * starts binding, and the download begins only in onServiceConnected. It uses the url, path and
 * callback that setUpdateLoad has stored by then, so setUpdateLoad must be called before the
 * binding completes. cancleDownLoad stops the download and unbinds.
 */
package com.evnotro.common.utils.httpdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 一个下载只需要一个下载管理类
 */
public class DownLoadManager {
    private Context activity;
    public HttpDownLoadService mService;
    public boolean mBound = false;
    String url;
    String saveFilePath;
    DownLoadProgressCallback downLoadProgressCallback;
    String TAG = "DownLoadManager";


    public DownLoadManager(Context context) {
        activity = context;
        startDownLoadService();
    }

    /**
     * 更新下载请求参数
     *
     * @param url                    请求地址
     * @param saveFilePath           文件保存路径
     * @param downLoadProgressCallback 下载进度回调
     */
    public void setUpdateLoad(String url, String saveFilePath,
                              DownLoadProgressCallback downLoadProgressCallback) {
        this.url = url;
        this.saveFilePath = saveFilePath;
        this.downLoadProgressCallback = downLoadProgressCallback;
    }

    /**
     * 开始下载
     */
    private void startDownLoad() {
        // Requires both the bound flag and the service reference, which are set together in
        // onServiceConnected.
        if (mBound) {
            if (mService != null) {
                mService.startDownLoad(url, saveFilePath, downLoadProgressCallback);
            }
        }
    }

    /**
     * 取消下载
     */
    public void cancleDownLoad() {
        if (mBound) {
            if (mService != null) {
                mService.cancelDownLoad();
                // mBound is not cleared after unbinding, so a second cancel unbinds again. The
                // IllegalArgumentException catch absorbs that case.
                unBindService();
            }
        }
    }

    /**
     * 1.绑定service
     */
    private void startDownLoadService() {
        if (mBound) {
            return;
        }
        Intent intent = new Intent(activity, HttpDownLoadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding then completes
        // later through mConnection.
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);//绑定即创建
    }

    /**
     * 2. service 绑定成功回调
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            HttpDownLoadService.LocalBinder binder = (HttpDownLoadService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            Log.d(TAG, "服务绑定成功...");
            // Starts the download as soon as the binding is ready, using the stored parameters.
            startDownLoad();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // mService is kept, but mBound being false makes later start and cancel calls do
            // nothing.
            mBound = false;
            Log.d(TAG, "服务绑定失败...");
        }
    };

    /**
     * 3.取消下载时，解绑service
     */
    private void unBindService() {
        try {
            if (mBound) {
                activity.unbindService(mConnection);
            }
        } catch (IllegalArgumentException e) {
            // 服务未绑定时忽略
        }
    }
}
