/*
 * Stores lists in SharedPreferences as Gson JSON strings. Each tag names its own preferences file
 * and is also the key inside it, so a tag holds exactly one list. setDataList overwrites the
 * stored list, getDataList reads it back with a caller-given Type, and savaDataOne reads, appends
 * one item and writes the whole list again. An empty string stands for an empty list, and reading
 * one gives a new empty ArrayList.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: SharedPreferences 存放list通用类
 */

public class SharedPreferencesSaveListUtil {
    /**
     * 将list转成json格式存到sp中
     */
    public static <T> void setDataList(Context context, String tag, List<T> list) {

        if (null == list) {
            return;
        }

        // An empty list is stored as an empty string rather than "[]", and getDataList reads that
        // back as an empty list.
        if (list.size() == 0) {
            saveJsonString(context.getApplicationContext(), tag, "");
            return;
        }

        // 转换成json数据，再保存
        Gson gson = new Gson();
        String strJson = gson.toJson(list);
        if (StringUtil.isEmpty(strJson)) {
            return;
        }
        saveJsonString(context.getApplicationContext(), tag, strJson);
    }

    public static <T> void ClearDataList(Context context, String tag, List<T> list) {

        if (null == list) {
            return;
        }

        // The stored list is cleared only when the passed list has zero or one item; any longer
        // list leaves the stored data as it is.
        if (list.size() == 1 || list.size() == 0) {
            saveJsonString(context.getApplicationContext(), tag, "");
        }
    }

    /**
     * 将 json 格式数据读取出来
     */
    public static <T> List<T> getDataList(Context context, String tag, Type type) {
        List<T> datasList = null;
        String strJson = getJsonString(context.getApplicationContext(), tag);
        // Both a missing key and an empty string give a new, modifiable empty list instead of
        // null.
        if (StringUtil.isEmpty(strJson)) {
            datasList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            datasList = gson.fromJson(strJson, type);
        }
        return datasList;
    }

    /**
     * 保存一个数据
     */
    public static <T> void savaDataOne(Context context, String tag, T data) {
        if (null == data) {
            return;
        }
        List<T> datasList = null;
        String strJson = getJsonString(context, tag);
        if (StringUtil.isEmpty(strJson)) {
            datasList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            datasList = gson.fromJson(strJson, new TypeToken<List<T>>() {
            }.getType());
        }
        // The new item goes at the end, and the whole list is serialized and saved again, so each
        // call costs time in proportion to the stored list.
        datasList.add(data);
        setDataList(context, tag, datasList);

    }

    // 保存传进来的json格式的字符串
    private static void saveJsonString(Context context, String tag, String strJson) {
        // Mode 0 is Context.MODE_PRIVATE, and commit writes to disk synchronously before
        // returning.
        SharedPreferences sharedp = context.getSharedPreferences(tag, 0);
        SharedPreferences.Editor editor = sharedp.edit();
        editor.putString(tag, strJson);
        editor.commit();
    }

    // 获得json数据
    private static String getJsonString(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, 0);
        String result = sharedPreferences.getString(tag, null);
        return result;
    }

}
