/*
 * Screen for editing the nickname. The old nickname arrives as the "nickOldName" extra and is
 * placed in the edit box. The title bar's save button passes the old name and the current text to
 * the presenter's rename. After the server accepts the change, the presenter calls
 * changeDeviceNameSuccess, which stores the new name under "newNickName" with RESULT_OK for the
 * calling screen.
 */
package com.evnotro.moudles.me.personalinfo.changenickname;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;

public class ChangeNickNameActivity extends BaseActivity<ChangeNickNamePresent> implements IChangeNickNameView {

    private static final String TAG = "RegisterActivity";

    EditText edt_deviceName;
    ImageView img_deleteAll;
    /**
     * Stays null when the extra is missing, so rename never sees the input as unchanged.
     */
    private String deviceOldName;// 传进来的原来的昵称，如果值没有变化,不让其执行

    @Override
    protected int getLayoutId() {
        return R.layout.me_changenickname_activity;
    }

    @Override
    protected ChangeNickNamePresent getPresenter() {
        return new ChangeNickNamePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "个人信息", null, "昵称", true, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // A tap that isFastClick flags only shows a toast, and no rename request is sent.
                mPresenter.rename(deviceOldName, getDeviceName());
            }
        }, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        edt_deviceName = findViewById(R.id.edt_deviceName);
        img_deleteAll = findViewById(R.id.img_deleteAll);
        img_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_deviceName.setText("");
            }
        });
    }

    @Override
    protected void getData() {
        // The intent must be read first, because refreshView fills the box from deviceOldName.
        getIntentData();
        refreshView();
    }

    private void refreshView() {
        if (!StringUtil.isEmpty(deviceOldName)) {
            edt_deviceName.setText(deviceOldName);
            // Places the cursor after the last character, e.g. old name "Tom" gives selection 3.
            edt_deviceName.setSelection(deviceOldName.length());
        }
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return;
        }
        deviceOldName = extra.getString("nickOldName");
    }

    private String getDeviceName() {
        return StringUtil.parseStr(edt_deviceName.getText().toString());
    }


    @Override
    public void showLoading(String message) {
        if (message == null) {
            showLoadingView(message);
        } else {
            showLoadingView(message);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String message) {
        showToastView(message);
    }

    @Override
    public void changeDeviceNameSuccess(String newNickName) {
        Intent intent = new Intent();
        intent.putExtra("newNickName", newNickName);
        // Only the result is set here; the activity stays open, and the caller receives the result
        // when it finishes.
        setResult(RESULT_OK, intent);
    }
}
