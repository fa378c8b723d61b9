package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads ad images once into a file cache under the app's cache folder.
 */
public class ImageDownloader {

	private File dir;

	public ImageDownloader(Context context) {
		dir = new File(context.getCacheDir(), "adImg");
	}

	public String getAdPicPath(String url) {
		return new File(dir, Integer.toHexString(url.hashCode())).getPath();
	}

	public boolean isHasFile(String url) {
		return new File(getAdPicPath(url)).exists();
	}

	/**
	 * The image at url, downloaded first if the cache lacks it; null when it can't be had.
	 */
	public Bitmap getAdPic(String url) {
		File file = new File(getAdPicPath(url));
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				dir.mkdirs();
				File tmp = File.createTempFile("img", ".tmp", dir);
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(HttpClientUtil.ReadAll(conn.getInputStream()));
				out.close();
				tmp.renameTo(file);
			} catch (Exception e) {
				Logger.printStackTrace(e);
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
