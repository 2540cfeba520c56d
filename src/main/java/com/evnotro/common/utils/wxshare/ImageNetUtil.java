/*
 * Fetches one image by HTTP GET on a fresh background thread and decodes it into a Bitmap. The
 * bitmap goes to onFinish, and any exception from the try block goes to onError. Both run on that
 * worker thread, so callers post UI work back themselves.
 */
package com.evnotro.common.utils.wxshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片（分享缩略图用）
 */
public class ImageNetUtil {

    /**
     * 在子线程中下载图片，结果通过回调返回（回调运行在子线程）
     */
    public static void getImage(final String path, final HttpCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // 5000 ms caps each wait, so a stalled connect or read ends in onError.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Any status but 200, such as 404, becomes an exception carrying the code.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("图片下载失败: " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for undecodable bytes; this sends that case to
                    // onError instead of onFinish.
                    if (bitmap == null) {
                        throw new Exception("图片解析失败");
                    }
                    if (listener != null) {
                        listener.onFinish(bitmap);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
