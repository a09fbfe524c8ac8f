/*
 * Reports whether external storage is mounted, by comparing the platform's storage state.
 */
package com.ixvario.utils;

import android.os.Environment;

public class CommonUtils {

	// 是否有SD卡（外部存储已挂载）
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
