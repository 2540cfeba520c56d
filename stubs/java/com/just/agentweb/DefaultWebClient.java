package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * Stand-in for com.just.agentweb:agentweb (not served by any registry here): only the members this app
 * calls. Decides what a link that is not http(s) does: open the app that handles it (asking the user
 * first with ASK), or, when no app does and unknown links are intercepted, nothing.
 */
public class DefaultWebClient {

    /**
     * Only ASK here; AgentWeb also has DERECT and DISALLOW.
     */
    public enum OpenOtherPageWays {
        /** ask the user before leaving for another app */
        ASK
    }

    private final Activity activity;
    private final OpenOtherPageWays ways;
    private final boolean interceptUnkownUrl;

    DefaultWebClient(Activity activity, OpenOtherPageWays ways, boolean interceptUnkownUrl) {
        this.activity = activity;
        this.ways = ways;
        this.interceptUnkownUrl = interceptUnkownUrl;
    }

    /** @return true when the web view must not load url itself */
    boolean handleUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        final Intent intent;
        try {
            if (lower.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (URISyntaxException e) {
            Log.w("DefaultWebClient", "bad url " + url, e);
            return interceptUnkownUrl;
        }
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return interceptUnkownUrl;
        }
        if (ways == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您需要离开当前页面，前往其他应用吗？")
                    .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            activity.startActivity(intent);
        }
        return true;
    }
}
