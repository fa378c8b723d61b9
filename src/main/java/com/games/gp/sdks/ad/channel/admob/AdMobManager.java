/*
 * Connects Google Mobile Ads rewarded video, interstitial and banner units to the BaseChannel
 * lifecycle, reading each unit id from DataCenter config, where an empty id turns that ad type
 * off. Every load request and the banner view creation are posted to one main-looper Handler,
 * which sends them to RequestNewInterstitial, RequestNewVideo, RequestNewBanner or DoInitBanner. A
 * show call shows the ad at once if it is loaded; otherwise it marks the type as waiting and
 * requests a load, and the SDK's loaded callback then shows it. Closing a video or interstitial
 * queues a fresh load so the next show has an ad ready.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobManager  extends BaseChannel
{
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static AdMobManager _instance = new AdMobManager(); 
	/**
	 * Message codes sent as msg.what; each one maps to one case in GetHandler.
	 */
	private static final int MSG_LOAD_AD = 1;//插屏
	private static final int MSG_LOAD_VIDEO = 2;//视频
	private static final int MSG_LOAD_BANNER = 3;//横幅
	private static final int MSG_DO_INIT_BANNER = 4;//初始化横幅
	private RewardedVideoAd mAd;
	private String videoId = "";
	private String interstitialId = "";
	private String bannerId = "";
	private String admobId = "";
	/**
	 * Tells which type the shared interstitial is serving, set by ShowAd or ShowRewardAd before
	 * showing; every interstitial listener callback reports its events under this value.
	 */
	private ShowData.PushType _curAdType = PushType.AD;
	private AdView bannerView = null;
	private Handler mHandler = null;
	private AdMobManager()
	{
		
	}
	public static AdMobManager getInstance()
	{
		return _instance;
	}
	
	@Override
	public void InitVideo() {
		super.InitVideo();
		// With an empty id the SDK is never touched: the else branch reports initialized at once
		// and CanPlay returns false for Video.
		videoId = DataCenter.GetStringFromConfig("admobVideo", "");
		if(!"".equals(videoId))
		{
			Logger.d("AdMob 视频开始初始化 :" + videoId);
	        mAd = MobileAds.getRewardedVideoAdInstance(AdSDKApi.GetContext());
	        
	        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
	        {
				@Override
				public void onRewardedVideoAdLoaded() {
					Logger.d("AdMobVideo onRewardedVideoAdLoaded");
					// This runs on every successful load, not only the first.
					OnInitlized();
					// WaitFor was set by ShowVideo when no ad was ready, so the ad is shown here;
					// StopWait then clears the flag so a later reload does not show again on its
					// own.
					if(IsWait(PushType.Video))
					{
						//如果Ready之后没有被调用，这里就需要出发加载完成的事件
						mAd.show();
					}
					StopWait(PushType.Video);
					OnLoaded(PushType.Video);
				}

				@Override
				public void onRewardedVideoAdOpened() {
					Logger.d("AdMobVideo onRewardedVideoAdOpened");
					OnStart(PushType.Video);
				}

				@Override
				public void onRewardedVideoStarted() {
					Logger.d("AdMobVideo onRewardedVideoStarted");
				}

				@Override
				public void onRewardedVideoAdClosed() {
					Logger.d("AdMobVideo onRewardedVideoAdClosed");
					OnClose(PushType.Video);
					//这个需要做类似视频播放的动作。否则不能再播放
					GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					Logger.d("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
					OnCompletion(PushType.Video);
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					Logger.d("AdMobVideo onRewardedVideoAdLeftApplication");	
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					Logger.d("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
					OnError(PushType.Video, errorCode + "");
				}
				
	        });
	        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
		}
		else
		{
			OnInitlized();
		}
	}
	
	@Override
	public void InitAd() {
		super.InitAd();
		// The guard makes SDK initialization and interstitial setup run once; if the admobId
		// config value is itself empty, admobId stays empty and this block runs again on the next
		// call.
		if("".equals(admobId))
		{
			admobId = DataCenter.GetStringFromConfig("admobId", "");
			MobileAds.initialize(AdSDKApi.GetContext(), admobId);
			interstitialId = DataCenter.GetStringFromConfig("admobAd", "");
			Logger.d("AdMob 插屏开始初始化 :" + interstitialId);
			if(!"".equals(interstitialId))
			{
				//loading ad
				mInterstitialAd = new InterstitialAd(AdSDKApi.GetContext());
				mInterstitialAd.setAdUnitId(interstitialId);
				// The load is only queued here and runs later on the main looper through
				// GetHandler.
				GetHandler().sendEmptyMessage(MSG_LOAD_AD);
				mInterstitialAd.setAdListener(new AdListener() {
		            @Override
		            public void onAdClosed() {
		                super.onAdClosed();
		                Logger.d(GetChannel().GetName() + " : onAdClosed");
		                GetHandler().sendEmptyMessage(MSG_LOAD_AD);
		                //广告关闭了， 这里回调一下吧
		                OnClose(_curAdType);
		            }

		            @Override
		            public void onAdFailedToLoad(int errorCode) {
		            	Logger.d(GetChannel().GetName() + " : onAdFailedToLoad : " + errorCode);
		                super.onAdFailedToLoad(errorCode);
		                OnError(_curAdType, "" + errorCode);
		            }

		            @Override
		            public void onAdLeftApplication() {
		            	Logger.d(GetChannel().GetName() + " : onAdLeftApplication");
		                super.onAdLeftApplication();
		            }

		            @Override
		            public void onAdLoaded() {
		            	Logger.d(GetChannel().GetName() + " : onAdLoaded");
		                super.onAdLoaded();
		                if(IsWait(_curAdType))
						{
		                	mInterstitialAd.show();
						}
		                StopWait(_curAdType);
		                OnLoaded(_curAdType);
		            }

		            @Override
		            public void onAdOpened() {
		            	Logger.d(GetChannel().GetName() + " : onAdOpened");
		                super.onAdOpened();
		                // For interstitials, opening is reported both as start and as completion.
		                OnStart(_curAdType);
		                OnCompletion(_curAdType);
		            }
		        });
			}
		}
	}
	
	@Override
	public void InitBanner() {
		super.InitBanner();
		// 加载Banner
		bannerId = DataCenter.GetStringFromConfig("admobBanner", "");
		Logger.d("AdMob 横幅开始初始化 :" + bannerId);
		if(!"".equals(bannerId))
		{
			// AdView creation is posted to the main looper instead of being done here, matching
			// the rule noted on DoInitBanner.
			GetHandler().sendEmptyMessage(MSG_DO_INIT_BANNER);
		}
	}
	//这个需要在主线程里面被调用
	private void DoInitBanner()
	{
		// Makes the method idempotent, so a repeated MSG_DO_INIT_BANNER does not add a second
		// view.
		if(bannerView != null) return;
		bannerView = new AdView(AdSDKApi.GetContext());
		bannerView.setAdUnitId(bannerId);
		bannerView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Logger.d(GetChannel().GetName() + " Banner onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.d(GetChannel().GetName() + " Banner onAdFailedToLoad : " + errorCode);
				OnError(PushType.Banner, errorCode + "");
			}

			@Override
			public void onAdLeftApplication() {
				Logger.d(GetChannel().GetName() + " Banner onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Logger.d(GetChannel().GetName() + " Banner onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Logger.d(GetChannel().GetName() + " Banner onAdLoaded");
			}

			@Override
			public void onAdClicked() {
				Logger.d(GetChannel().GetName() + " Banner onAdClicked");
			}

			@Override
			public void onAdImpression() {
				Logger.d(GetChannel().GetName() + " Banner onAdImpression");
			}
		});
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		//这里受制于addmob的系统定义，所以，要按照给定的规格进行初始化
		int width = Integer.parseInt(DataCenter.GetStringFromConfig("bannerWidth", "" + LayoutParams.MATCH_PARENT));
		int height = Integer.parseInt(DataCenter.GetStringFromConfig("bannerHeight", "" + LayoutParams.WRAP_CONTENT));
		int pos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
		AdSize size = new AdSize(width, height);
		bannerView.setAdSize(size);
		// Only 1 pins the banner to the top; 0, the default, and any other value pin it to the
		// bottom.
		if(pos == 1)
		{
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		else
		{
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		GetBannerContainer().addView(bannerView, param);
	}
	/**
	 * Created in InitAd; RequestNewInterstitial and the show methods read it, so InitAd must have
	 * run with a non-empty interstitial id first.
	 */
	private  static InterstitialAd mInterstitialAd;
	
	
	private static void RequestNewInterstitial()
	{
		 AdRequest adRequest = new AdRequest.Builder()
        		 .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
		 mInterstitialAd.loadAd(adRequest);
	}
	private void RequestNewVideo()
	{
		AdRequest adRequest = new AdRequest.Builder()
       		 .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
               .build();
		// The unit id is passed with every load, because the rewarded video instance is not bound
		// to a unit.
		mAd.loadAd(videoId, adRequest);
	}
	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		// When loaded, the wait flag is cleared and the ad is shown now; otherwise the flag lets
		// onRewardedVideoAdLoaded show it once the queued load finishes.
		if(mAd.isLoaded())
		{
			StopWait(PushType.Video); 
			mAd.show();
		}
		else
		{
			WaitFor(PushType.Video);
			GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
		}
	}
	
	
	@Override
	public void ShowAd(int position) {
		super.ShowAd(position);
		_curAdType = PushType.AD;
		if(mInterstitialAd.isLoaded())
		{
			StopWait(_curAdType);
			mInterstitialAd.show();
		}
		else
		{
			WaitFor(_curAdType);
			GetHandler().sendEmptyMessage(MSG_LOAD_AD);
			Logger.d("广告还没有加载成功");
		}	
	}
	@Override
	public void ShowRewardAd(int position) {
		super.ShowRewardAd(position);
		// Reward ads reuse the same interstitial unit; only _curAdType differs, so the listener
		// reports RewardAD events instead of AD.
		_curAdType = PushType.RewardAD;
		if(mInterstitialAd.isLoaded())
		{
			StopWait(_curAdType);
			mInterstitialAd.show();
		}
		else
		{
			WaitFor(_curAdType);
			GetHandler().sendEmptyMessage(MSG_LOAD_AD);
			Logger.d("广告还没有加载成功");
		}	
	}
	@Override
	public void ShowBanner(int position) {
		super.ShowBanner(position);
		if(bannerView == null)
		{
			// InitBanner posts MSG_DO_INIT_BANNER with no delay, so the main looper creates the
			// view before the load message posted 10 ms later needs bannerView.
			InitBanner();
		}
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
	}
	
	@Override
	public void OnDestroyBanner() {
		super.OnDestroyBanner();
		// Clearing the field lets the next ShowBanner see null and build a new view through
		// InitBanner.
		if(bannerView!= null)
		{
			bannerView.destroy();
            bannerView = null;
		}
	}
	
	private void RequestNewBanner()
	{
		AdRequest adRequest = new AdRequest.Builder()
		 .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
        .build();
		// Relies on DoInitBanner having already run on the same looper to create bannerView.
		bannerView.loadAd(adRequest);
	}

	@Override
	public ChannelType GetChannel() {
		return ChannelType.admob;
	}

	@Override
	public boolean CanPlay(PushType _type) {
		boolean result = false;
		switch(_type)
		{
			case RewardAD:
			// AD and RewardAD share one rule because both use the interstitial unit; a type passes
			// only with a configured id and while IsErrorMax is false for it, and any type not
			// listed stays false.
			case AD: result = !"".equals(interstitialId) && !IsErrorMax(_type); break;
			case Video: result = !"".equals(videoId) && !IsErrorMax(_type); break;
			case Banner: result = !"".equals(bannerId) && !IsErrorMax(_type); break;
		}
		return result;
	}
	
	
	
	private Handler GetHandler()
	{
		// Created lazily and bound to the main looper, so every SDK load call and the banner view
		// setup run on the main thread whatever thread posts the message.
		if(mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper()){
				// Overriding dispatchMessage routes the known codes before the default handling; a
				// code not listed in the switch is ignored.
				public void dispatchMessage(Message msg) {
					switch(msg.what)
					{
						case AdMobManager.MSG_LOAD_AD: RequestNewInterstitial(); break;
						case AdMobManager.MSG_LOAD_VIDEO: RequestNewVideo(); break;
						case AdMobManager.MSG_LOAD_BANNER: RequestNewBanner(); break;
						case AdMobManager.MSG_DO_INIT_BANNER: DoInitBanner(); break;
					}
					super.dispatchMessage(msg);
				};
			};
		}
		return mHandler;
	}


}
