/*
 * Adapts the Vungle SDK to the shared channel base class, for video ads only. InitVideo reads the
 * Vungle id from config. With an empty id it reports the channel initialized without starting the
 * SDK. Otherwise it initializes the SDK, turns sound on and registers a listener that forwards SDK
 * events to the base-class callbacks. ShowVideo plays at once when an ad is ready, or marks video
 * as waiting. The listener's onAdPlayableChanged then finishes that pending request once an ad
 * becomes playable.
 */
package com.games.gp.sdks.ad.channel.vungle;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager extends BaseChannel {
   

	/**
	 * Eager singleton; the private constructor means this is the only instance.
	 */
	private static VungleManager Instance = new VungleManager();

	public static VungleManager getInstance(){
		return Instance;
	}
	
	private VunglePub vunglePub = null;
	
	/**
	 * An empty string means no id is configured, and both InitVideo and CanPlay test for it.
	 */
	private String vungleId = "";
	
	
	private VungleManager() {
		
	}
	
	@Override
	public void InitVideo() {
		super.InitVideo();
		
		vunglePub = VunglePub.getInstance();
		
		vungleId = DataCenter.GetStringFromConfig("vungleId", "");
		Logger.e("Vungle-vungleId : " + vungleId);
		
		// With no id the channel still reports initialization, so it does not hold up the rest of
		// the setup, but the SDK is never initialized.
		if("".equals(vungleId)){
			OnInitlized();
		}else{
			boolean result = vunglePub.init(AdSDKApi.GetContext(),vungleId);
			Logger.e("Vungle 初始化 : " + result);

			AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
			if(globalAdConfig != null){
				globalAdConfig.setSoundEnabled(true);	//默认开启声音
			}
			
			vunglePub.setEventListeners(new EventListener(){

				@Deprecated
				@Override
				public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
					Logger.i("Vungle onVideoView");
				}

				@Override
				public void onAdUnavailable(String reason) {
					Logger.i("Vungle onAdUnavailable => arg0 = " + reason);
					OnError(ShowData.PushType.Video,reason);
				}

				@Override
				public void onAdStart() {
					Logger.i("Vungle onAdStart");
					OnStart(ShowData.PushType.Video);
				}

				@Override
				public void onAdPlayableChanged(boolean isAdPlayable) {
					Logger.i("Vungle onAdPlayableChanged => arg0 = " + isAdPlayable);
					// Initialization is reported on every playable change, not only the first, and
					// before the waiting check.
					OnInitlized();
					// Only a request left waiting by ShowVideo is served here: the wait is
					// cleared, the load is reported and the ad plays.
					if(isAdPlayable && IsWait(ShowData.PushType.Video)){
						StopWait(ShowData.PushType.Video);
						OnLoaded(ShowData.PushType.Video);
						if(vunglePub != null){
							vunglePub.playAd();
						}
					}
				}

				@Override
				public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
					Logger.i("Vungle onAdEnd => arg0 = " + wasSuccessfulView + " arg1 = " + wasCallToActionClicked);
					//true : 正常显示  false ：提前关闭
					if(wasSuccessfulView){
						OnCompletion(ShowData.PushType.Video);
					}else{
						OnSkip();
					}
					// Close is reported after both the completed and the skipped paths.
					OnClose(ShowData.PushType.Video);
				}
				
				
			});
			
		}
	}
	
	@Override
	public ChannelType GetChannel() {
		return ChannelType.vungle;
	}

	@Override
	public void ShowVideo(int position) {
		super.ShowVideo(position);
		
		// A ready ad plays immediately and clears any earlier wait; otherwise the request waits
		// for onAdPlayableChanged.
		if(vunglePub != null && vunglePub.isAdPlayable()){
			StopWait(ShowData.PushType.Video);
			vunglePub.playAd();
		}else{
			WaitFor(ShowData.PushType.Video);
		}
		
	}

	@Override
	public boolean CanPlay(ShowData.PushType _type) {
		boolean result = false;
		switch (_type) {
		case Video:
			// Video is playable only with a configured id and while the error limit is not
			// reached; every other type falls to the default and returns false.
			if("".equals(vungleId) || IsErrorMax(_type)){
				result = false;
			}else{
				result = true;
			}
			break;
		default:
			break;
		}
		
		return result;
	}
	
}
