/*
 * Converts objects and lists to JSON strings and back with Gson. Null or empty values give "" when
 * writing and null when reading. Each call creates a new Gson.
 */
package com.evnotro.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * GsonUtil
 */
public class GsonUtil {

    /**
     * 将 list 转为json字符串
     * @param <T>
     * @param list
     * @return
     */
    public static <T> String list2JsonStr(List<T> list){
        // Both null and an empty list give "", not "[]".
        if(list == null) {
            return "";
        }else if(list.size() == 0){
            return "";
        }else{
            Gson gson = new Gson();
            String jsonStr = gson.toJson(list);
            return jsonStr;
        }
    }

    /**
     * 将json字符串转为list
     * @param <T>
     * @param jsonStr
     * @return
     */
    public static <T> List<T> jsonStr2List(String jsonStr,Class<T> clazz){
        // An empty string gives null rather than an empty list.
        if (StringUtil.isEmpty(jsonStr)){
            return null;
        }
        List<T> tempList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The input is read as an array and each element is converted with clazz, because a
            // Class<T> on its own cannot describe List<T>. Input that is not an array throws
            // IllegalStateException, which the catch below handles.
            JsonArray jsonArray = parser.parse(jsonStr).getAsJsonArray();
            for (JsonElement el : jsonArray) {
                T ol = gson.fromJson(el, clazz);
                tempList.add(ol);
            }
        } catch (Exception e) {
            // If something fails, the method returns the elements converted before the failure,
            // which may be none.
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * 将 object 转为 json字符串
     * @param obj
     * @return
     */
    public static String obj2JsonStr(Object obj){
        if (obj == null)
            return "";

        Gson gson = new Gson();
        String jsonStr = gson.toJson(obj);
        return jsonStr;
    }

    public static String obj2JsonStrNulls(Object obj){
        if (obj == null) return "";
        // serializeNulls writes null fields as JSON nulls, while obj2JsonStr leaves them out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String jsonStr = gson.toJson(obj);
        return jsonStr;
    }

    public static <T> T jsonStr2Obj(String jsonStr,Class<T> clazz){
        if (StringUtil.isEmpty(jsonStr))
            return null;

        Gson gson = new Gson();
        // Malformed JSON throws Gson's JsonSyntaxException to the caller, because nothing here
        // catches it.
        T obj = gson.fromJson(jsonStr, clazz);
        return obj;
    }


}
