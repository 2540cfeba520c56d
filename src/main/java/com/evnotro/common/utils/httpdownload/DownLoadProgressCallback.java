/*
 * Receives a download's events: start, percentage progress, the finished file, failure and
 * cancellation.
 */
package com.evnotro.common.utils.httpdownload;

import java.io.File;

public interface DownLoadProgressCallback {
    /** 下载开始 */
    void onLoadStart();
    /** 下载中 */
    void onLoadProgress(int progress);
    /** 下载成功 */
    void onLoadSuccess(File file);
    /** 下载失败 */
    void onLoadFail();
    /** 下载取消 */
    void onCancelled();

}
