/*
 * Fallback channel that can play nothing: CanPlay is always false and it reports itself as
 * ChannelType.Null. Its Show overrides add a log line after the base call, so the base timeouts
 * still fire; ShowAd, for example, leads to an AD error for channel Null after 10 seconds.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.ShowData;

public class DefaultChannel extends BaseChannel {
    /**
     * Singleton built eagerly and returned for every ChannelType without its own manager.
     */
    private static DefaultChannel Instance = new DefaultChannel();

    public static DefaultChannel GetInstance() {
        return Instance;
    }

    public void InitVideo() {
        super.InitVideo();
        Logger.i("DefaultChannel InitVideo");
    }

    public void ShowAd(int position) {
        super.ShowAd(position);
        Logger.i("DefaultChannel ShowAd");
    }

    public void ShowRewardAd(int position) {
        super.ShowRewardAd(position);
        Logger.i("DefaultChannel ShowRewardAd");
    }

    public void ShowVideo(int position) {
        super.ShowVideo(position);
        Logger.i("DefaultChannel ShowVideo");
    }

    public ChannelType GetChannel() {
        return ChannelType.Null;
    }

    public boolean CanPlay(ShowData.PushType _type) {
        return false;
    }
}
