// Stand-in for the Easemob chat SDK's PathUtil: the chat's image folder, under the app's files;
// set up by EMChat.init, null before.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();
	private File imagePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(Context context) {
		imagePath = new File(context.getFilesDir(), "image");
		imagePath.mkdirs();
	}

	public File getImagePath() {
		return imagePath;
	}
}
