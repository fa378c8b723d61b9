/*
 * Receives playback events for an ad, each naming the channel and the ad type; errors also carry a
 * reason string.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

public interface AdPlayCallback {
	
	void onStart(ChannelType _channel,ShowData.PushType _type);
	void onCompletion(ChannelType _channel,ShowData.PushType _adType);
	void onClose(ChannelType _channel,ShowData.PushType _type);
	void onError(ChannelType _channel,ShowData.PushType _type,String reason);
	
}
