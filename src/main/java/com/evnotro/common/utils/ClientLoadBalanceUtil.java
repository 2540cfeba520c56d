/*
 * Builds a weighted, shuffled list of server addresses from stored load-balance rows and hands
 * them out one after another in a loop. initGlobalAvalableServerIps reads the rows through the
 * DAO, keeps the first row's version code and passes the rows to setGlobleAvalableServerIps. That
 * method adds each row whose flag is 1 as many times as its load rate, then publishes the list and
 * its size. getOneAvalableServerIP returns Constants.SERVER_URL when auto-find is off, while the
 * list is being rebuilt, or when the list is empty.
 */
package com.evnotro.common.utils;

import android.content.Context;
import android.util.Log;

import com.evnotro.common.bean.clientloadbalance.AvalableServerIP;
import com.evnotro.config.Constants;
import com.evnotro.open.db.bean.ClientLoadBalance;
import com.evnotro.open.db.dao.ClientLoadBalanceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientLoadBalanceUtil {
    public static final String TAG = "ClientLoadBalanceUtil";
    /**
     * Starts at 100 and is replaced by the version code of the first stored row once rows are
     * loaded.
     */
    public static Integer versionCode = 100;//负载信息的版本号

    public static List<AvalableServerIP> AvalableGlobleServerIPs = null;//全局可用的服务器地址列表,这些不可以手动设置或乱动！！
    //防止第一次没初始化完，就调用了
    public static boolean is_setGlobleAvalableServerIps = false;//是否正在设置 全局服务器列表
    /**
     * The getter checks this cached size rather than the list itself, so the size must change
     * together with the list.
     */
    public static int AvalableGlobleServerIPsSize = 0;

    public static void initGlobalAvalableServerIps(Context c) {
            try {
            ClientLoadBalanceDao dao = new ClientLoadBalanceDao(c);
            List<ClientLoadBalance> list = dao.queryAll();
            if (!ListUtil.isEmpty(list)) {
                versionCode = list.get(0).getVersionCode();
                setGlobleAvalableServerIps(list);
            } else {
                Log.e(TAG, "initGlobalAvalableServerIps: 本地服务器列表为空");
            }
        } catch (Exception e) {
            Log.e(TAG, "initGlobalAvalableServerIps: " + e.getMessage());
        }
    }

    public static void setGlobleAvalableServerIps(List<ClientLoadBalance> list) {
        Log.d(TAG, "setGlobleAvalableServerIps: " + list.toString());
        is_setGlobleAvalableServerIps = true;
        List<AvalableServerIP> resultList = new ArrayList<>();
        if (!ListUtil.isEmpty(list)) {
            for (ClientLoadBalance c : list) {
                if (c.getFlag() == 1) {
                    AvalableServerIP a = new AvalableServerIP();
                    // The full address is the prefix, the address and the suffix joined with
                    // nothing in between.
                    a.setServerIP(c.getIpPrefix() + c.getIpAdress() + c.getIpSuffix());
                    a.setLoadRate(c.getLoadRate());
                    // The load rate acts as a weight: a rate of 3 adds the same object three
                    // times, so that server comes up three times per full cycle. A rate of 0 or
                    // below adds nothing.
                    int count = a.getLoadRate().intValue();
                    if (count == 1)
                        resultList.add(a);
                    else if (count > 1) {
                        while (count > 0) {
                            resultList.add(a);
                            --count;
                        }
                    }
                }
            }
            // Shuffling makes the cycle order random on each rebuild instead of following the
            // stored row order.
            Collections.shuffle(resultList);
            AvalableGlobleServerIPs = resultList;
            AvalableGlobleServerIPsSize = resultList.size();
            is_setGlobleAvalableServerIps = false;
        }
    }

    /**
     * Position in the cycle, shared by all callers and changed only inside the synchronized
     * getter.
     */
    private static int index = 0;

    //登录地址
    public static synchronized String getOneAvalableServerIP() {
        //不开启时用默认的地址
        if (!Constants.isOpenAutoFindServer) {
            return Constants.SERVER_URL;
        }
        //此时正在重新设置服务器可用地址
        if (is_setGlobleAvalableServerIps) {
            return Constants.SERVER_URL;
        } else if (AvalableGlobleServerIPsSize > 0) {
            // Wraps around at the end and also covers a rebuild that left a shorter list. With
            // size 3, calls return entries 0, 1, 2, 0 and so on.
            if (index >= AvalableGlobleServerIPsSize) {
                index = 0;
            }
            String result = AvalableGlobleServerIPs.get(index).getServerIP();
            ++index;
            Log.d(TAG, "getOneAvalableServerIP: (serverIP)" + result + " index==" + index);
            return result;
        } else {
            return Constants.SERVER_URL;
        }
    }
}
