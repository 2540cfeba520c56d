/*
 * Confirmation DialogFragment configured by chained setters before show. The setters only store
 * fields; onCreateView reads them once to fill the title, message and buttons from
 * common_color_confirm_dialog, and onStart sizes the window and applies outside-touch cancelling.
 * Setters called after the view exists do not change what is shown. Each button dismisses the
 * dialog first, then calls its listener if one was set.
 */
package com.evnotro.common.custview.commondialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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
 * 可设置确定按钮颜色的确认框, 其余同 ConfirmDialog
 * 用法: ColorConfirmDialog.newInstance(false).setMargin(30).setOutCancel(false).setTitle("提示").setMsg("...")
 * .setOkButtonName("确定").setOkButtonColor(Color.BLUE).setOkButtonLisenner(..).setCanceButtonVisible(true).setCanceButtonName("取消")
 * .setCancelButtonLisenner(..).show(getSupportFragmentManager());
 * newInstance 的参数为 true 时内容按 html 解析(可带颜色标签), false 为纯文本
 * 点击任一按钮先关闭对话框, 再回调对应的监听
 */
public class ColorConfirmDialog extends DialogFragment {

    /**
     * Converted to pixels in onStart and taken off both sides; 0 gives a dialog as wide as the
     * screen.
     */
    private int margin;              // 对话框左右边距(dp)
    /**
     * Applied in two places: setOutCancel sets the fragment's cancelable flag at once, and onStart
     * applies canceled-on-touch-outside to the dialog.
     */
    private boolean outCancel = true; // 点击外部/返回键是否可关闭
    private boolean isHtml;          // 内容是否按html解析
    /**
     * Boxed so that null keeps the layout's own color.
     */
    private Integer okButtonColor;   // 确定按钮文字颜色, null为默认
    private String title;
    private String msg;
    private String okButtonName;
    private String cancelButtonName;
    private boolean cancelButtonVisible = true;
    private View.OnClickListener okButtonLisenner;
    private View.OnClickListener cancelButtonLisenner;

    public static ColorConfirmDialog newInstance(boolean isHtml) {
        ColorConfirmDialog dialog = new ColorConfirmDialog();
        dialog.isHtml = isHtml;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_color_confirm_dialog, container, false);
        TextView txtTitle = view.findViewById(R.id.color_confirm_dialog_title);
        TextView txtMsg = view.findViewById(R.id.color_confirm_dialog_msg);
        TextView btnOk = view.findViewById(R.id.color_confirm_dialog_ok);
        TextView btnCancel = view.findViewById(R.id.color_confirm_dialog_cancel);
        View divider = view.findViewById(R.id.color_confirm_dialog_divider);

        // A null or empty title removes the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        // A null message shows empty text; isHtml matters only when there is a message.
        if (msg == null) {
            txtMsg.setText("");
        } else if (isHtml) {
            txtMsg.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtMsg.setText(msg);
        }
        // Empty names keep whatever text the layout declares.
        if (!TextUtils.isEmpty(okButtonName)) {
            btnOk.setText(okButtonName);
        }
        if (okButtonColor != null) {
            btnOk.setTextColor(okButtonColor);
        }
        if (!TextUtils.isEmpty(cancelButtonName)) {
            btnCancel.setText(cancelButtonName);
        }
        // The divider follows the cancel button, so no stray line remains when only the ok button
        // shows.
        btnCancel.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
        divider.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes first, so a listener that opens another dialog or finishes the
                // activity runs while this one is already closing.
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
        // Without a dialog there is no window to size, so setup stops here.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The margin in dp is rounded to px and doubled for both sides; margin 30 at density 3
            // gives (int)(90.5) = 90 px, so a 1080 px wide screen gets a 900 px wide dialog.
            params.width = dm.widthPixels - 2 * (int) (margin * dm.density + 0.5f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public ColorConfirmDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public ColorConfirmDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        // When false, the back key no longer closes the dialog either.
        setCancelable(outCancel);
        return this;
    }

    public ColorConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorConfirmDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public ColorConfirmDialog setOkButtonName(String okButtonName) {
        this.okButtonName = okButtonName;
        return this;
    }

    /**
     * Takes a color int such as Color.BLUE, not a resource id.
     */
    public ColorConfirmDialog setOkButtonColor(int color) {
        this.okButtonColor = color;
        return this;
    }

    public ColorConfirmDialog setOkButtonLisenner(View.OnClickListener okButtonLisenner) {
        this.okButtonLisenner = okButtonLisenner;
        return this;
    }

    public ColorConfirmDialog setCanceButtonVisible(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public ColorConfirmDialog setCanceButtonName(String cancelButtonName) {
        this.cancelButtonName = cancelButtonName;
        return this;
    }

    public ColorConfirmDialog setCancelButtonLisenner(View.OnClickListener cancelButtonLisenner) {
        this.cancelButtonLisenner = cancelButtonLisenner;
        return this;
    }

    public ColorConfirmDialog show(FragmentManager manager) {
        // The tag is the current time in ms, so shows made at different moments get different
        // tags.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
