/*
 * Hooks for the outcome of an ad request, one per result.
 */
package com.games.gp.sdks.ad.inf;

public interface AdResultCallback {
	
	void OnSuccess();
	void OnFail();
	void OnNoData();
	void OnPlaying();
	void OnLimit();
}
