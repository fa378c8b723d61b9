package com.games.gp.sdks.account;

import android.content.Context;

public class Res {

	/**
	 * The string resource of the given name, or "" when the app has none.
	 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}
}
