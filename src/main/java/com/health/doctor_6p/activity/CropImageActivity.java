/*
 * Decodes the image file named by the "PATH" extra, downsampled so its longer side is at most 1024
 * pixels. It shows the image in a CropView with a square frame the user can drag. On OK it writes
 * the framed square to the cache directory as a PNG and returns that file's path under "PATH" with
 * RESULT_OK. The rotate buttons swap in a rotated bitmap and re-center the frame, and cancel
 * returns RESULT_CANCELED. CropView keeps the frame in view coordinates, and crop() maps it back
 * to bitmap pixels through the fitted image rectangle.
 */
package com.health.doctor_6p.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.health.doctor_6p.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: shows the image of extra "PATH" with a square crop frame and returns the cropped PNG under "PATH".
 */
public class CropImageActivity extends BaseActivity {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftBtnImage(R.drawable.back_icon);
		setRightBtnImage(0);
		setMidText("裁剪图片");
		setMidContentView(R.layout.crop_image);

		// A first pass reads only the size, so a power-of-two sample factor can be picked before
		// any pixels are decoded. For example, 4000x3000 goes to factor 2 (2000 is still over
		// 1024), then 4 (1000 fits), and decodes to about 1000x750.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String path = getIntent().getStringExtra("PATH");
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// If the bounds read fails, outWidth stays negative, the loop never runs, and the real
		// decode below returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An unreadable or missing file ends the screen with a toast and no result, so the caller
		// sees RESULT_CANCELED.
		if (bitmap == null) {
			Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropView = new CropView(this, bitmap);
		((FrameLayout) view.findViewById(R.id.crop_image)).addView(cropView);
		view.findViewById(R.id.okBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		view.findViewById(R.id.rotateLeft).setOnClickListener(this);
		view.findViewById(R.id.rotateRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rotateLeft:
			cropView.rotate(-90);
			break;
		case R.id.rotateRight:
			cropView.rotate(90);
			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.okBtn:
			try {
				// The timestamp makes each crop a new cache file, so an earlier result is never
				// overwritten.
				File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				cropView.crop().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("PATH", file.getPath()));
				finish();
			} catch (Exception e) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the fitted bitmap, darkens everything outside a square frame, and lets the user drag
	 * that frame within the image bounds.
	 */
	static class CropView extends View {

		private Bitmap bitmap;
		private final RectF image = new RectF();
		/**
		 * cx < 0 is a sentinel: the next layoutImage() re-centers the frame and resets its side.
		 * cy and side are only valid once that has happened.
		 */
		private float cx = -1, cy, side, lastX, lastY;
		private final Paint paint = new Paint();

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
		}

		/**
		 * A 90-degree turn swaps the bitmap's width and height, so the old frame no longer fits
		 * and is reset through the cx sentinel.
		 */
		void rotate(int degrees) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			cx = -1;
			invalidate();
		}

		/**
		 * Scales the bitmap to fit the view with its aspect kept, and centers it. For example, a
		 * 1024x768 bitmap in a 1080x1500 view gets scale 1.0547, a 1080x810 image, top 345, and an
		 * initial frame side of 648. Before layout the view size is 0, so the bitmap's own size is
		 * used and the scale is 1.
		 */
		private void layoutImage() {
			int w = getWidth() > 0 ? getWidth() : bitmap.getWidth();
			int h = getHeight() > 0 ? getHeight() : bitmap.getHeight();
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
			image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			if (cx < 0) {
				side = Math.min(iw, ih) * 0.8f;
				cx = image.centerX();
				cy = image.centerY();
			}
		}

		/**
		 * Converts the frame from view pixels to bitmap pixels. With the example above, the scale
		 * is 1024/1080 = 0.948, so size becomes 614, x becomes 204 and y becomes 76 for a centered
		 * frame. The clamps keep the square at least 1 pixel wide and fully inside the bitmap.
		 */
		Bitmap crop() {
			layoutImage();
			float scale = bitmap.getWidth() / image.width();
			int size = Math.max(1, Math.min((int) (side * scale), Math.min(bitmap.getWidth(), bitmap.getHeight())));
			int x = Math.max(0, Math.min((int) ((cx - side / 2 - image.left) * scale), bitmap.getWidth() - size));
			int y = Math.max(0, Math.min((int) ((cy - side / 2 - image.top) * scale), bitmap.getHeight() - size));
			return Bitmap.createBitmap(bitmap, x, y, size, size);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A new view size invalidates the stored frame position, so the frame is re-centered
			// on the next draw.
			cx = -1;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			layoutImage();
			canvas.drawBitmap(bitmap, null, image, null);
			paint.setColor(0x88000000);
			paint.setStyle(Paint.Style.FILL);
			// Four shading bands (a full-width top band, a full-width bottom band, and left and
			// right strips between them) cover the outside of the frame without overlapping.
			float l = cx - side / 2, t = cy - side / 2, r = cx + side / 2, b = cy + side / 2;
			canvas.drawRect(0, 0, getWidth(), t, paint);
			canvas.drawRect(0, b, getWidth(), getHeight(), paint);
			canvas.drawRect(0, t, l, b, paint);
			canvas.drawRect(r, t, getWidth(), b, paint);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.drawRect(l, t, r, b, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// The frame moves by the finger's delta since the last event, clamped so that the
				// whole square stays over the displayed image.
				cx = Math.max(image.left + side / 2, Math.min(image.right - side / 2, cx + e.getX() - lastX));
				cy = Math.max(image.top + side / 2, Math.min(image.bottom - side / 2, cy + e.getY() - lastY));
				invalidate();
			}
			// The position is recorded on every action, including DOWN, so the first MOVE measures
			// from the touch-down point.
			lastX = e.getX();
			lastY = e.getY();
			// Consuming every event, DOWN included, is what makes the view keep receiving the MOVE
			// events of the gesture.
			return true;
		}
	}
}
