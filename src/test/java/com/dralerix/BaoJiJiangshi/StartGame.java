package com.dralerix.BaoJiJiangshi;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.models.ShowData;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adserver.AdServer;

/**
 * Starts the game as Android does (README, "Start the game"), with the ad server stand-in, plays as
 * the native game would, and prints what reached it. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		AdServer server = GameRun.StartServer("", "");
		BaoJiJiangshi game = GameRun.StartGame();
		System.out.println("started " + game.getLocalClassName() + ", showing "
				+ ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
		System.out.println("SDK started for " + AdSDKApi.GetContext().getLocalClassName() + ", permissions asked: "
				+ Arrays.toString(shadowOf(game).getLastRequestedPermission().requestedPermissions));
		GameRun.RunUntil(() -> ShowBiz.getInstance().HasData(ShowData.PushType.Video) && server.uploads.size() > 0);
		System.out.println("ad config fetched from the ad server stand-in; ad logs uploaded: " + server.uploads);
		BaoJiJiangshi.DoCharge(0);
		BaoJiJiangshi.DoReward(1);
		GameRun.RunUntil(() -> Cocos2dxRenderer.received.size() == 2 && AdSDKApi.GetPushData() != null);
		BaoJiJiangshi.RequestPushData();
		System.out.println("reached the native game: " + Cocos2dxRenderer.received);
		server.stop();
	}
}
