/*
 * Starts the SDKs that the game uses: it asks for permissions, sets up ads, payment and analytics,
 * and watches for the Home key. After the user returns from a Home press, onResume shows an ad
 * unless an ad channel view is already shown. Permission results and activity results are passed
 * on to PermissionUtils and Payment.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.Payment;

public class SDKMainActivity extends Activity{

	/**
	 * The callback logs the granted request code and does nothing more.
	 */
	public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        	Logger.d("onPermissionGranted:"+requestCode);
            switch (requestCode) {
               
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PermissionUtils.requestMultiPermissions(SDKMainActivity.this, mPermissionGrant);
		
		DoInit();
	}
	
	/**
	 * Set by the Home watcher and cleared in every onResume, so only the first resume after a Home
	 * press can show an ad.
	 */
	private boolean isBackForHome = false;
	private HomeWatcher mHomeWatcher;
	private void DoInit()
	{
		AdSDKApi.initAd(SDKMainActivity.this);
		Payment.InitPay(this);
		// Analytics Init comes before StartActivity, and onDestroy pairs it with StopActivity.
		Analystics.Init(SDKMainActivity.this);
		Analystics.StartActivity(SDKMainActivity.this);
		
		mHomeWatcher = new HomeWatcher(this);  
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {  
            @Override  
            public void onHomePressed() {  
            	isBackForHome = true;
            }  
            @Override  
            public void onHomeLongPressed() {  
            	
            }  
        });  
        mHomeWatcher.startWatch(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isBackForHome && BaseChannel.hasViewShown == false)
		{
			
			AdSDKApi.ShowAd(0, null);
		}
		
		isBackForHome = false;
	}
	
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Analystics.StopActivity(SDKMainActivity.this);
		mHomeWatcher.stopWatch();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    Logger.d("onRequestPermissionsResult");
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handler runs only when Payment.HandleActivityResult returns true.
		if(Payment.HandleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
