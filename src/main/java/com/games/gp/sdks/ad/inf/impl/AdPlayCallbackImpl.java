/*
 * Handles playback events by hiding the loading indicator on every one of them. A completion also
 * raises the play count that ShowBiz keeps per channel and ad type, and reports success. An error
 * logs the channel and reason and reports the failure to ShowBiz.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData;

public class AdPlayCallbackImpl implements AdPlayCallback {

	@Override
	public void onStart(ChannelType _channel, ShowData.PushType _type) {
		AdSDKApi.HideLoading();
	}

	@Override
	public void onCompletion(ChannelType _channel, ShowData.PushType _adType) {
		// The count is read and then written back one higher, for example 2 becomes 3.
		int times = ShowBiz.getInstance().getChannelTimes(_channel,_adType);
		ShowBiz.getInstance().setChannelTimes(_channel, _adType, times+1);
		ShowBiz.getInstance().OnPlaySuccess();
		
		AdSDKApi.HideLoading();
	}

	@Override
	public void onClose(ChannelType _channel, ShowData.PushType _type) {
		AdSDKApi.HideLoading();
	}

	@Override
	public void onError(ChannelType _channel, ShowData.PushType _type, String reason) {
		Logger.d(_channel + " , " + reason);
		ShowBiz.getInstance().OnPlayError();
		
		AdSDKApi.HideLoading();
	}

}
