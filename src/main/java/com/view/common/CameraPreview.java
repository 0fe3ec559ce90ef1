package com.view.common;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview: while its surface exists it holds the camera at cameraPosition
 * (Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT) and shows its picture.
 * takePicture() saves a JPEG under the app's external pictures folder and keeps its Uri
 * (getPicUri()); the preview stops after a shot until setCameraPosition is called again.
 * Flash states as the publish page keeps them: 0 off, 1 on, 2 auto.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private int cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
	private int flashState = 0;
	private Uri picUri;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setCameraPosition(cameraPosition);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public int getCameraPosition() {
		return cameraPosition;
	}

	/** (re)opens the camera facing this way and starts its preview */
	public void setCameraPosition(int position) {
		cameraPosition = position;
		surfaceDestroyed(getHolder());
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == position) {
				id = i;
				break;
			}
		}
		camera = Camera.open(id);
		try {
			camera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			L.e(e.getMessage() + "");
		}
		// the new camera gets the flash mode kept in flashState
		if (flashState == 1) {
			openFlash();
		} else if (flashState == 2) {
			autoFlash();
		}
		camera.startPreview();
	}

	/** switches between the back and the front camera */
	public void changeCarmer() {
		setCameraPosition(cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/** takes a picture with the open camera; without one (no surface yet) nothing is taken */
	public void takePicture() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
						"IMG_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					picUri = Uri.fromFile(file);
				} catch (IOException e) {
					L.e(e.getMessage() + "");
				}
			}
		});
	}

	public Uri getPicUri() {
		return picUri;
	}

	public void setPicUri(Uri picUri) {
		this.picUri = picUri;
	}

	public int getFlashState() {
		return flashState;
	}

	public void setFlashState(int flashState) {
		this.flashState = flashState;
	}

	public void openFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_ON);
	}

	public void closeFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	public void autoFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
	}

	/** a camera without this flash mode (e.g. most front cameras) is left as it is */
	private void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
