/*
 * Writes crash reports as time-stamped text files under cmsh/crash in the app's external files
 * directory, and deletes old ones. writeCrashLogToSDCard needs ContextUtil.init to have run first,
 * because it reads that static context. clearcrashLogFile runs on its own thread. It reads the
 * yyyyMMdd_HHmmss stamp from the start of each file name and deletes files that
 * DateUtil.getEarlyGapDays reports as at least Constants.crashLogRestoreDays old. deleteFile
 * removes the entries of a directory whose names start with a given prefix.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evnotro.config.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

public class FileUtil {

    /**
     * 判断是否有sd卡
     *
     * @return
     */
    public static boolean isHaveSDCard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 写入崩溃日志
     *
     * @param message
     */
    public static void writeCrashLogToSDCard(String message) {

        File sdCardparent = new File(ContextUtil.context.getExternalFilesDir("").getAbsolutePath());

        // mkdirs also creates any missing parent folders of cmsh/crash.
        File sdCardFile = new File(sdCardparent, "cmsh/crash");
        if (!sdCardFile.exists()) {
            sdCardFile.mkdirs();
        }

        // The file name only goes down to the second. Two crashes in the same second share one
        // file, and the stream opened below does not append, so it replaces the file's contents.
        String dateSimpleString = DateUtil.getNowDateSimpleString();
        File file = new File(sdCardFile.getAbsoluteFile(), dateSimpleString + ".txt");//新建一个文件
        Log.e("crash", "文件路径：" + file.getAbsolutePath());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] bytes = message.getBytes();//将String转换为byte[]
        try {
            fos.write(bytes, 0, bytes.length);
            fos.flush();//清空缓存区
            fos.close();//关闭输出流
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("crash", "写入成功");
    }

    public static void deleteFile(String path, String type) {
        try {
            File mfile = new File(path);
            // Paths that are not directories are ignored.
            if (mfile.isDirectory()) {

                File[] files = mfile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        Log.e("filedelete", name);
                        // Only the name is matched, not the full path. Subfolders are not
                        // searched, but a subfolder whose name matches is passed to delete.
                        if (name.startsWith(type)) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FileUtil", e.getMessage());
        }
    }


    //清除 crash 日志（只保留最近 crashLogRestoreDays 天的数据）这里是在子线程进行的
    public static void clearcrashLogFile(Context context) {
        // Listing and deleting run on a new thread, so the caller is not held up.
        new Thread(new Runnable() {
            public void run() {
                int restroreActZipDays = Constants.crashLogRestoreDays;
                // This reads the app-specific external files path that writeCrashLogToSDCard
                // writes to.
                String crashLogPath = context.getExternalFilesDir("").getAbsolutePath() + "/cmsh/crash";
                File crashLof = new File(crashLogPath);
                // 该文件夹下的所有文件
                File[] crashLogFiles = crashLof.listFiles();
                if (crashLogFiles != null) {
                    for (File f : crashLogFiles) {
                        String fileName = f.getName();
                        // The first 15 characters are the stamp written by writeCrashLogToSDCard.
                        String nowDate = fileName.substring(0, 15);
                        try {
                            // With 7 days kept, a file stamped 10 days earlier in the same year is
                            // deleted, and a file from any earlier year is always deleted.
                            if (DateUtil.getEarlyGapDays(context, "yyyyMMdd_HHmmss", restroreActZipDays, nowDate)) {
                                Log.e("crashlog", "删除文件：" + fileName);
                                f.delete();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }
}
