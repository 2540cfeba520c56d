/*
 * Static helpers that read and write single string, int and boolean values in a named private
 * SharedPreferences file. Every method opens the file through the application context rather than
 * the caller's context. Every method is synchronized on the class, so two calls through this class
 * never run at the same time. Writes use commit, which blocks until the value is written.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public synchronized static void saveString(Context context,String storageName, String key, String val) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putString(key, val);
        e.commit();
    }

    public synchronized static void saveInt(Context context,String storageName, String key, int val) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putInt(key, val);
        e.commit();
    }

    /**
     * Despite the saveInt name, this overload takes a boolean and stores it with putBoolean. Java
     * picks it whenever the last argument is a boolean, and getValBoolean reads the value back.
     */
    public synchronized static void saveInt(Context context,String storageName, String key, boolean val) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putBoolean(key, val);
        e.commit();
    }

    public synchronized static String getValString(Context context,String storageName, String key) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, not null.
        return s.getString(key, "");
    }

    public synchronized static int getValInt(Context context,String storageName, String key) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        // A missing key yields -1, so a stored -1 looks the same as no value. getValIntDefault
        // lets the caller choose another default.
        return s.getInt(key, -1);
    }

    public synchronized static int getValIntDefault(Context context,String storageName, String key, int defaut) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        return s.getInt(key, defaut);
    }

    public synchronized static boolean getValBoolean(Context context,String storageName, String key) {
        SharedPreferences s = context.getApplicationContext().getSharedPreferences(storageName,
                Context.MODE_PRIVATE);
        // A missing key yields false.
        return s.getBoolean(key, false);
    }

}
