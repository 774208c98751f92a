package com.brivetia.face;

import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 人脸活体检测界面：检测通过时把人脸图（Base64）交给IntentUtils并返回RESULT_OK，
 * 否则提示原因并返回RESULT_CANCELED。由CommPlugins的FaceLivenessPlugins以startActivityForResult打开。
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // The base class handles completion first, then the result is set.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && base64ImageMap != null && !base64ImageMap.isEmpty()) {
            // 取图名排序后的第一张作为结果
            List<String> names = new ArrayList<>(base64ImageMap.keySet());
            // Sorting makes the chosen image independent of HashMap iteration order.
            Collections.sort(names);
            IntentUtils.getInstance().setBitmap(base64ImageMap.get(names.get(0)));
            setResult(RESULT_OK);
        } else {
            // Clears any earlier image so a caller does not read a stale one after a failure.
            IntentUtils.getInstance().setBitmap(null);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        // finish comes after setResult, so the caller receives the result code.
        finish();
    }
}
