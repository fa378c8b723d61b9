package com.games.gp.sdks.pay;

public interface PayCallback {

	void OnSuccess(String productId);

	void OnFail(String productId, String reason);
}
