package com.games.gp.sdks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;

/**
 * Asks the player for the dangerous permissions that the manifest declares.
 */
public class PermissionUtils {
	public static final int CODE_MULTI_PERMISSION = 100;

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * Requests those not granted yet; when all are, the grant is told at once.
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		ArrayList<String> needed = new ArrayList<>();
		PackageManager pm = activity.getPackageManager();
		try {
			for (String permission : pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
				if (IsDangerous(pm, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					needed.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.printStackTrace(e);
		}
		if (needed.size() == 0) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			activity.requestPermissions(needed.toArray(new String[0]), CODE_MULTI_PERMISSION);
		}
	}

	/** A permission that this system does not know is not asked for. */
	private static boolean IsDangerous(PackageManager pm, String permission) {
		try {
			return pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The grant is told only when every permission asked for was granted.
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
		if (requestCode != CODE_MULTI_PERMISSION) return;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Logger.d("permission denied : " + permissions[i]);
				return;
			}
		}
		grant.onPermissionGranted(requestCode);
	}
}
