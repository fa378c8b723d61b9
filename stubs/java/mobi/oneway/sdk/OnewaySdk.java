package mobi.oneway.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Oneway SDK (no ad network is reached here): after init a video is ready at once; shown, it reports start and a completed finish, and the next
 * video is ready. */
public class OnewaySdk {
	private static OnewaySdkListener listener = null;
	private static boolean playable = false;

	public static boolean isInited() {
		return listener != null;
	}

	public static void init(Context context, String publishId, OnewaySdkListener sdkListener) {
		listener = sdkListener;
		load();
	}

	private static void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				playable = true;
				listener.onAdReady("video");
			}
		});
	}

	public static boolean isPlacementAdPlayable() {
		return playable;
	}

	public static void showAdVideo(Context context) {
		playable = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdStart("video");
				listener.onAdFinish("video", OnewayVideoFinishType.COMPLETED);
				load();
			}
		});
	}
}
