package com.ixvario.pay.wxpay;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	// the picture as PNG bytes (e.g. a WeChat share thumbnail); recycles bmp when asked
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
