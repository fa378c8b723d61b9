/*
 * Plugs the Unity Ads video SDK into the channel framework as an eagerly created singleton whose
 * ids come from config. The constructor picks the placement id, and an app id chosen by which
 * store package is installed. InitVideo then either reports initialization directly, when no app
 * id is set, or starts the SDK with a listener that maps its events onto BaseChannel callbacks.
 * ShowVideo plays when the placement is ready and otherwise waits for the ready event.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityManager extends BaseChannel {

    /**
     * Static and written by the constructor, so both values are set when the singleton is created
     * at class load.
     */
    static String placementId = "";
    static String appId = "";

    /**
     * Created when the class loads, so AdSDKApi.GetContext() must already return a usable context
     * at that point.
     */
    private static UnityManager Manager = new UnityManager();

    private UnityManager() {
        placementId = DataCenter.GetStringFromConfig("unityPlacementId", "");
        // The first installed package decides which config key supplies the app id; if neither is
        // installed, appId stays empty and CanPlay returns false for video.
        if (Tools.isInstall(AdSDKApi.GetContext(), "com.android.vending")) {
            appId = DataCenter.GetStringFromConfig("unityIdG", "");
        } else if (Tools.isInstall(AdSDKApi.GetContext(), "com.xiaomi.gamecenter")) {
            appId = DataCenter.GetStringFromConfig("unityId", "");
        }
    }

    public static UnityManager getInstance() {
        return Manager;
    }

    @Override
    public void InitVideo() {
        super.InitVideo();
        Logger.e("Unity Intialize : " + appId);
        if ("".equals(appId)) {
            OnInitlized();
        } else {
            UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
                @Override
                public void onUnityAdsStart(String s) {
                    Logger.i("Unity onUnityAdsStart=" + s);
                    OnStart(ShowData.PushType.Video);
                }

                @Override
                public void onUnityAdsReady(String s) {
                    Logger.i("Unity onUnityAdsReady=" + s);
                    // Ready events for other placements are ignored, so initialization and loading
                    // are reported only for the configured placement.
                    if (placementId.equals(s)) {
                        OnInitlized();
                        if (IsWait(ShowData.PushType.Video)) {
                            UnityAds.show(AdSDKApi.GetContext());
                        }
                        StopWait(ShowData.PushType.Video);
                        OnLoaded(ShowData.PushType.Video);
                    }
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    Logger.i("Unity onUnityAdsFinish=" + finishState);
                    switch (finishState) {
                        case SKIPPED:
                            OnSkip();
                            break;
                        case ERROR:
                            OnError(ShowData.PushType.Video, finishState.name());
                            break;
                        case COMPLETED:
                            OnCompletion(ShowData.PushType.Video);
                            break;
                    }
                    // OnClose is reported after whichever outcome callback ran, for every finish
                    // state.
                    OnClose(ShowData.PushType.Video);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    Logger.i("Unity onUnityAdsError=" + s);
                    // Errors are reported by their enum name; no no-fill case is singled out here.
                    OnError(ShowData.PushType.Video, unityAdsError.name());
                }
            });
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        if (UnityAds.isReady(placementId)) {
            StopWait(ShowData.PushType.Video);
            UnityAds.show(AdSDKApi.GetContext());
        } else {
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean result = false;
        switch (_type) {
            case Video:
                // Only Video can be true, and only with a non-empty app id and IsErrorMax false.
                result = !(
                        "".equals(appId) ||
                                IsErrorMax(_type)
                );
                break;
        }
        return result;
    }
}
