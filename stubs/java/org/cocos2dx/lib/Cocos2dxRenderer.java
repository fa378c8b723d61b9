package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x engine's renderer: no native game runs here, so the answers that the
 * Java side sends to it are recorded in received, in order, for a run to read.
 */
public class Cocos2dxRenderer {

	public static final List<String> received = new ArrayList<>();

	public static synchronized void nativeResult(boolean result) {
		received.add("nativeResult(" + result + ")");
	}

	public static synchronized void nativeResponse(boolean result, String logoPath, String title) {
		received.add("nativeResponse(" + result + ", " + logoPath + ", " + title + ")");
	}
}
