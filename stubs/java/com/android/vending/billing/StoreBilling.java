package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the store's in-app billing: no store runs here, so every purchase is answered at
 * once, unpaid. Only a test's own call to setPaid may make it answer paid.
 */
public class StoreBilling {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean paid = false;
	private int purchaseRequestCode = -1;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		listener.onPurchaseFinished(sku, paid);
	}

	/** True for the result of the purchase flow, which is the store's to handle. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == purchaseRequestCode;
	}
}
