/*
 * Keeps one loading dialog for the whole app. showLoading builds a non-cancelable dialog from the
 * loading_view layout on the given Activity, and hideLoading dismisses it and clears every
 * reference. mContext records which screen owns the current dialog: a repeat call from that screen
 * only updates the text, while a call from another screen first closes the old dialog. Finishing
 * or destroyed activities are skipped on both paths.
 */
package com.evnotro.baselibrary.custview.loadingview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnotro.R;

/**
 * 全局加载框(单例): 一个带 ProgressBar 和提示文字的对话框
 */
public class LoadingView {

    /**
     * volatile so the double-checked getInstance sees a fully built object.
     */
    private static volatile LoadingView instance;

    private Dialog mDialog;
    private TextView mMessage;
    private Context mContext;

    private LoadingView() {
    }

    public static LoadingView getInstance() {
        if (instance == null) {
            synchronized (LoadingView.class) {
                if (instance == null) {
                    instance = new LoadingView();
                }
            }
        }
        return instance;
    }

    /**
     * 显示加载框; 同一个界面上再次调用只更新提示文字
     */
    public void showLoading(Context context, String message) {
        // Nothing is shown for a null context or for an activity that is finishing or destroyed.
        if (context == null || isFinishing(context)) {
            return;
        }
        if (mDialog != null && mDialog.isShowing() && mContext == context) {
            setMessage(message);
            return;
        }
        // Closes a dialog owned by another screen, or one no longer showing, before a new one is
        // built.
        hideLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.loading_view, null);
        mMessage = (TextView) view.findViewById(R.id.loading_view_message);
        setMessage(message);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Stored before show so a later hideLoading knows the owner; reset below if show throws.
        mContext = context;
        try {
            mDialog.show();
        } catch (Exception e) {
            // 界面已关闭(窗口令牌失效)时不再显示
            mDialog = null;
            mContext = null;
        }
    }

    public void hideLoading() {
        if (mDialog != null) {
            try {
                // dismiss is skipped once the owner has gone away; the fields are still cleared so
                // the next showLoading starts fresh.
                if (mDialog.isShowing() && !isFinishing(mContext)) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                // 所在界面已销毁, 窗口随之移除
            }
        }
        mDialog = null;
        mMessage = null;
        mContext = null;
    }

    private void setMessage(String message) {
        if (mMessage == null) {
            return;
        }
        // A null or empty message hides the text line, leaving only the progress indicator.
        if (TextUtils.isEmpty(message)) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(message);
        }
    }

    private static boolean isFinishing(Context context) {
        // Contexts that are not Activities are never treated as finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
