package com.caldanor.qrcodeweb;

import android.content.Intent;

import com.caldanor.qrcode.CaptureActivity;

/**
 * 网页调用的扫一扫：扫描成功后以 RESULT_OK 和 extra "result" 把文字返回给调用的页面
 */
public class CaptureActivityWeb extends CaptureActivity {

    @Override
    protected void onDecoded(String text) {
        // The calling page receives the scanned text in extra "result" with RESULT_OK, and this
        // activity closes once it is set.
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}
