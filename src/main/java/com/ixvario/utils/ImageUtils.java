package com.ixvario.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixvario.LeJuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * The picture at url, fetched over HTTP (call off the UI thread); null on failure.
	 */
	public static Bitmap getURLimage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "获取图片失败: " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Saves bmp as name.png in the app's files dir; null when it can't be written.
	 */
	public static File saveBitmap2file(Bitmap bmp, String name) {
		File file = new File(LeJuApplication.getInstance().getFilesDir(), name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			Log.e(TAG, "保存图片失败: " + file, e);
			return null;
		}
	}
}
