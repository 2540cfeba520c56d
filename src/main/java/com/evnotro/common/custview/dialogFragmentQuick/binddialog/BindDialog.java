/*
 * Shows a single-choice list of water meters taken from the app-wide list held by CmshApp, plus a
 * submit button. onCreateView reads that list and turns each meter into a RadioButton tagged with
 * its list index. The group's check listener copies the chosen meter's serial number and name into
 * fields, which the caller reads through the getters. The submit button only forwards the click to
 * the caller's listener; nothing here dismisses the dialog after submit. Margin, cancel behavior
 * and window sizing in onStart work as in ConfirmDialog.
 */
package com.evnotro.common.custview.dialogFragmentQuick.binddialog;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evnotro.R;
import com.evnotro.base.CmshApp;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

/**
 * 选择水表的对话框: 列出用户已绑定的水表(CmshApp 缓存的水表列表), 单选一台后点"确定"
 * 提交按钮的监听由调用方设置, 对话框不自动关闭, 调用方用 getserirNo()/getDeviceName() 读取所选水表
 */
public class BindDialog extends DialogFragment {

    private int margin;               // 对话框左右边距(dp)
    private boolean outCancel = true;  // 点击外部/返回键是否可关闭
    private String title;
    private View.OnClickListener submitButtonLisenner;

    private String serirNo;    // 选中水表的序列号
    private String deviceName; // 选中水表的名称

    public static BindDialog newInstance() {
        return new BindDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_bind_dialog, container, false);
        TextView txtTitle = view.findViewById(R.id.bind_dialog_title);
        TextView txtEmpty = view.findViewById(R.id.bind_dialog_empty);
        RadioGroup group = view.findViewById(R.id.bind_dialog_group);
        TextView btnSubmit = view.findViewById(R.id.bind_dialog_submit);

        // Without a title, the layout's default title text is kept; the row is not hidden.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        // Read each time the view is created, so the list reflects CmshApp's contents at that
        // moment. The final local is captured by the check listener to map tags back to meters.
        final List<DeviceWatermeterDetailDTO> watermeters = CmshApp.getInstance().getWatermeterList();
        // A null or empty list shows the empty message instead of the group. No check listener is
        // attached, so the selection stays null.
        if (watermeters == null || watermeters.isEmpty()) {
            txtEmpty.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < watermeters.size(); i++) {
                DeviceWatermeterDetailDTO dto = watermeters.get(i);
                RadioButton rb = new RadioButton(getContext());
                // Generated ids let RadioGroup tell the buttons apart and report the checked one;
                // the tag stores the list position used on check.
                rb.setId(View.generateViewId());
                rb.setTag(i);
                // A null name shows as empty, so a meter without a name shows only its serial in
                // full-width parentheses.
                String name = dto.getDeviceName() == null ? "" : dto.getDeviceName();
                rb.setText(name + "（" + dto.getSerieNo() + "）");
                rb.setTextSize(15);
                rb.setTextColor(0xFF212121);
                // 8 dp converted by truncation: density 2.75 gives 22 px.
                int pad = (int) (8 * density);
                rb.setPadding(pad, pad, pad, pad);
                group.addView(rb, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // checkedId is -1 when the group is cleared; findViewById then returns null
                    // and the previous selection is kept.
                    View checked = radioGroup.findViewById(checkedId);
                    if (checked == null) {
                        return;
                    }
                    // The tag holds the index boxed as an Integer, which indexes the same list the
                    // buttons were built from.
                    DeviceWatermeterDetailDTO dto = watermeters.get((Integer) checked.getTag());
                    serirNo = dto.getSerieNo();
                    deviceName = dto.getDeviceName();
                }
            });
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit only forwards the click; the selection fields may still be null if
                // nothing was checked.
                if (submitButtonLisenner != null) {
                    submitButtonLisenner.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
            // Margin 0, the default, makes the dialog as wide as the screen; margin 16 at density
            // 3 takes 48 px per side.
            params.width = dm.widthPixels - 2 * (int) (margin * dm.density + 0.5f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public BindDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BindDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        // Back-key cancel follows the same flag through DialogFragment.
        setCancelable(outCancel);
        return this;
    }

    public BindDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BindDialog setSubmitButtonLisenner(View.OnClickListener submitButtonLisenner) {
        this.submitButtonLisenner = submitButtonLisenner;
        return this;
    }

    /**
     * 选中水表的序列号, 未选择时为 null
     */
    public String getserirNo() {
        return serirNo;
    }

    /**
     * 选中水表的名称, 未选择时为 null
     */
    public String getDeviceName() {
        return deviceName;
    }

    public BindDialog show(FragmentManager manager) {
        // Timestamp tag, distinct for each show.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
