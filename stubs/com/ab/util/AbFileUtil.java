// Stand-in for andbase's AbFileUtil: the image directory and the bitmap reading the app calls.
package com.ab.util;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AbFileUtil {

	public static String getImageDownloadDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			return null;
		}
		File dir = new File(base, "image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}

	public static Bitmap getBitmapFromSD(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
