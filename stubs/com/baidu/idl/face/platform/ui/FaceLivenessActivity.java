/*
 * Stand-in for Baidu's face liveness screen (com.baidu.idl.face.platform.ui), a vendor face SDK that
 * is not here: it has no face detector, so as soon as it is created it reports to
 * onLivenessCompletion that no face check is available, with no images.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLivenessCompletion(FaceStatusEnum.Error_NotAvailable, "本机不支持人脸检测", null);
    }

    /**
     * @param base64ImageMap 检测通过时的人脸图，图名到Base64；未通过时为null
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
