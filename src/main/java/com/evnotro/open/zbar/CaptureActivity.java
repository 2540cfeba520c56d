/*
 * Accepts QR code text typed into an input box instead of decoding a camera image. Back closes the
 * screen with no result. OK trims the input and, when it is not empty, returns it both as a sticky
 * EventBus event and as an activity result.
 */
package com.evnotro.open.zbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnotro.R;
import com.evnotro.common.eventbus.QRCoceEvent;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码页面
 * 没有摄像头解码：二维码内容由输入框填入，确认后作为扫码结果返回
 * 结果以粘性QRCoceEvent发出（添加设备页注册后收到），同时作为Activity结果返回
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * 结果Intent中扫码内容的key
     */
    public static final String EXTRA_RESULT = "result";

    private EditText edt_capture_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_zbar_capture_activity);
        TextView txt_capture_back = findViewById(R.id.txt_capture_back);
        edt_capture_code = findViewById(R.id.edt_capture_code);
        Button btn_capture_ok = findViewById(R.id.btn_capture_ok);
        txt_capture_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and posts no event.
                finish();
            }
        });
        btn_capture_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns "  ABC " into "ABC", so input made only of spaces counts as
                // empty.
                onScanResult(edt_capture_code.getText().toString().trim());
            }
        });
    }

    /**
     * 处理扫码结果
     */
    private void onScanResult(String code) {
        if (StringUtil.isEmpty(code)) {
            ToastUtil.show("未识别到二维码内容");
            return;
        }
        // The event is sticky, so a subscriber that registers after this screen closes still
        // receives the last code until it is removed.
        EventBus.getDefault().postSticky(new QRCoceEvent(code));
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        // The same code also goes back to a caller that used startActivityForResult, under the
        // EXTRA_RESULT key.
        setResult(RESULT_OK, data);
        finish();
    }
}
