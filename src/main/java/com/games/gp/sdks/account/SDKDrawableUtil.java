package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * Drawables from the SDK's art, packed in the app under assets/.
 */
public class SDKDrawableUtil {

	private static SDKDrawableUtil instance = null;
	private Context mContext;

	private SDKDrawableUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null)
			instance = new SDKDrawableUtil(context);
		return instance;
	}

	/**
	 * @param path the path in the app, as "assets/adImg/chacha.png"; null when there is no such file
	 */
	public Drawable getDrawable(String path) {
		try {
			InputStream in = mContext.getAssets().open(path.substring("assets/".length()));
			Drawable drawable = Drawable.createFromStream(in, path);
			in.close();
			return drawable;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
}
