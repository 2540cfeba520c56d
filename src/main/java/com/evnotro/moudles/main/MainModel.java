package com.evnotro.moudles.main;

import android.content.Context;

import com.evnotro.base.BaseModel;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.config.Constants;

/**
 * Besides BaseModel's requests and stored login data, keeps the unread message count shown on the
 * notify tab.
 */
public class MainModel extends BaseModel {

    /**
     * 未读消息数量；从未保存过时为0
     */
    public int getMsgNumFromSp(Context context) {
        // Any negative value read back becomes 0, so the badge never shows a negative count.
        int num = SharedPreferencesUtil.getValInt(context, Constants.msg_set, "msgNum");
        return num < 0 ? 0 : num;
    }

    public void saveMsgNumToSp(Context context, int num) {
        // Stored as given; only the read clamps negatives.
        SharedPreferencesUtil.saveInt(context, Constants.msg_set, "msgNum", num);
    }
}
