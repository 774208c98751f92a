package com.caldanor.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫：用相机预览帧逐帧解码二维码/条码。
 * 解码成功后以 extra "qrcode" 返回文字；带有搜索配置 mUniSearchConfigBeanList 时，再打开扫码结果页。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * One thread, so frames are decoded one at a time and the shared reader is used by only one
     * thread.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Once true, later results are ignored and no more frames are requested.
     */
    private volatile boolean decoded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText("将二维码/条码放入取景框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0x80000000);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 30, 0, 30);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Without the permission, openCamera returns early from surfaceCreated; the camera then
        // opens from onRequestPermissionsResult once the permission is granted.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "未获得相机权限，无法扫描", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera() {
        // Called from both surfaceCreated and the permission result. Whichever comes last opens
        // the camera, and calls do nothing while one is open.
        if (camera != null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview. Frames passed to onPreviewFrame stay in sensor
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot: a single frame is delivered, and the next is requested only after decoding
            // fails, so at most one frame waits for decoding.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives while the preview stops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每次取一帧交给解码线程，未识别出则再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read on the main thread before the hand-off.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null && !decoded) {
                            decoded = true;
                            onDecoded(text);
                        } else if (camera != null && !decoded) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 解码一帧 NV21 预览数据，识别不出返回 null
     */
    String decode(byte[] data, int width, int height) {
        // The whole frame is the scan area, and the data must be NV21, the default preview format.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the state that decodeWithState carries over, before the next frame.
            reader.reset();
        }
    }

    /**
     * 扫描成功：返回结果，并按搜索配置打开扫码结果页
     */
    protected void onDecoded(String text) {
        Intent data = new Intent();
        data.putExtra("qrcode", text);
        // The result is set before finish so the caller receives it even when the result page
        // opens.
        setResult(RESULT_OK, data);
        @SuppressWarnings("unchecked")
        List<UniSearchConfigBean> configs = (List<UniSearchConfigBean>) getIntent().getSerializableExtra("mUniSearchConfigBeanList");
        if (configs != null && configs.size() > 0) {
            // Opens the result page on the first config.
            QrcodeResuleTabActivity.start(this, configs, configs.get(0), 0, text);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        // Interrupts any decoding in progress. A UI runnable it already posted finds the camera
        // null.
        decodeExecutor.shutdownNow();
    }
}
