/*
 * Forwards ad requests to the channel object that ChannelManager returns for a given ChannelType,
 * through one lazily created shared instance. Reward ads and videos first show AdSDKApi's loading
 * dialog, which marks an ad as playing; plain ads and banners do not.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;

public class JoymAdapter {

    private static JoymAdapter instance = null;

    public static JoymAdapter getInstance() {
        if (instance == null) {
            instance = new JoymAdapter();
        }
        return instance;
    }

    public void SetChannelCallbacks(AdPlayCallback callback) {
        // Every channel type except Null gets the same callback object.
        for (ChannelType type : ChannelType.values()) {
            if (type == ChannelType.Null) continue;
            ChannelManager.GetChannel(type).SetCallback(callback);
        }
    }

    public void showAd(ChannelType channelType, int adplaceId) {
        ChannelManager.GetChannel(channelType).ShowAd(adplaceId);
    }

    public void ShowRewardAd(ChannelType channelType, int adplaceId) {
        // The dialog is requested before the channel call, so DataCenter.isPlaying blocks further
        // Show calls once the main looper handles it.
        AdSDKApi.ShowLoading();
        ChannelManager.GetChannel(channelType).ShowRewardAd(adplaceId);
    }

    public void showVideo(ChannelType channelType, int adplaceId) {
        AdSDKApi.ShowLoading();
        ChannelManager.GetChannel(channelType).ShowVideo(adplaceId);
    }

    public void showBanner(ChannelType channelType, int adplaceId) {
        ChannelManager.GetChannel(channelType).ShowBanner(adplaceId);
    }
}
