/*
 * Adapts MobiGame to the BaseChannel interface. It initialises MobiGame once with the orientation
 * from config and turns its listener callbacks into channel events for the ad type requested last.
 * ShowAd and ShowRewardAd show at once when an image is cached; otherwise they mark the type as
 * waiting, so OnAdReady shows it.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

public class MobiGameManager extends BaseChannel {
    private static MobiGameManager Instance = new MobiGameManager();

    private ShowData.PushType _curAdType = ShowData.PushType.AD;

    /**
     * Makes sure MobiGame.Init runs only once; later InitAd calls do nothing beyond super.
     */
    private boolean isAlreadInitAd = false;

    private MobiGameManager() {
    }

    public static MobiGameManager getInstance() {
        return Instance;
    }

    @Override
    public void InitAd() {
        super.InitAd();
        if (!isAlreadInitAd) {
            isAlreadInitAd = true;
            // A config value of "1" selects horizontal; anything else, including the default "0",
            // does not.
            boolean isHorizontal = DataCenter.GetStringFromConfig("horizontal", "0").equals("1");
            Logger.d("开始初始化Mobi广告");
            MobiGame.Init(isHorizontal, new MobiGame.MobiGameInitListener() {
                @Override
                public void OnAdReady() {
                    Logger.d(GetChannel().GetName() + " Ad OnReady");
                    // MobiGame fires OnAdReady only once, so a wait set after that first call is
                    // not resolved here.
                    if (IsWait(_curAdType)) {
                        MobiGame.ShowAd();
                    }
                    StopWait(_curAdType);
                    OnLoaded(_curAdType);
                }

                @Override
                public void OnAdFail(String message) {
                    Logger.d(GetChannel().GetName() + " Ad OnFail : " + message);
                    OnError(_curAdType, message);
                }

                @Override
                public void OnAdStart() {
                    Logger.d(GetChannel().GetName() + " Ad OnStart");
                    // Start and completion are reported together when the page opens.
                    OnStart(_curAdType);
                    OnCompletion(_curAdType);
                }

                @Override
                public void OnAdClose() {
                    Logger.d(GetChannel().GetName() + " Ad OnClose");
                    OnClose(_curAdType);
                }

                @Override
                public void OnAdClick() {
                    Logger.d(GetChannel().GetName() + " Ad OnClick");
                }

                @Override
                public void ImageNotLoaded() {
                    Logger.d(GetChannel().GetName() + " Ad ImageNotLoaded");
                }
            });
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        _curAdType = ShowData.PushType.AD;
        if (MobiGame.IsAdReady()) {
            StopWait(_curAdType);
            MobiGame.ShowAd();
        } else {
            // No load is started here; the wait is met only by MobiGame's OnAdReady.
            WaitFor(_curAdType);
        }
    }

    @Override
    public void ShowRewardAd(int position) {
        super.ShowRewardAd(position);
        _curAdType = ShowData.PushType.RewardAD;
        if (MobiGame.IsAdReady()) {
            StopWait(_curAdType);
            MobiGame.ShowAd();
        } else {
            WaitFor(_curAdType);
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean result = false;
        switch (_type) {
            case AD:
            case RewardAD:
                // Playable unless a MobiGamePage is currently showing; image readiness is not
                // checked. Banner and any other type return false.
                result =  MobiGamePage.Instance==null||!MobiGamePage.Instance.isShowing();
                break;
        }
        return result;
    }
}
