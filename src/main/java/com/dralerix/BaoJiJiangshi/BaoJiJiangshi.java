/*
 * Runs a Cocos2d-x game activity and gives the native game static entry points for payments,
 * rewarded ads, interstitial ads and a promoted-game banner. Each entry point calls the ad or
 * payment SDK and reports the outcome back through Cocos2dxRenderer.nativeResult or
 * nativeResponse. A successful reward in AdMode 1 starts a 60-second cooldown, which a Handler
 * counts down once per second using the shared canWatchVideo and sec fields. The static activity
 * and context are set in onCreate, so the toast and payment helpers need onCreate to have run
 * first.
 */
package com.dralerix.BaoJiJiangshi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.pay.Payment;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class BaoJiJiangshi extends Cocos2dxActivity{
	
	public static Activity sActivity;
	public static Context sContext;
	
	/**
	 * Chooses the reward path in DoReward: 1 plays a reward ad, and 0 or any other value plays a
	 * video.
	 */
	public static int AdMode = 1;
	
	static
	{
		// Loads the native game library when the class loads, before any instance or native call
		// exists.
		System.loadLibrary("cocos2dcpp");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		sActivity = this; 
		sContext = this;
	}
	
	/**
	 * Posts the toast to the UI thread, so any thread may call this.
	 */
	public static void ShowTip(final String tip) 
	{
		sActivity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				Toast.makeText(BaoJiJiangshi.sContext, tip, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	/**
	 * billingID is an index into this array, so DoCharge accepts only 0 or 1.
	 */
	private static String[] billingStr = {"zc2","zc1"};
	public static void DoCharge(final int billingID)
	{
		Payment.Buy(billingStr[billingID], new PayCallback() {
			
			@Override
			public void OnSuccess(String productId) {
				Cocos2dxRenderer.nativeResult(true);
			}
			
			@Override
			public void OnFail(String productId, String reason) {
				ShowTip("The network is not good. Please try again");
				Cocos2dxRenderer.nativeResult(false);
			}
		});
	}
	
	
	/**
	 * The cooldown state shared by DoReward, the ad callbacks and mHandler; sec holds the seconds
	 * left and is reset to 60 when the cooldown ends.
	 */
	public static boolean canWatchVideo = true;
	public static int sec = 60;
	public static void DoReward(int pos)
	{
		if(canWatchVideo == false)
		{
			// The message shows the seconds still left, for example "Please Wait 42 Seconds" after
			// 18 ticks.
			String tip = "The Video Is Cooling\n"+
			            "Please Wait "+sec+" Seconds To Try Again";
			ShowTip(tip);
			
			return;
		}
		
		switch(AdMode)
		{
		default:
		case 0:
			DoVideo(pos);
			break;
		case 1:
			DoRewardAD(pos);
			break;
		}
	}
	
	public static void DoVideo(final int pos)
	{		
		AdSDKApi.ShowVideo(pos, new AdResultCallback() {
			
			@Override
			public void OnSuccess() {
				if(AdMode == 1)
				{
					// The cooldown starts only in AdMode 1, and the first tick is posted one
					// second later.
					canWatchVideo = false;
					mHandler.sendEmptyMessageDelayed(MSG_REDUCE_TIME, 1000);
				}
				Log.v("TEST","AdResultCallback OnSuccess");
				Cocos2dxRenderer.nativeResult(true);
			}
			
			@Override
			public void OnPlaying() {
				Log.v("TEST","AdResultCallback OnPlaying");
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnNoData() {
				Log.v("TEST","AdResultCallback OnNoData");
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnFail() {
				Log.v("TEST","AdResultCallback OnFail");
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnLimit() {
				ShowTip("Ads reach the upper limit\nCome back and watch it tomorrow");
			}
		});
	}
	
	public static void DoRewardAD(final int pos)
	{
		AdSDKApi.ShowRewardAd(pos, new AdResultCallback() {
			
			@Override
			public void OnSuccess() {
				if(AdMode == 1)
				{
					canWatchVideo = false;
					mHandler.sendEmptyMessageDelayed(MSG_REDUCE_TIME, 1000);
				}
				Cocos2dxRenderer.nativeResult(true);
			}
			
			@Override
			public void OnPlaying() {
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnNoData() {
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnFail() {
				Cocos2dxRenderer.nativeResult(false);
			}
			
			@Override
			public void OnLimit() {
				ShowTip("Ads reach the upper limit\nCome back and watch it tomorrow");
			}
		});
	}
	
	public static void DoAD(final int pos)
	{
		AdSDKApi.ShowAd(pos, new AdResultCallback() {			
			@Override
			public void OnSuccess() {
			}
			
			@Override
			public void OnPlaying() {
			}
			
			@Override
			public void OnNoData() {
			}
			
			@Override
			public void OnFail() {
			}
			
			@Override
			public void OnLimit() {
			}
		});
	}
	
	private static final int MSG_CHECK_AD = 1;
	private static final int MSG_REDUCE_TIME = 2;
	
	public static GameShowData curData = null;
	public static GameShowData preData = null;
	/**
	 * Moves the last fetch into preData before fetching again. When the new fetch is empty it
	 * falls back to the previous entry, and it sends "nodata" only when both are null.
	 */
	public static void RequestPushData()
	{
		preData = curData;
		curData = AdSDKApi.GetPushData();		
		
		if(curData == null && preData == null)
		{
			Cocos2dxRenderer.nativeResponse(false,"nodata","nodata");
		}else if(curData == null && preData != null){
			Cocos2dxRenderer.nativeResponse(true,preData.logoFilePath,preData.title);
		}else{
			Cocos2dxRenderer.nativeResponse(true,curData.logoFilePath,curData.title);
		}
	}
	
	/**
	 * Picks the entry the same way RequestPushData does, so a press acts on the banner that was
	 * shown.
	 */
	public static void OnPressPush()
	{
		// the previous data is the one shown when no new data arrived
		GameShowData shown = curData != null ? curData : preData;
		if(shown != null)
		{
			shown.clickEvt.OnEvent();
		}
	}
	
	
	private static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MSG_REDUCE_TIME:
			{
				// Each tick lowers sec by one and posts the next tick, so starting from 60 the
				// cooldown ends after about 60 seconds.
				sec--;
				if(sec == 0)
				{
					sec = 60;
					canWatchVideo = true;
					mHandler.removeMessages(MSG_REDUCE_TIME);
				}else{
					mHandler.sendEmptyMessageDelayed(MSG_REDUCE_TIME, 1000);
				}
			}
			break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	public static void ExitGame() {
		// Ends the process at once, and no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void DoGetJavaClass() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			// Shows an ad on Home and still passes the key to the default handling.
			DoAD(0);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	
	  @Override
      public Cocos2dxGLSurfaceView onCreateView() {
              Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
              // create stencil buffer
              glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
              
              return glSurfaceView;
      }
	
}
