/*
 * Wraps one Facebook interstitial and one banner as an ad channel, turning SDK callbacks into the
 * BaseChannel hooks (loaded, start, completion, close, error, no fill). Placement ids come from
 * DataCenter config. Every SDK load call and the banner view creation are posted as messages to a
 * lazily created main-looper Handler, so they run on the UI thread whichever thread asked. ShowAd
 * and ShowRewardAd share the interstitial: a loaded ad is shown at once; otherwise the type is
 * marked as waiting and a load is queued, and onAdLoaded shows the ad only if that wait is still
 * set.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

public class FacebookManager extends BaseChannel {

    /**
     * Message codes handled by GetHandler: load the interstitial, load the banner, create the
     * banner view.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_DO_INIT_BANNER = 3;

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static FacebookManager _instance = new FacebookManager();
    private InterstitialAd interstitialAd;

    /**
     * Empty until InitAd reads a non-empty config value. InitAd treats empty as not yet set up, so
     * a later call tries again; CanPlay treats empty as the interstitial being unavailable.
     */
    String placementId = "";

    /**
     * The type the shared interstitial's callbacks report against. Each ShowAd or ShowRewardAd
     * call overwrites it, so events from a load are reported under the type most recently
     * requested.
     */
    private ShowData.PushType _curAdType = ShowData.PushType.AD;

    /**
     * Created by DoInitBanner and set back to null by OnDestroyBanner; null means no banner view
     * exists yet.
     */
    private AdView bannerView;
    private String bannerId = "";

    /**
     * Created on first use by GetHandler.
     */
    private Handler mHandler = null;

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        return _instance;
    }

    @Override
    public void InitAd() {
        super.InitAd();
        // Setup runs only while no placement id has been found; once one has, later calls skip it.
        if ("".equals(placementId)) {
            placementId = DataCenter.GetStringFromConfig("fbPlacementId", "");
            Logger.d("Facebook 开始初始化:" + placementId);
            if (!"".equals(placementId)) {
                interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), placementId);

                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Logger.d("onInterstitialDisplayed:" + ad.getPlacementId());
                        // Display is reported as both start and completion, so the channel counts
                        // the interstitial as complete as soon as it appears.
                        OnStart(_curAdType);
                        OnCompletion(_curAdType);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Logger.d("onInterstitialDismissed:" + ad.getPlacementId());
                        OnClose(_curAdType);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Logger.d("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                        // Every error is reported with its numeric code as text; a no-fill code is
                        // also reported through OnNoFill.
                        OnError(_curAdType, adError.getErrorCode() + "");
                        if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                            OnNoFill(_curAdType);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Logger.d("onAdLoaded:" + ad.getPlacementId());
                        // Shows the ad only if a ShowAd or ShowRewardAd call is still waiting. A
                        // preload that finishes with no pending request only marks the channel as
                        // loaded.
                        if (IsWait(_curAdType)) {
                            interstitialAd.show();
                        }
                        StopWait(_curAdType);
                        OnLoaded(_curAdType);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Logger.d("onAdClicked:" + ad.getPlacementId());
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.d("onLoggingImpression:" + ad.getPlacementId());
                    }
                });

                // Preloads the first interstitial right after the listener is attached.
                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
            }
        }
    }

    @Override
    public void InitBanner() {
        super.InitBanner();
        // Unlike InitAd, the id is read again on every call; an empty id means no creation message
        // is queued.
        bannerId = DataCenter.GetStringFromConfig("facebookBanner", "");
        Logger.d("Facebook 横幅开始初始化 :" + bannerId);
        if (!"".equals(bannerId)) {
            GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
        }
    }

    private void DoInitBanner() {
        // Stops a second view from being created when InitBanner runs more than once before
        // OnDestroyBanner.
        if (bannerView != null) return;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The config values must be integer strings, or Integer.parseInt throws
        // NumberFormatException.
        int width = Integer.parseInt(DataCenter.GetStringFromConfig("bannerWidth", "" + RelativeLayout.LayoutParams.MATCH_PARENT));
        int height = Integer.parseInt(DataCenter.GetStringFromConfig("bannerHeight", "" + RelativeLayout.LayoutParams.WRAP_CONTENT));
        int pos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
        // When the config has no entry, width and height fall back to the MATCH_PARENT and
        // WRAP_CONTENT constants, and those values go straight into AdSize.
        AdSize size = new AdSize(width, height);
        bannerView = new AdView(AdSDKApi.GetContext(), bannerId, size);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // Banner errors are reported with the message text, not the numeric code used for
                // interstitial errors.
                OnError(ShowData.PushType.Banner, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Banner load, click and impression are only logged; no BaseChannel hook is called
                // for them.
                Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.d(GetChannel().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }
        });
        // bannerPos 1 pins the banner to the top. Any other value, including the default 0, pins
        // it to the bottom.
        if (pos == 1) {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        // Adds the view to the container supplied by BaseChannel. This runs from the main-looper
        // handler.
        GetBannerContainer().addView(bannerView, param);
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        _curAdType = ShowData.PushType.AD;
        // A cached ad is shown straight away, and StopWait clears any earlier wait so a later
        // onAdLoaded does not show it again.
        if (interstitialAd.isAdLoaded()) {
            StopWait(_curAdType);
            interstitialAd.show();
        } else {
            // Marks the type as waiting, then queues a load; onAdLoaded checks this mark to show
            // the ad automatically.
            WaitFor(_curAdType);
            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
        }
    }

    @Override
    public void ShowRewardAd(int position) {
        super.ShowRewardAd(position);
        _curAdType = ShowData.PushType.RewardAD;
        // Same path as ShowAd but reported as RewardAD; it shows the same interstitial, so the
        // reward is counted through the OnCompletion sent on display.
        if (interstitialAd.isAdLoaded()) {
            StopWait(_curAdType);
            interstitialAd.show();
        } else {
            WaitFor(_curAdType);
            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
        }
    }

    @Override
    public void ShowBanner(int position) {
        super.ShowBanner(position);
        // InitBanner queues the view creation on the handler; the load queued below then runs
        // after it.
        if (null == bannerView) {
            InitBanner();
        }
        // The 10 ms delay places this load after any MSG_DO_INIT_BANNER that InitBanner queued
        // just above.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        // Destroys the view and clears the reference, so the next ShowBanner builds a new one
        // through InitBanner.
        if (null != bannerView) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void RequestAd() {
        interstitialAd.loadAd();
    }

    private void RequestBanner() {
        bannerView.loadAd();
    }


    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper so SDK calls and view changes run on the UI thread,
            // whatever thread sent the message.
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            RequestAd();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestBanner();
                            break;
                        case MSG_DO_INIT_BANNER:
                            DoInitBanner();
                            break;
                    }
                    super.dispatchMessage(msg);
                }

            };
        }
        return mHandler;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean result = false;
        switch (_type) {
            case AD:
            case RewardAD:
                result = !"".equals(placementId) && !IsErrorMax(_type);
                break;
            case Banner:
                result = !"".equals(bannerId) && !IsErrorMax(_type);
                break;
        }
        return result;
    }
}
