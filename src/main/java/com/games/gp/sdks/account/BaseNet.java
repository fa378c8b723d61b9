package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageManager;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class BaseNet {

	protected Context mContext;

	public BaseNet(Context context) {
		mContext = context;
	}

	/**
	 * The fields every request to the ad server carries.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		ArrayList<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("uid", GPSDK.getUid()));
		params.add(new BasicNameValuePair("package", mContext.getPackageName()));
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("channel", DataCenter.GetChannelId()));
		return params;
	}
}
