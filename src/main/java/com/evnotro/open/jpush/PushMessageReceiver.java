/*
 * Handles JPush custom-message broadcasts by reading the title, message and extras JSON. When
 * MainActivity.isForeground is set, it forwards the message and extras to MainActivity through the
 * in-process broadcaster. For every custom message it then posts a GiguangMessageEvent on the
 * default EventBus.
 */
package com.evnotro.open.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnotro.common.eventbus.GiguangMessageEvent;
import com.evnotro.moudles.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息接收器：前台时转给主页，并发出消息事件（角标、回执、通知）
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other JPush action, such as a notification opened, is ignored here.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        // The local broadcast is sent only while the main screen reports itself in front, but the
        // EventBus post below happens either way.
        if (MainActivity.isForeground) {
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
        //附加字段中的id：消息回执用
        String id = null;
        if (!ExampleUtil.isEmpty(extras)) {
            try {
                // optString gives "" when the key is absent. Malformed JSON is swallowed and
                // leaves id null, and the event is still posted.
                id = new JSONObject(extras).optString("id");
            } catch (JSONException e) {
            }
        }
        EventBus.getDefault().post(new GiguangMessageEvent(id, title, message));
    }
}
