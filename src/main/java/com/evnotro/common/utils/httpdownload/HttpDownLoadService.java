/*
 * A bound service that downloads a file with the xUtils HTTP client and forwards each stage to a
 * DownLoadProgressCallback. Clients get the instance through LocalBinder, call startDownLoad, and
 * can stop the download with cancelDownLoad, which onDestroy also calls. Only the latest request's
 * Cancelable is kept, so after a second startDownLoad the earlier request can no longer be
 * cancelled here.
 */
package com.evnotro.common.utils.httpdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载服务
 */
public class HttpDownLoadService extends Service {
    /**
     * 下载取消对象
     */
    private Callback.Cancelable cancelable;
    private Context context;
    private final IBinder mBinder = new LocalBinder();
    private static String TAG = "HttpDownLoadService";

    /**
     * Hands clients the service object directly. The client's cast works only when the client
     * shares this process.
     */
    public class LocalBinder extends Binder {
        public HttpDownLoadService getService() {
            // Return this instance of LocalService so clients can call public methods
            return HttpDownLoadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate...");
        this.context = this;
    }


    /**
     * 开始下载
     *
     * @param url            文件下载地址
     * @param saveFilePath   文件保存路径
     * @param downLoadProgressCallback 下载进度回调
     */
    public void startDownLoad(String url, String saveFilePath, final DownLoadProgressCallback downLoadProgressCallback) {
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume continues a partial file at saveFilePath, and turning auto-rename off keeps
        // that exact path.
        requestParams.setAutoResume(true);// 设置是否断点下载
        requestParams.setAutoRename(false);// 是否自动为文件命名
        requestParams.setSaveFilePath(saveFilePath);// 文件保存路径
        // Each call creates its own executor instead of sharing one between downloads.
        requestParams.setExecutor(new PriorityExecutor(2, true));
        requestParams.setCancelFast(true);
        // The returned handle is stored for cancelDownLoad, and the callbacks below relay each
        // stage to the caller.
        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i(TAG, "onError: " + "失败" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i(TAG, "取消" + Thread.currentThread().getName());
                downLoadProgressCallback.onCancelled();
            }

            @Override
            public void onWaiting() {
                Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载的时候执行" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadStart();
            }


            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is forwarded only while data is being received.
                if (isDownloading) {
                    //当前处于不断下载
                    Log.i(TAG, "下载中,会不断的进行回调:" + Thread.currentThread().getName());
                    // The percentage is computed in long before the cast. For example, 512 bytes
                    // of 2048 gives 51200 / 2048 = 25.
                    downLoadProgressCallback.onLoadProgress((int) (current * 100 / total));
                }
            }


            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "下载成功的时候执行" + Thread.currentThread().getName());
                downLoadProgressCallback.onLoadSuccess(result);

            }

            @Override
            public void onFinished() {
                Log.i(TAG, "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
                downLoadProgressCallback.onCancelled();
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancelDownLoad() {
        if (cancelable != null) {
            // Does nothing before the first startDownLoad; otherwise it cancels the most recent
            // request.
            cancelable.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running download when the service is destroyed, for example after the last
        // client unbinds, and then drops the handle.
        cancelDownLoad();
        cancelable = null;
    }
}
