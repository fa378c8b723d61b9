package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreBilling;
import com.games.gp.sdks.Logger;

/**
 * In-app purchases through the store's billing.
 */
public class Payment {
	public static final int REQUEST_PURCHASE = 10001;
	private static Activity mActivity = null;
	private static StoreBilling mBilling = null;

	public static void InitPay(Activity activity) {
		mActivity = activity;
		mBilling = new StoreBilling();
	}

	public static void Buy(String productId, final PayCallback callback) {
		Logger.i("Buy : " + productId);
		mBilling.launchPurchaseFlow(mActivity, productId, REQUEST_PURCHASE, new StoreBilling.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(String sku, boolean paid) {
				if (paid) {
					callback.OnSuccess(sku);
				} else {
					callback.OnFail(sku, "unpaid");
				}
			}
		});
	}

	/**
	 * @return true when the result is not the purchase's, so the activity handles it itself
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
		return !mBilling.handleActivityResult(requestCode, resultCode, data);
	}
}
