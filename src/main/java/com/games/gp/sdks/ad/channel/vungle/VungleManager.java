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
   

	private static VungleManager Instance = new VungleManager();

	public static VungleManager getInstance(){
		return Instance;
	}
	
	private VunglePub vunglePub = null;
	
	private String vungleId = "";
	
	
	private VungleManager() {
		
	}
	
	@Override
	public void InitVideo() {
		super.InitVideo();
		
		vunglePub = VunglePub.getInstance();
		
		vungleId = DataCenter.GetStringFromConfig("vungleId", "");
		Logger.e("Vungle-vungleId : " + vungleId);
		
		if("".equals(vungleId)){
			OnInitlized();
		}else{
			boolean result = vunglePub.init(AdSDKApi.GetContext(),vungleId);
			Logger.e("Vungle 初始化 : " + result);

			AdConfig gloabAdConfig = vunglePub.getGlobalAdConfig();
			if(gloabAdConfig != null){
				gloabAdConfig.setSoundEnabled(true);	//默认开启声音
			}
			
			vunglePub.setEventListeners(new EventListener(){

				@Deprecated
				@Override
				public void onVideoView(boolean arg0, int arg1, int arg2) {
					Logger.i("Vungle onVideoView");
				}

				@Override
				public void onAdUnavailable(String arg0) {
					Logger.i("Vungle onAdUnavailable => arg0 = " + arg0);
					OnError(ShowData.PushType.Video,arg0);
				}

				@Override
				public void onAdStart() {
					Logger.i("Vungle onAdStart");
					OnStart(ShowData.PushType.Video);
				}

				@Override
				public void onAdPlayableChanged(boolean arg0) {
					Logger.i("Vungle onAdPlayableChanged => arg0 = " + arg0);
					OnInitlized();
					if(arg0 && IsWait(ShowData.PushType.Video)){
						StopWait(ShowData.PushType.Video);
						OnLoaded(ShowData.PushType.Video);
						if(vunglePub != null){
							vunglePub.playAd();
						}
					}
				}

				@Override
				public void onAdEnd(boolean arg0, boolean arg1) {
					Logger.i("Vungle onAdEnd => arg0 = " + arg0 + " arg1 = " + arg1);
					//true : 正常显示  false ：提前关闭
					if(arg0){
						OnCompletion(ShowData.PushType.Video);
					}else{
						OnSkip();
					}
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
	public void ShowVideo(int _id) {
		super.ShowVideo(_id);
		
		if(vunglePub != null && vunglePub.isAdPlayable()){
			StopWait(ShowData.PushType.Video);
			vunglePub.playAd();
		}else{
			WaitFor(ShowData.PushType.Video);
		}
		
	}

	@Override
	public boolean CanPlay(ShowData.PushType _type) {
		boolean antoInit = false;
		switch (_type) {
		case Video:
			if("".equals(vungleId) || IsErrorMax(_type)){
				antoInit = false;
			}else{
				antoInit = true;
			}
			break;
		default:
			break;
		}
		
		return antoInit;
	}
	
}
