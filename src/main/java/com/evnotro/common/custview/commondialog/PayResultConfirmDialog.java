/*
 * Shows a centered payment-result dialog: a glyph chosen by the success flag, a message, an OK
 * button and an optional cancel button. Setters store fields, onCreateView reads them to fill the
 * layout and wire the buttons, and onStart sizes the window. Setters called after the view is
 * built therefore do not change it. A button click dismisses the dialog and then forwards the
 * click to the matching listener when one is set.
 */
package com.evnotro.common.custview.commondialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evnotro.R;

/**
 * 支付结果框: 成功/失败图标、结果文字、确定/取消两个按钮
 * 用法: PayResultConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setImage(true).setMsg("支付成功")
 * .setOkButtonName("确定").setOkButtonLisenner(..).setCanceButtonVisible(true).setCanceButtonName("取消")
 * .setCancelButtonLisenner(..).show(getSupportFragmentManager());
 * 点击任一按钮先关闭对话框, 再回调对应的监听
 */
public class PayResultConfirmDialog extends DialogFragment {

    private int margin;              // 对话框左右边距(dp)
    private boolean outCancel = true; // 点击外部/返回键是否可关闭
    private boolean success = true;   // 图标: true 成功, false 失败
    private String msg;
    private String okButtonName;
    private String cancelButtonName;
    private boolean cancelButtonVisible = true;
    private View.OnClickListener okButtonLisenner;
    private View.OnClickListener cancelButtonLisenner;

    public static PayResultConfirmDialog newInstance() {
        return new PayResultConfirmDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; this must happen in onCreate, before DialogFragment builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_pay_result_confirm_dialog, container, false);
        // The result "image" is a TextView, so success and failure are drawn as a text glyph with
        // its own text color, not as a drawable.
        TextView imgResult = view.findViewById(R.id.pay_result_dialog_image);
        TextView txtMsg = view.findViewById(R.id.pay_result_dialog_msg);
        TextView btnOk = view.findViewById(R.id.pay_result_dialog_ok);
        TextView btnCancel = view.findViewById(R.id.pay_result_dialog_cancel);
        View divider = view.findViewById(R.id.pay_result_dialog_divider);

        // success defaults to true, so a dialog built without setImage shows the success glyph.
        if (success) {
            imgResult.setText("✔");
            imgResult.setTextColor(0xFF43A047);
        } else {
            imgResult.setText("✖");
            imgResult.setTextColor(0xFFE53935);
        }
        txtMsg.setText(msg == null ? "" : msg);
        // Empty or null names keep the label text defined in the layout.
        if (!TextUtils.isEmpty(okButtonName)) {
            btnOk.setText(okButtonName);
        }
        if (!TextUtils.isEmpty(cancelButtonName)) {
            btnCancel.setText(cancelButtonName);
        }
        // One flag controls both the cancel button and its divider.
        btnCancel.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
        divider.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the dialog goes away whether or not a listener exists; the
                // listener then receives the clicked view.
                dismiss();
                if (okButtonLisenner != null) {
                    okButtonLisenner.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelButtonLisenner != null) {
                    cancelButtonLisenner.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog, as when the fragment is used as a plain view, there is no window to
        // adjust.
        if (getDialog() == null) {
            return;
        }
        // Applied here because the dialog has been created by the time onStart runs.
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Clearing the window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Width is the screen width minus twice the margin, with dp rounded to px. Margin 20
            // at density 2.75 gives 55 px per side, so a 1080 px screen yields 970 px.
            params.width = dm.widthPixels - 2 * (int) (margin * dm.density + 0.5f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public PayResultConfirmDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public PayResultConfirmDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        // Also controls whether the back key cancels the dialog, applied at once by
        // DialogFragment.
        setCancelable(outCancel);
        return this;
    }

    public PayResultConfirmDialog setImage(boolean success) {
        // Read only in onCreateView, so it must be set before the view is built.
        this.success = success;
        return this;
    }

    public PayResultConfirmDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public PayResultConfirmDialog setOkButtonName(String okButtonName) {
        this.okButtonName = okButtonName;
        return this;
    }

    public PayResultConfirmDialog setOkButtonLisenner(View.OnClickListener okButtonLisenner) {
        this.okButtonLisenner = okButtonLisenner;
        return this;
    }

    public PayResultConfirmDialog setCanceButtonVisible(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public PayResultConfirmDialog setCanceButtonName(String cancelButtonName) {
        this.cancelButtonName = cancelButtonName;
        return this;
    }

    public PayResultConfirmDialog setCancelButtonLisenner(View.OnClickListener cancelButtonLisenner) {
        this.cancelButtonLisenner = cancelButtonLisenner;
        return this;
    }

    public PayResultConfirmDialog show(FragmentManager manager) {
        // A timestamp tag keeps tags distinct between shows.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
