package com.evnotro.moudles.charge.alipayresource;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝同步支付结果
 * Wraps the map that PayTask.payV2 returns: its "resultStatus", "result" and "memo" entries.
 * "9000" in resultStatus means paid; the final word is the server's order state.
 */
public class PayResult {
    /**
     * Each field stays null when its key is missing or the whole map is null, so callers must
     * allow a null status.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map (no answer from the SDK) leaves all three fields null.
        if (rawResult == null) {
            return;
        }

        // Only these three keys are read, and any other key is ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Missing values print as null. A map holding only resultStatus "9000" gives
        // resultStatus={9000};memo={null};result={null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
