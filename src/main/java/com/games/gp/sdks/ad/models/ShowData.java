/*
 * Models one ad placement rule read from server JSON: id, pop type, ad type, price, an optional
 * list of allowed channel ids, a display flag, show rates per position out of 1000, and a list of
 * AdInfo entries. Parse fills these fields. While reading ad_detail it also registers or
 * initializes each named channel according to the ad type, so parsing changes the channel layer.
 * CanShow then gates a request: a device channel missing from the allowed list rejects it, and
 * otherwise the position's rate is compared with a random draw.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {
	private int id;
	private int popType;
	private float adPrice;

	/**
	 * @key position
	 * @value rate (out of 1000)
	 */
	private HashMap<Integer, Integer> posDetail = new HashMap<Integer, Integer>();

	/**
	 * Null means no channel restriction, and CanShow then skips the check.
	 */
	private ArrayList<String> channls = null;

	public enum PushType {
		Null(-1), AD(0), Video(1), Banner(2), RewardAD(3);

		int value = 0;

		private PushType(int _value) {
			this.value = _value;
		}

		public static PushType Parse(int type) {
			// Unknown codes map to Null, for example 7 gives Null.
			return type == 0 ? AD : type == 1 ? Video : type == 2 ? Banner : type == 3 ? RewardAD : Null;
		}
	};

	private PushType type;
	private ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();
	private boolean display = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPopType() {
		return popType;
	}

	public void setPopType(int popType) {
		this.popType = popType;
	}

	public PushType getType() {
		return type;
	}

	public void setType(int _type) {
		this.type = PushType.Parse(_type);
	}

	public void setChannels(ArrayList<String> _channels) {
		// Copies into a fresh list, so later changes to the caller's list are not seen here.
		channls = new ArrayList<>();
		channls.addAll(_channels);
	}

	public void setDisplay(int _display) {
		// Any positive value means true; 0 or a negative value means false.
		this.display = _display > 0;
	}

	public ArrayList<AdInfo> getAdInfoList() {
		return adInfoList;
	}

	public void setAdInfoList(ArrayList<AdInfo> adInfoList) {
		this.adInfoList = adInfoList;
	}

	public float getAdPrice() {
		return adPrice;
	}

	public void setAdPrice(float adPrice) {
		this.adPrice = adPrice;
	}

	public void Parse(JSONObject json) {
		try {
			setId(JsonUtils.GetInt(json, "id", 0));
			setPopType(JsonUtils.GetInt(json, "pop_type", 0));
			setType(JsonUtils.GetInt(json, "ad_type", 0));
			setAdPrice(JsonUtils.GetFloat(json, "ad_price", 0));

			if (json.has("channel_id")) {
				String channel = json.getString("channel_id");
				if (!"".equals(channel)) {
					// split takes a regex, so the pipe is escaped: "a|b" gives ["a", "b"].
					String[] chs = channel.split("\\|");
					if (chs != null && chs.length > 0) {
						ArrayList<String> list = new ArrayList<>();
						for (int i = 0; i < chs.length; i++) {
							list.add(chs[i]);
						}
						setChannels(list);
					}
				}
			}
			if (json.has("display")) {
				int _display = json.getInt("display");
				setDisplay(_display);
			}
			if (json.has("position_detail")) {
				JSONArray posArray = json.getJSONArray("position_detail");
				if (posArray != null && posArray.length() > 0) {
					for (int i = 0; i < posArray.length(); i++) {
						String pos = posArray.get(i).toString();
						if (!"".equals(pos)) {
							String[] posInfos = pos.split("_");
							if (posInfos != null && posInfos.length > 1) {
								int posValue = -1;
								int p = -1;
								try {
									// "3_250" gives position 3 with rate 250; a non-numeric part
									// stores the pair -1 to -1 instead.
									p = Integer.parseInt(posInfos[0]);
									posValue = Integer.parseInt(posInfos[1]);
								} catch (Exception e) {
									posValue = -1;
									p = -1;
									e.printStackTrace();
								}

								// A repeated position overwrites its earlier rate.
								posDetail.put(p, posValue);
							}
						}
					}
				}
			}

			// each entry is "channel_value_maxTimes"
			if (json.has("ad_detail")) {
				JSONArray adJson = json.getJSONArray("ad_detail");
				if (adJson != null && adJson.length() > 0) {
					ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();
					for (int i = 0; i < adJson.length(); i++) {
						String info = adJson.getString(i);
						if (info.contains("_")) {
							AdInfo adInfo = new AdInfo();
							// The entry is added before its parts are checked, so a value that
							// does not split into exactly three parts stays in the list with a
							// null name and channel and zeros.
							adInfoList.add(adInfo);
							String[] _infos = info.split("_");
							if (_infos.length == 3) {
								adInfo.setName(_infos[0]);
								
								// Video channels are registered with ChannelManager, AD and
								// RewardAD channels set up their ads, Banner channels set up
								// banners, and Null does neither.
								if(getType() == PushType.Video){
									ChannelManager.AddChannel(adInfo.GetChannel());
								}else if(getType() == PushType.AD || getType() == PushType.RewardAD){
									adInfo.GetChannel().Manager().InitAd();
								}else if(getType() == PushType.Banner){
									adInfo.GetChannel().Manager().InitBanner();
								}
								
								// "vungle_10_5" gives value 10 and maxTimes 5. A non-numeric part
								// throws to the outer catch after the channel was already set up,
								// and the new list is then never stored.
								adInfo.setValue(Integer.parseInt(_infos[1]));
								adInfo.setMaxTimes(Integer.parseInt(_infos[2]));
							}
						}
					}
					setAdInfoList(adInfoList);
				}
			}

		} catch (Exception e) {
			Logger.e(e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean CanShow(int pos) {
		boolean result = false;

		if (channls != null) {
			// The device's own channel id must appear in the allowed list.
			String channel = DataCenter.GetChannelId();
			if (!channls.contains(channel)) {
				return false;
			}
		}

		if (posDetail.containsKey(pos)) {
			int _pos = posDetail.get(pos);
			// nextInt(1000) yields 0 to 999, so a rate of 250 shows on draws 0 to 249 (about 25%),
			// 1000 always shows and 0 never does; a position with no entry returns false.
			int value = new Random().nextInt(1000);
			result = _pos > value;
		}

		return result;
	}
}
