/*
 * The camera opens only when the activity is resumed and the preview surface exists, and
 * hasSurface records the second condition. onResume opens the camera at once if the surface
 * survived; otherwise it waits for surfaceCreated. onPause always releases the camera. Frames
 * arrive one at a time through the one-shot callback, which onPreviewFrame re-arms after each
 * failed decode.
 */
package com.lorlatix.skin.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorlatix.skin.R;
import com.lorlatix.skin.activity.base.BaseActivity;

import java.util.List;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 解码，第一次解出文字就以 RESULT_OK 返回（extra "result"）；
 * 返回键以 RESULT_CANCELED 返回。解码在主线程进行，一次只取一帧（one-shot 回调，失败后再取下一帧）。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewInject(R.id.capture_preview)
	private SurfaceView mPreview;

	private Camera mCamera;

	/**
	 * True from surfaceCreated until surfaceDestroyed.
	 */
	private boolean hasSurface = false;

	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void setLayoutId() {
		setLayout(R.layout.activity_qr_scan, R.layout.activity_qr_scan2);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = mPreview.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// 离开页面就释放相机
		closeCamera();
		// Without a surface, the callback added in onResume is still registered; removing it stops
		// a later surfaceCreated from opening the camera while the activity is paused.
		if (!hasSurface) {
			mPreview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开相机并开始预览；打不开（无相机或无权限）就以 RESULT_CANCELED 返回
	 */
	private void openCamera(SurfaceHolder holder) {
		// Stops onResume and surfaceCreated from opening the camera twice.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Camera.open returns null on a device without a back-facing camera, so that case
			// takes the same path as an exception.
			if (mCamera == null) {
				throw new RuntimeException("no camera");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Only the on-screen preview is rotated; the frame data passed to onPreviewFrame keeps
			// the sensor orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			// A one-shot callback delivers a single frame and must be re-armed, so at most one
			// decode runs at a time.
			mCamera.setOneShotPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 解码一帧（NV21，整帧）；解不出就等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mCamera == null || data == null) {
			return;
		}
		String text = null;
		try {
			// The whole frame is decoded: crop offset 0,0, full width and height, and no
			// horizontal flip (the last argument is false).
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (Exception e) {
			// NotFoundException / ChecksumException / FormatException：本帧没有可读的二维码
		}
		if (text == null) {
			// Re-arms the callback so the camera delivers the next frame.
			mCamera.setOneShotPreviewCallback(this);
			return;
		}
		// closeCamera sets mCamera to null, so the closeCamera call in the onPause that follows
		// finish does nothing.
		closeCamera();
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}
}
