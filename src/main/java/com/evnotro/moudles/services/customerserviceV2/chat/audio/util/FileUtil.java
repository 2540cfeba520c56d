/*
 * Turns chat audio paths shaped like app-chat/audio/<folder>/<name>.<ext> into durations, local
 * file names and a remote URL, and deletes cached copies. The prefix check in testAudio gates both
 * URL building and deletion. The parsers split on '/' and read the fourth segment, so they expect
 * exactly that depth; most of them log failures and return 0, null or an empty string. Both
 * directory getters resolve to one folder, and deletion removes two differently named files from
 * it.
 */
package com.evnotro.moudles.services.customerserviceV2.chat.audio.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.evnotro.common.utils.FileUtil13;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;

import java.io.File;
import java.util.List;

public class FileUtil {
    private static final String TAG = "FileUtil";

    // 获取输出本地路径audio
    public static String getLocalAudioRestorePath(Context context) {
        String storeSavePath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String audioBase = Environment.getExternalStorageDirectory() + "/audio";
            storeSavePath = audioBase;
        } else {
            String audioBase = context.getExternalFilesDir("").getAbsolutePath() + "/audio";
            storeSavePath = audioBase;
        }

        return storeSavePath;
    }
    public static String getLocalAudioDownloadPath(Context context) {
        String storeSavePath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String audioBase = Environment.getExternalStorageDirectory() + "/audio";
            storeSavePath = audioBase;
        } else {
            String audioBase = context.getExternalFilesDir("").getAbsolutePath() + "/audio";
            storeSavePath = audioBase;
        }
        return storeSavePath;
    }
    /**
     * Worked example: a/b/c/name-25978.amr loses its last four characters and splits into four
     * segments, and the text after the first '-' of the fourth segment gives 25978. Null input, a
     * shallower path, no '-' or a non-number yield 0.
     */
    public static int getAudioSeconds(String content){
        int seconds = 0;
        try {
        // app-chat/audio/previewURL/982b6cedfbfc93e6821edb4a538a48db-25978.amr
            content = content.substring(0,content.length()-4);
            String[] temp = content.split("\\/");
            String time = temp[3].split("-",2)[1];
            seconds = Integer.parseInt(time);

        }catch (Exception e){
            Log.e(TAG,"[格式错误]content=="+content);
            Log.e(TAG,e.getMessage());
        }
        return seconds;
    }
    public static String getAudioLocalFileName(String content){
        String name = null;
        try {
            // app-chat/audio/previewURL/982b6cedfbfc93e6821edb4a538a48db-25978.amr
            char ch = '.';
            // Takes everything from the first '.', so .amr here; with no dot, indexOf gives -1,
            // substring throws and the method returns null.
            String type = content.substring(content.indexOf(ch));
            content = content.substring(0,content.length()-4);
            String[] temp = content.split("\\/");
            // Keeps the part before the first '-', so name-25978.amr becomes name.amr.
            name = temp[3].split("-",2)[0] + type;
        }catch (Exception e){
            Log.e(TAG,"[格式错误]content=="+content);
            Log.e(TAG,e.getMessage());
        }
        return name;
    }
    /**
     * Unlike the parsers above, this has no catch, so a path with fewer than four segments throws
     * to the caller.
     */
    public static String getAudioOSSDownloadFileName(String content){
        //app-chat/audio/previewURL/feb039cf201a45905236095f1128142f.amr
        String[] temp = content.split("\\/");
        String name = temp[3];
        return name;
    }
    public static String getOSSAudioUrlPath(String audioRelativePath){
        //app-chat/audio/previewURL/feb039cf201a45905236095f1128142f.amr
        if(testAudio(audioRelativePath)){
            String outURL = "https://media-bucket.example/" + audioRelativePath;
            return outURL;
        }else{
            return "";
        }

    }
    /**
     * Skips empty or non-audio paths; any exception, including one from the parsers, is only
     * logged.
     */
    public static void deleteLocalAudioFile(Context context,String audioOSSRelativePath){
        try {
            if(StringUtil.isEmpty(audioOSSRelativePath)){
                return;
            }
            if(!testAudio(audioOSSRelativePath)){
                return;
            }

            String path = getLocalAudioRestorePath(context);
            String localFile = getAudioLocalFileName(audioOSSRelativePath);
            FileUtil13.deleteLocalFile(path + File.separator + localFile);

            String ossFile_path = getLocalAudioDownloadPath(context);
            String ossFile_file = getAudioOSSDownloadFileName(audioOSSRelativePath);
            FileUtil13.deleteLocalFile(ossFile_path + File.separator + ossFile_file);

        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }

    }
    public static void deleteLocalAudioFileList(Context context,List<String> audioOSSRelativePathList){
        try {
            if(ListUtil.isEmpty(audioOSSRelativePathList)){
                return;
            }

            // deleteLocalAudioFile catches its own errors, so one bad entry does not stop the
            // rest.
            for(String audioOSSRelativePath : audioOSSRelativePathList){
                deleteLocalAudioFile(context,audioOSSRelativePath);
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }

    }


    /**
     * True for any of four fixed prefixes; null or empty gives false.
     */
    public static boolean testImg(String testTxt){
        if(StringUtil.isEmpty(testTxt)){
            return false;
        }
        if(testTxt.startsWith("app-chat/img")){
            return true;
        }

        if(testTxt.startsWith("[IMG]")){
            return true;
        }

        if(testTxt.startsWith("cmsh-app/img")){
            return true;
        }

        if(testTxt.startsWith("manager-app/img")){
            return true;
        }
        return false;
    }
    public static boolean testAudio(String testTxt){
        if(StringUtil.isEmpty(testTxt)){
            return false;
        }

        if(testTxt.startsWith("app-chat/audio")){
            return true;
        }

        return false;
    }
    public static String getRecordFileName(String filePath){
        String fileName = "";
        try {
            // 语音录制
            String[] temp = filePath.split("\\/");
            String temp2 = temp[temp.length - 1];
            // Drops the last four characters of the last segment, so /x/rec1.amr gives rec1; a
            // null path or a segment under four characters returns an empty string.
            fileName = temp2.substring(0, temp2.length() - 4);

        } catch (Exception e) {
            Log.e(TAG,"[格式错误]filePath=="+filePath);
            Log.e(TAG,e.getMessage());
        }
        return fileName;
    }
}
