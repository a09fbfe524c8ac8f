package com.ixvario.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of pictures by URL (an eighth of the app's memory).
 */
public class ImageCache {
	private static ImageCache instance;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	// a null picture (a failed download) is not kept
	public void put(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	// null on a miss
	public Bitmap get(String url) {
		return cache.get(url);
	}
}
