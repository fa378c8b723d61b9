package com.games.gp.sdks.account;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.games.gp.sdks.Logger;

public class Tools {

	public static boolean hasSdCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isInstall(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetWorking(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the url in a browser; a url without a scheme ("www...") is taken as http.
	 */
	public static void callWebBrowser(Context context, String url) {
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		startIntent(context, Uri.parse(url), null);
	}

	/**
	 * Views the uri in the given app (any app that can when pkg is null).
	 */
	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(pkg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.printStackTrace(e);
		}
	}
}
