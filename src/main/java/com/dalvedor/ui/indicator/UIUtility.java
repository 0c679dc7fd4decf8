package com.dalvedor.ui.indicator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gc.materialdesign.cache.ImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture download helper.
 */
public class UIUtility {

	/**
	 * The picture at url, from ImageCache or else downloaded and cached; null for an empty url
	 * or on any failure. Blocks, so call it off the main thread.
	 */
	public static Bitmap getbitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = ImageCache.getInstance().get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			ImageCache.getInstance().put(url, bitmap);
		} catch (Exception e) {
			bitmap = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
