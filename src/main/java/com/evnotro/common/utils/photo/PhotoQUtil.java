/*
 * Launches photo capture and gallery picking and turns their results into file paths. The
 * singleton keeps the last capture's path and Uri, so a caller reads currentPhotoPath after the
 * code-2 result. parseApiImagePath handles a gallery result in order: a file path directly, then a
 * readable media-store path, and otherwise a copy streamed into the app's picture directory.
 * createImageFile supplies new files both for capture and for those copies.
 */
package com.evnotro.common.utils.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、相册选图(适配 Android Q 分区存储)
 * 拍照结果以 requestCode 2 返回, 照片文件为 currentPhotoPath, 其共享 Uri 为 currentPhotoUri;
 * 相册选图以 requestCode 1 返回, 用 parseApiImagePath 取得图片文件路径。
 * 文件都放在应用的外部图片目录(getExternalFilesDir(Pictures)), 文件名以 "JPEG_" 开头,
 * 通过 FileProvider(com.evnotro.provider) 分享给相机/裁剪应用。
 */
public class PhotoQUtil {

    private static final String TAG = "PhotoQUtil";
    public static final String AUTHORITY = "com.evnotro.provider";
    public static final int REQUEST_SELECT_PICTURE = 1;
    public static final int REQUEST_TAKE_PICTURE = 2;

    /**
     * volatile makes the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile PhotoQUtil instance;

    /**
     * 最近一次拍照的文件路径
     */
    public String currentPhotoPath;
    /**
     * 最近一次拍照文件的共享 Uri
     */
    public Uri currentPhotoUri;

    private PhotoQUtil() {
    }

    public static PhotoQUtil getInstance() {
        if (instance == null) {
            synchronized (PhotoQUtil.class) {
                if (instance == null) {
                    instance = new PhotoQUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 打开相册选图, 结果以 requestCode 1 返回
     */
    public void dispatchSelectPictureIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType keeps the same Uri and adds the image MIME type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到相册应用");
        }
    }

    /**
     * 拍摄原图: 照片写入新建的 JPEG_ 文件, 结果以 requestCode 2 返回
     */
    public void dispatchTakeLargePictureIntent(Activity activity) {
        File photoFile;
        try {
            // The output file must exist before the camera starts, because the camera writes
            // straight into it.
            photoFile = createImageFile(activity);
        } catch (IOException e) {
            Log.e(TAG, "createImageFile: " + e.getMessage());
            ToastUtil.show("创建图片文件失败");
            // If the file cannot be created, the path and Uri from the previous capture are left
            // as they were.
            return;
        }
        // Both fields are overwritten on each capture, so only the most recent photo can be read
        // back.
        currentPhotoPath = photoFile.getAbsolutePath();
        currentPhotoUri = getFileUri(photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size image to this Uri instead of returning
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        // The grant flags let the camera app write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到相机应用");
        }
    }

    /**
     * 文件的共享 Uri: Android 7.0 起用 FileProvider, 之前用 file://
     */
    public Uri getFileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ContextUtil.context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 取得相册返回图片的文件路径。
     * file:// 直接取路径; content:// 先查媒体库的文件路径, 文件不可直接读取时(分区存储)
     * 把图片复制到应用图片目录, 返回副本路径。
     *
     * @return 图片文件路径, 无法取得时为 null
     */
    public String parseApiImagePath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        if (path != null) {
            File file = new File(path);
            // A media-store path can exist but be unreadable under scoped storage, so it is only
            // returned when readable.
            if (file.exists() && file.canRead()) {
                return path;
            }
        }
        // Each fallback creates a new file, so repeated calls leave separate copies.
        return copyToAppFile(context, uri);
    }

    private String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor, and any query error is logged and turned into
        // null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider lacks the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryDataColumn: " + e.getMessage());
        }
        return null;
    }

    private String copyToAppFile(Context context, Uri uri) {
        try {
            File file = createImageFile(context);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // The resolver can return a null stream; the method then returns null.
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "copyToAppFile: " + e.getMessage());
            return null;
        }
    }

    /**
     * 在应用外部图片目录新建 JPEG_时间_.jpg
     */
    private File createImageFile(Context context) throws IOException {
        // The timestamp only has second precision, but createTempFile adds unique characters, so
        // two files in the same second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // getExternalFilesDir returns null when external storage is unavailable; createTempFile
        // then uses the default temporary directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs();
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
