/*
 * Stand-in, not the real thing: stands in for the outside QR code scanner AcCode, which no
 * registry serves. It shows the camera preview, decodes each NV21 preview frame with zxing and
 * returns the text of the first QR code found as the extra "resultCode" with RESULT_OK. Back
 * leaves the default RESULT_CANCELED.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.PrireTec.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class AcCode extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** Open between onResume and onPause; public so a test can feed it frames. */
	public Camera camera;
	private SurfaceHolder holder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_code);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {	// no back camera or no permission
			finish();
			return;
		}
		try {
			Camera.Parameters p = camera.getParameters();
			p.setPreviewFormat(ImageFormat.NV21);
			p.setPreviewSize(320, 240);
			camera.setParameters(p);
		} catch (RuntimeException e) {
			Log.w("AcCode", "keeping the camera's preview size", e);
		}
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void startPreview() {
		if (camera == null || holder == null)
			return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("AcCode", "preview failed", e);
		}
	}

	private void releaseCamera() {
		if (camera == null)
			return;
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null)
			return;
		// The frame is as large as the preview size the camera reports.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;	// no QR code in this frame
		} catch (IllegalArgumentException e) {
			return;	// frame smaller than the preview size
		}
		releaseCamera();
		setResult(RESULT_OK, new Intent().putExtra("resultCode", text));
		finish();
	}

	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		holder = null;
	}
}
