/*
 * Shows or hides the soft keyboard after a delay by posting messages to one shared Handler, which
 * calls the private show or close method when each message arrives. The context or activity is
 * kept in static fields rather than in the message, so a pending message uses whatever the latest
 * call stored.
 */
package com.evnotro.common.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘控制显示和隐藏的一个辅助类
 */
public class InputMethodUtil {
    public static Context mContext;
    private static Activity acontext;
    /**
     * Created without a Looper, so it runs messages on the thread that first loads this class;
     * what 1 means show and what 2 means close.
     */
    public static Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View v = (View) msg.obj;
                showInput(mContext, v);
            } else if (msg.what == 2) {
                closeInput(acontext);
            }
        }
    };

    /**
     * 延时显示键盘
     * @param context
     * @param v
     * @param deltime
     */
    public static void showInputMethod(Context context, View v, long deltime) {
        mContext = context;
        Message message = inputHandler.obtainMessage();
        message.what = 1;
        message.obj = v;
        // With deltime 0 the message still goes through the queue and runs on a later loop pass,
        // not inside this call.
        inputHandler.sendMessageDelayed(message, deltime);
    }

    /**
     * 显示键盘
     * @param context
     * @param v
     */
    private static void showInput(Context context, View v) {
        try {
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.showSoftInput(v, 0);
        }catch (Exception e){
            Log.d("InputMethodUtil","关闭输入法异常"+e.getMessage());
        }
    }

    /**
     * 延时隐藏键盘
     */
    public static void closeInputMethod(Activity activity, long deltime){
        acontext = activity;
        Message message = inputHandler.obtainMessage();
        message.what = 2;
        inputHandler.sendMessageDelayed(message,deltime);
    }

    private static void closeInput(Activity activity){
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null; the resulting exception is
            // caught and only logged.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            Log.d("InputMethodUtil","关闭输入法异常"+e.getMessage());
        }
    }
}
