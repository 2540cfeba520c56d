/*
 * Stores any Serializable object in SharedPreferences and reads it back. saveObject2Sp runs Java
 * serialization to bytes, turns each byte into one character through ISO-8859-1, URL-encodes that
 * text as UTF-8, and writes it into a preferences file named by the key, using the same key as the
 * entry name. getObjectFromSp reverses the same steps in the opposite order.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 保存一个对象至SharedPreferences;
 */
public class SharedPreferencesSaveObjectUtil {


    /**
     * Preferences 保存对象;
     */
    public static void saveObject2Sp(Context context, String key, Object object) throws IOException {
        String fooObjectStr = serialize(object);
        saveObject(context, key, fooObjectStr);
    }

    /**
     * Preferences 获取对象;
     */
    public static Object getObjectFromSp(Context context, String key) throws IOException, ClassNotFoundException {
        // Returns null without deserializing when nothing was saved under this key, or when the
        // stored text counts as empty for StringUtil.isEmpty.
        String objStr = getObject(context, key);
        if (StringUtil.isEmpty(objStr)) {
            return null;
        }
        return deSerialization(objStr);
    }

    private static String serialize(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // ISO-8859-1 maps every byte value 0 to 255 to exactly one character, so deSerialization
        // can rebuild the same bytes with getBytes("ISO-8859-1"). URL encoding then replaces
        // non-ASCII and control characters with %XX escapes before storage.
        String f = baos.toString("ISO-8859-1");
        // 编码转换;
        String c = URLEncoder.encode(f, "UTF-8");
        oos.close();
        baos.close();
        return c;
    }

    private static Object deSerialization(String str) throws IOException, ClassNotFoundException {
        String IntentStrRedo = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(IntentStrRedo.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object ll = ois.readObject();
        ois.close();
        bais.close();
        System.currentTimeMillis();
        return ll;
    }

    private static void saveObject(Context context, String key, String strJson) {
        if (StringUtil.isEmpty(strJson)) {
            return;
        }
        // The key names both the preferences file and the entry inside it, so each saved object
        // gets its own file, and getObject must open the file the same way.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, strJson);
        et.commit();
    }

    private static String getObject(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String strJson = sp.getString(key, null);
        return strJson;
    }

}
