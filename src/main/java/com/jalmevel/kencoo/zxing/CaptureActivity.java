/*
 * Scans a QR code with the camera. Once the preview surface exists, it opens the camera and feeds
 * each preview frame to a zxing QR reader. On the first frame that decodes, it closes the camera,
 * puts the barcode format and text, joined by a colon, into the static
 * BabyolluHomeActivity.RESULT_MESSAGE, and finishes with RESULT_OK. The back button finishes with
 * RESULT_CANCELED. The camera is closed when the surface goes away or the activity pauses;
 * closeCamera does nothing once the field is null, so repeated calls are harmless.
 */
package com.jalmevel.kencoo.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalmevel.kencoo.R;
import com.jalmevel.kencoo.activity.BabyolluHomeActivity;
import com.jalmevel.kencoo.activity.BaseActivity;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 扫一扫：相机预览的每一帧用zxing解码二维码，解出后把"格式:内容"放入BabyolluHomeActivity.RESULT_MESSAGE并返回RESULT_OK
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final Logger log = Logger.getLogger(CaptureActivity.class);
	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Null while no camera is held; closeCamera sets it back to null.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_scan);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		// The camera is opened in surfaceCreated, because the preview needs a ready surface.
		surfaceView.getHolder().addCallback(this);

		Button backButton = (Button) findViewById(R.id.capture_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open with no index opens the first back-facing camera and throws a
			// RuntimeException when it cannot. If a later step fails, the field is already set, so
			// closeCamera still releases the camera.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			log.error("Open camera failed", e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			log.error("Open camera failed", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		// Only the luminance plane at the start of the frame data is read, over the full preview
		// size, with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing first removes the preview callback, so no further frame is decoded after a
			// hit.
			closeCamera();
			// Produces text like QR_CODE:content, the enum name of the format followed by the
			// decoded text.
			BabyolluHomeActivity.RESULT_MESSAGE = result.getBarcodeFormat() + ":" + result.getText();
			log.debug("Scanned: " + BabyolluHomeActivity.RESULT_MESSAGE);
			setResult(RESULT_OK);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，继续等下一帧
		} finally {
			// Clears the reader's state after every frame, whether decoding worked or not.
			reader.reset();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause. A later surfaceDestroyed then finds the field
		// null and does nothing.
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame is delivered for a camera that
			// is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
