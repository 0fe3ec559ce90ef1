/*
 * Stand-in for the outside image-cropping library (com.edmodo.cropper), written from its one
 * caller (CorpImageViewPage); only the members it uses.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture with a crop box centred on it: the whole picture, or with a fixed aspect ratio
 * the largest centred box of that ratio. getCroppedImage() cuts that box out of the picture.
 */
public class CropImageView extends ImageView {

	private final Paint borderPaint = new Paint();
	private final Paint shadePaint = new Paint();
	private Bitmap bitmap;
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private int guidelines = 1;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		shadePaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		invalidate();
	}

	/** the box's width : height when the aspect ratio is fixed */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		invalidate();
	}

	/** 0: no guidelines; any other value: lines dividing the box in thirds */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	/** turns the picture clockwise by degrees */
	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true));
	}

	/** the crop box in picture pixels */
	private Rect getCropRect() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (!fixedAspectRatio) {
			return new Rect(0, 0, width, height);
		}
		int boxWidth = width;
		int boxHeight = width * aspectRatioY / aspectRatioX;
		if (boxHeight > height) {
			boxHeight = height;
			boxWidth = height * aspectRatioX / aspectRatioY;
		}
		int left = (width - boxWidth) / 2;
		int top = (height - boxHeight) / 2;
		return new Rect(left, top, left + boxWidth, top + boxHeight);
	}

	/** a new bitmap holding the part of the picture inside the crop box */
	public Bitmap getCroppedImage() {
		Rect rect = getCropRect();
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF box = new RectF(getCropRect());
		getImageMatrix().mapRect(box);
		box.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(0, 0, getWidth(), box.top, shadePaint);
		canvas.drawRect(0, box.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, box.top, box.left, box.bottom, shadePaint);
		canvas.drawRect(box.right, box.top, getWidth(), box.bottom, shadePaint);
		canvas.drawRect(box, borderPaint);
		if (guidelines != 0) {
			for (int i = 1; i < 3; i++) {
				float x = box.left + box.width() * i / 3;
				float y = box.top + box.height() * i / 3;
				canvas.drawLine(x, box.top, x, box.bottom, borderPaint);
				canvas.drawLine(box.left, y, box.right, y, borderPaint);
			}
		}
	}
}
