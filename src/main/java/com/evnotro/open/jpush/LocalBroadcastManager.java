/*
 * Delivers intents among receivers registered inside the app process through a singleton that maps
 * each receiver to its filters. sendBroadcast matches the intent's action against those filters
 * while holding the map's lock. It then posts one main-looper task that calls onReceive on each
 * matching receiver with the application context. Because the map is guarded by its own monitor,
 * registering and sending may be called from any thread.
 */
package com.evnotro.open.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内广播：只在本应用内分发，接收者在主线程收到
 */
public final class LocalBroadcastManager {

    private static final Object mLock = new Object();
    private static LocalBroadcastManager mInstance;

    private final Context mAppContext;
    private final Handler mHandler;
    //接收者 -> 它注册的过滤器
    private final Map<BroadcastReceiver, List<IntentFilter>> mReceivers = new HashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        // The global lock makes concurrent first calls share one instance, which keeps the
        // application context of the first caller.
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again adds the filter to its existing list instead of
        // replacing it.
        synchronized (mReceivers) {
            List<IntentFilter> filters = mReceivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>();
                mReceivers.put(receiver, filters);
            }
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            // Removing the receiver drops all of its filters at once.
            mReceivers.remove(receiver);
        }
    }

    /**
     * 发送广播：匹配action的接收者在主线程收到
     *
     * @return 是否有接收者
     */
    public boolean sendBroadcast(final Intent intent) {
        // Targets are copied while the lock is held, so a receiver unregistered before the posted
        // task runs still gets this intent.
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> e : mReceivers.entrySet()) {
                for (IntentFilter f : e.getValue()) {
                    // Only the action is compared; the filter's categories, data and type are not
                    // checked.
                    if (f.matchAction(intent.getAction())) {
                        targets.add(e.getKey());
                        // The break makes a receiver with several matching filters get the intent
                        // only once.
                        break;
                    }
                }
            }
        }
        // When nothing matches, the method returns false and posts nothing.
        if (targets.isEmpty()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver r : targets) {
                    r.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
