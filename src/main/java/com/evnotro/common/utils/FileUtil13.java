/*
 * Builds paths for app files and deletes files and folders. createLocalFileRestroePath uses the
 * shared external storage root before Android 10 and the app-specific external files directory
 * from Android 10 on, and can create the folder. geneFile and geneSimpleFile join a file name onto
 * that folder, and geneSimpleFile adds a time stamp from generateFileName before the name.
 * delAllFile and delFolder call each other to empty and then remove a folder tree.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 适配Android 10 及以上
 */

public class FileUtil13 {
    private static final String TAG="FileUtil13";
    /**
     * 直接根据 context 和 folderName 拼接获得文件夹路径 例如 Android\data\com.evnotro.open\files\files\olddata
     * @param c
     * @param folderName
     * @param mkDir
     * @return
     */
    public static String createLocalFileRestroePath(Context c, String folderName, boolean mkDir)
    {
        String filePath="";
        try {
            // Build.VERSION_CODES.Q is Android 10. From that version on, paths go under the app's
            // own external files directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                filePath = Environment.getExternalStorageDirectory() + "/" + folderName;
            } else {
                String absolutePath = c.getExternalFilesDir("").getAbsolutePath();
                filePath = absolutePath + "/" + folderName;
            }
            if(mkDir) {
                File file = new File(filePath);
                if(!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            // If an exception occurs, the method still returns the path built so far, or "" if
            // nothing was built yet.
            Log.e(TAG,": ");
        }
        return filePath;
    }

    // 根据模块，生成不同的文件名。 文件后缀名
    public static String generateFileName(String type) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmsss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        // The type is added as it stands, so the caller must include the dot: ".txt" gives the
        // stamp followed by ".txt".
        return str + type;
    }

    //生成文件路径

    /**
     * 生成简单文件名  newtime（yyyyMMddHHmmsss）+自己的名字
     * @param c
     * @param type
     * @param name
     * @return
     */
    public static String geneSimpleFile(Context c, String type, String name) {
        // Only the folder is created. The file itself is not; the method just returns its path.
        String filePath = createLocalFileRestroePath(c, type, true);
        String newFileName=generateFileName(name);
        File dir = new File(filePath, newFileName);
        return dir.getAbsolutePath();
    }
    public static String geneFile(Context c, String type, String name) {
        String filePath = createLocalFileRestroePath(c, type, true);
        File dir = new File(filePath, name);
        return dir.getAbsolutePath();
    }

    /**
     * 本地文件删除
     *
     * @param filePath
     * @return
     */
    public static boolean deleteLocalFile(String filePath) {
        try {
            // A null or empty path also returns true. The result is false only when an exception
            // is thrown, not when nothing was deleted.
            if (!StringUtil.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        Log.i(TAG, "删除文件夹：" + filePath);
                        // File.delete removes a folder only when it is empty, and its result is
                        // not checked here.
                        file.delete();
                    }
                    if (file.isFile()) {
                        Log.i(TAG, "删除文件：" + filePath);
                        file.delete();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return false;
        }

    }


    public void delFolder(String folderPath) {
        try {
            // The contents are removed first because File.delete will not remove a folder that
            // still has files in it.
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }


    public void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // list returns bare names, so each full path is built again. The separator check avoids a
        // doubled separator.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete(); //删除里面的文件
            }
            if (temp.isDirectory()) {
                // The folder is emptied depth-first. delFolder then calls delAllFile again on the
                // emptied folder before deleting it.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }
}
