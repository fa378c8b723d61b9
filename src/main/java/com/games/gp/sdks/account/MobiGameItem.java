package com.games.gp.sdks.account;

import org.json.JSONObject;

/**
 * A promoted game from the ad server's promo list.
 */
public class MobiGameItem {
	public int id;
	public String title;
	/** A web address, or the package id of the game's store page. */
	public String value;
	public String imageUrl;
	public String logoUrl;
	public boolean isImageLoaded = false;
	public boolean needTryLoadImage = true;
	public boolean isGameToShow = false;

	/**
	 * null for an entry with nothing to open.
	 */
	public static MobiGameItem Parse(JSONObject json) {
		MobiGameItem item = new MobiGameItem();
		item.id = json.optInt("id");
		item.title = json.optString("title");
		item.value = json.optString("value");
		item.imageUrl = json.optString("image");
		item.logoUrl = json.optString("logo");
		return "".equals(item.value) ? null : item;
	}
}
