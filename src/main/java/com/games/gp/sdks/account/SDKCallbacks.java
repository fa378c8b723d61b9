package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;

import java.util.List;

/**
 * Callbacks to the game; a game may replace mInf with its own.
 */
public class SDKCallbacks {

	public interface SDKCallbackInf {
		/** The promoted games to show in the game's own place. */
		void ShowAd(List<GameShowData> datas);
	}

	public static SDKCallbackInf mInf = new SDKCallbackInf() {
		@Override
		public void ShowAd(List<GameShowData> datas) {
			Logger.d("SDKCallbacks ShowAd : " + datas.size());
		}
	};
}
