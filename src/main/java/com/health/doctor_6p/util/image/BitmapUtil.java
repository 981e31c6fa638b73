/*
 * Loads images scaled down so that neither side is much over 800 pixels. It also writes bitmaps as
 * JPEG files in the app cache directory and returns the file path.
 */
package com.health.doctor_6p.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size. Doubling keeps the sample a power of two: for
		// example, 3000x2000 stops at 4 and decodes to 750x500.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String saveBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null)
			return null;
		// Time plus hash keeps names apart for bitmaps saved in the same millisecond. A null
		// bitmap or any write error returns null.
		File file = new File(context.getCacheDir(), "pic_" + System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
