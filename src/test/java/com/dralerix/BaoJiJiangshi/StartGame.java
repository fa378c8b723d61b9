package com.dralerix.BaoJiJiangshi;

import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.models.ShowData;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/**
 * Starts the game as Android does (README: "Start"), with the ad server stand-in, and prints what
 * reached the native game. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		AdServer server = GameRun.StartServer();
		android.app.Activity game = GameRun.StartGame();
		System.out.println("started " + game.getClass().getName() + ", view " + game.findViewById(android.R.id.content));
		GameRun.RunUntil(() -> ShowBiz.getInstance().HasData(ShowData.PushType.AD));
		System.out.println("ad config fetched from the ad server stand-in");
		BaoJiJiangshi.DoCharge(0);
		BaoJiJiangshi.RequestPushData();
		System.out.println("reached the native game: " + Cocos2dxRenderer.received);
		server.stop();
	}
}
