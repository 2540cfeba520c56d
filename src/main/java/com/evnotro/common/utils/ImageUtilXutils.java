/*
 * Loads remote images into ImageView widgets through the xUtils image loader, builds preset
 * ImageOptions for avatars, banners and chat pictures, compresses bitmaps to JPEG files, and
 * uploads an avatar. Every display method checks the network first and shows a toast instead of
 * loading when there is none. The two compress methods lower JPEG quality step by step until the
 * output fits a size limit, write it to a file and then recycle the source bitmap. uploadFile
 * posts the file as multipart, shows the returned image URL in the given view with displayImage
 * and forwards each xUtils callback to the caller's callback.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * @Description: 使用Xutils依赖进行加载图片
 */

public class ImageUtilXutils {
    /**
     * 加载、下载图片
     */
    public static void displayImage(ImageView imageView, String imagePath, ImageOptions options) {
        // With no network the method returns before binding, so the view keeps whatever image it
        // had.
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            ToastUtil.show("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        // A null options argument falls back to the loader's default options instead of passing
        // null to bind.
        if (options == null) {
            x.image().bind(imageView, imagePath);
        } else {
            x.image().bind(imageView, imagePath, options);
        }
    }

    public static void displayImage(ImageView imageView, String imagePath) {
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            ToastUtil.show("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        x.image().bind(imageView, imagePath);
    }


    /**
     * Unlike the first overload, options is passed to bind unchanged, null included.
     */
    public static void displayImage2(ImageView imageView, String imagePath, final ImageOptions options) {
        if (!NetUtil.isNetConnect(ContextUtil.context)) {
            ToastUtil.show("网络连接错误，请检查您的手机是否正常联网");
            return;
        }
        x.image().bind(imageView, imagePath, options);

    }

    /**
     * 设置头像  圆形状
     */
    public static ImageOptions Head_getImageOptions() {
        // A 120 dp square converted to pixels, shown as a centre-cropped circle for profile
        // avatars.
        return new ImageOptions.Builder()
                .setSize(org.xutils.common.util.DensityUtil.dip2px(120), org.xutils.common.util.DensityUtil.dip2px(120))
                .setCircular(true)//设置是否是圆形显示, 多选配置
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置ImageView的scaleType, 多选配置
                .build();

    }

    /**
     * 聊天时的头像
     */
    public static ImageOptions Chat_Head_getImageOptions() {
        // Same circular crop as the profile avatar, but 40 dp on each side.
        return new ImageOptions.Builder()
                .setSize(org.xutils.common.util.DensityUtil.dip2px(40), org.xutils.common.util.DensityUtil.dip2px(40))
                .setCircular(true)//设置是否是圆形显示, 多选配置
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置ImageView的scaleType, 多选配置
                .build();

    }

    /**
     * 轮播展示图
     */
    public static ImageOptions Banner_getImageOptions() {
        // No size is set here, so the image is stretched by FIT_XY to fill the view.
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)//设置ImageView的scaleType, 多选配置
                .build();

    }

    /**
     * Json 展示图片
     */
    public static ImageOptions Chat_getImageOptions() {
        // A 120 by 80 dp rectangle without circular clipping, showing the tupianfail drawable when
        // loading fails.
        return new ImageOptions.Builder()
                .setSize(org.xutils.common.util.DensityUtil.dip2px(120), org.xutils.common.util.DensityUtil.dip2px(80))
                .setCircular(false)//设置是否是圆形显示, 多选配置
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置ImageView的scaleType, 多选配置
                .setFailureDrawableId(R.mipmap.tupianfail)//设置加载失败后的图片ID, 多选配置
                .build();

    }

    /**
     * 压缩图片 文件大小 大于 ? kb
     */
    public static File compressImage2(Bitmap image, String fileAbsoluteName, int compressLimitLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality, starting at 100 and lowered by 10 on each pass of the loop below.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Sizes use integer division by 1024, so with a limit of 200 a 205,800-byte output counts
        // as 200 KB and ends the loop; at most ten passes run, since quality stops at 0 even if
        // the file is still over the limit.
        while (baos.toByteArray().length / 1024 > compressLimitLength && options > 0) {    //循环判断如果压缩后图片是否大于limit kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int l = baos.toByteArray().length / 1024;
        }
        //将压缩后的图片保存的本地上指定路径中
        File file = new File(fileAbsoluteName);
        // A missing folder or write error is only printed, and the File object is returned anyway.
        try {
            FileOutputStream fos = new FileOutputStream(file);

            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        // The source bitmap is recycled here, so callers must not draw or reuse it after this
        // call.
        recycleBitmap(image);
        return file;
    }


    /**
     * 压缩图片 文件大小 小于 ? kb
     */
    public static File compressImage(Bitmap image, String fileName, int compressLimitLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > compressLimitLength && options > 0) {    //循环判断如果压缩后图片是否大于limit kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int l = baos.toByteArray().length / 1024;
        }
        // Unlike compressImage2, the output goes into a cmsh folder under the app's external files
        // directory and takes only a file name.
        String path = ContextUtil.context.getExternalFilesDir("").getAbsolutePath();
        File dir = new File(path, "cmsh");//定义目录
        // mkdir makes just this one folder, since the parent is the app's own files directory.
        if (!dir.exists()) {//判断文件是否存在
            dir.mkdir();
        }
        File file = new File(dir.getAbsoluteFile(), fileName);
        //将压缩后的图片保存的本地上指定路径中
        try {
            FileOutputStream fos = new FileOutputStream(file);

            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        recycleBitmap(image);
        return file;
    }

    /**
     * Varargs helper that skips null and already recycled bitmaps, so it may be called twice on
     * the same bitmap.
     */
    private static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * 上传头像
     */
    public static void uploadFile(final Callback.CommonCallback<String> commonCallback, final Context context, File file, final String username, final ImageView imageView, final ImageOptions options) {
        // The request is built in order: URL, cache age of 1000 * 5, a User-Agent header, an
        // X-Token header only when a login token is stored, then the multipart body with the
        // username and the JPEG file.
        RequestParams params = new RequestParams(URLEnum.updateImg.getUrl());
        //设置缓存时间
        params.setCacheMaxAge(1000 * 5);
        //设置请求头
        params.addHeader("User-Agent", "Android");

        String token = SharedPreferencesUtil.getValString(ContextUtil.context, Constants.spLoginInfo, "token");

        if (!StringUtil.isEmpty(token)) {
            params.addHeader("X-Token", token);
        }
        params.addBodyParameter("username", username);
        params.setMultipart(true);
        //使用multipart表单上传文件
        params.addBodyParameter("file", file, "image/jpeg");
        // The caller's commonCallback gets onSuccess only with a non-empty image URL; onError,
        // onCancelled and onFinished are forwarded as they come.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("head", "服务器回复 result: " + result);
                try {
                    // A body that is not valid JSON is only printed, so the caller's onSuccess is
                    // not called, though onFinished still is.
                    JSONObject js = new JSONObject(result);
                    int code = js.optInt("code");
                    Log.e("head", "code: " + code);
                    // Code 0 means the upload failed and -1 means a server error; any other code
                    // is read as success.
                    if (code == 0) {
                        ToastUtil.show("上传头像失败");
                    } else if (code == -1) {
                        ToastUtil.show("服务器错误");
                    } else {
                        // The data field is read as a string and parsed again as its own JSON
                        // object to reach headUrl.
                        JSONObject js2 = new JSONObject(js.optString("data"));
                        String url = StringUtil.parseStr(js2.optString("headUrl"));
                        Log.e("head", "url: " + url);
                        // The new avatar is shown in the given view with the given options before
                        // the caller hears of the URL.
                        if (!StringUtil.isEmpty(url)) {
                            ImageUtilXutils.displayImage(imageView, url, options);
                            commonCallback.onSuccess(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // xUtils reports network and HTTP failures here, and the caller's onError follows
                // the toast.
                ToastUtil.show("上传头像失败");
                Log.e("head", "error: " + ex.getMessage());
                commonCallback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                commonCallback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                commonCallback.onFinished();
            }
        });

    }
}
