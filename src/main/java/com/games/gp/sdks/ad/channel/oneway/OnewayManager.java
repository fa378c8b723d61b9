/*
 * Plugs the Oneway video SDK into the channel framework as an eagerly created singleton. InitVideo
 * reads the publish id from config and either reports initialization at once, when no id is set,
 * or starts the SDK with a listener that forwards start, ready, error and finish events to the
 * BaseChannel callbacks. ShowVideo plays at once when an ad is playable and otherwise registers a
 * wait that onAdReady serves once an ad arrives.
 */
package com.games.gp.sdks.ad.channel.oneway;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayManager extends BaseChannel {

    private static OnewayManager Instance = new OnewayManager();

    /**
     * Empty until InitVideo loads it; CanPlay treats an empty id as not playable for video.
     */
    private String onewayPublishId = "";

    public static OnewayManager getInstance() {
        return Instance;
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        // Initialization runs only while the SDK reports it is not inited, so repeated calls do
        // not start it again.
        if (!OnewaySdk.isInited()) {
            onewayPublishId = DataCenter.GetStringFromConfig("onewayPublishId", "");
            Logger.d("开始初始化Oneway广告=>" + onewayPublishId);
            if ("".equals(onewayPublishId)) {
                // With no publish id the channel is still marked initialized, so callers are not
                // left waiting, while CanPlay keeps video disabled.
                OnInitlized();
            } else {
                OnewaySdk.init(AdSDKApi.GetContext(), onewayPublishId, new OnewaySdkListener() {
                    @Override
                    public void onAdStart(String s) {
                        OnStart(ShowData.PushType.Video);
                    }

                    @Override
                    public void onAdReady(String s) {
                        OnInitlized();
                        // Serves a show request that ShowVideo parked with WaitFor while no ad was
                        // ready.
                        if (IsWait(ShowData.PushType.Video)) {
                            OnewaySdk.showAdVideo(AdSDKApi.GetContext());
                        }
                        OnLoaded(ShowData.PushType.Video);
                        StopWait(ShowData.PushType.Video);
                    }

                    @Override
                    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                        Logger.e("onewaySdk error:" + s);
                        OnError(ShowData.PushType.Video, s);
                        // Every SDK error is reported; a no-fill error is additionally reported as
                        // OnNoFill.
                        if (OnewaySdkError.CAMPAIGN_NO_FILL == onewaySdkError) {
                            OnNoFill(ShowData.PushType.Video);
                        }
                    }

                    @Override
                    public void onAdFinish(String s, OnewayVideoFinishType onewayVideoFinishType) {
                        Logger.e("onewaySdk onAdFinish:" + s);
                        if (onewayVideoFinishType == OnewayVideoFinishType.SKIPPED) {
                            OnSkip();
                        } else if (onewayVideoFinishType == OnewayVideoFinishType.COMPLETED) {
                            OnCompletion(ShowData.PushType.Video);
                        } else if (onewayVideoFinishType == OnewayVideoFinishType.ERROR) {
                            Logger.e(onewayVideoFinishType.name() + "==>" + s);
                            OnError(ShowData.PushType.Video, onewayVideoFinishType.name());
                        }
                        // OnClose follows the outcome callback for every finish type, including
                        // any type not matched above.
                        OnClose(ShowData.PushType.Video);
                    }
                });
            }
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        if (OnewaySdk.isPlacementAdPlayable()) {
            StopWait(ShowData.PushType.Video);
            OnewaySdk.showAdVideo(AdSDKApi.GetContext());
        } else {
            Logger.d("Oneway广告还没有准备好");
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.oneway;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean result = false;
        switch (_type) {
            case Video:
                // Only Video can be true; any other push type falls out of the switch as false.
                result = !(
                        "".equals(onewayPublishId) ||
                                IsErrorMax(_type)
                );
                break;
        }
        return result;
    }
}
