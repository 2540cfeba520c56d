package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Stand-in for cn.jiguang.sdk:jpush (push service, not served by any registry here): only the members
 * this app calls. init gives the device a registration id, generated locally once and kept in the
 * app's preferences; before init there is none (""). A custom message reaches the app as a broadcast of
 * ACTION_MESSAGE_RECEIVED with its title, text and extras (JSON) under the EXTRA_ keys.
 */
public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.standin.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "standin.push.title";
    public static final String EXTRA_MESSAGE = "standin.push.message";
    public static final String EXTRA_EXTRA = "standin.push.extras";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REG_ID = "registrationId";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REG_ID, "");
        // The id is made locally and kept in preferences, unlike JPush, whose id comes from its
        // servers after registration.
        if (id.isEmpty()) {
            // 19 hex characters, the length of a JPush registration id
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 19; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            id = sb.toString();
            sp.edit().putString(KEY_REG_ID, id).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registrationId=" + id);
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
    }
}
