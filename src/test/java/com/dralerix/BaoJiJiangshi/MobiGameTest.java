/*
 * Robolectric tests of the game's promo page and of its push-data calls, run against one AdServer
 * shared by the whole class. Before each test the game's static data and the renderer's received
 * messages are cleared, the game is started, and the promo page it opens on its own is dismissed,
 * so each test begins with no ad view showing. Each test then calls the game's static entry
 * points, runs the game until a condition holds, and checks the page's views, the started intents,
 * the renderer's messages and the log uploads.
 */
package com.dralerix.BaoJiJiangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGamePage;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adserver.AdServer;

/** The promo ads (gmg) and the cross-promotion, with gmg as the only interstitial channel. */
@RunWith(RobolectricTestRunner.class)
public class MobiGameTest {
	/**
	 * Started once for the class, so its uploads list keeps entries from every test run before the
	 * current one.
	 */
	private static AdServer server;
	private BaoJiJiangshi game;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameRun.StartServer("\"admob_3_50\",\"facebook_1_50\",", "");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the game and closes the promo page shown at position 0 once the config has loaded. */
	@Before
	public void startGame() throws Exception {
		// Both static fields are reset to null in one chained assignment, so data from an earlier
		// test is not carried into the new game.
		BaoJiJiangshi.curData = BaoJiJiangshi.preData = null;
		// The received list is static, so it is cleared here; the exact-list checks later in this
		// class would otherwise also see messages from earlier tests.
		Cocos2dxRenderer.received.clear();
		game = GameRun.StartGame();
		GameRun.RunUntil(() -> MobiGamePage.Instance != null);
		MobiGamePage.Instance.dismiss();
		// Waiting here means each DoAD call in a test starts with no view shown.
		GameRun.RunUntil(() -> !BaseChannel.hasViewShown);
	}

	/**
	 * The first child of the page's content frame; the tests expect the image at index 0 and a
	 * closing view at index 1.
	 */
	private static ViewGroup PageRoot() {
		return (ViewGroup) ((ViewGroup) MobiGamePage.Instance.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The title and logo path come from the id, so id 8 gives "game 8" and "/logo/8", the values
	 * the last test expects in the renderer's messages.
	 */
	private static GameShowData Game(int id, boolean logoReady, String packageName) {
		GameShowData data = new GameShowData();
		data.id = id;
		data.IsLogoReady = logoReady;
		data.packageName = packageName;
		data.title = "game " + id;
		data.logoFilePath = "/logo/" + id;
		return data;
	}

	@Test
	public void promoPageClosesToTheChannelAndItsImageOpensTheStorePage() throws Exception {
		BaoJiJiangshi.DoAD(1);
		GameRun.RunUntil(() -> BaseChannel.hasViewShown && MobiGamePage.Instance.isShowing());
		assertEquals(2, PageRoot().getChildCount());
		// Clicking the child at index 1 closes the page, and the channel then reports no view
		// shown.
		PageRoot().getChildAt(1).performClick();
		GameRun.RunUntil(() -> !BaseChannel.hasViewShown);
		assertFalse(MobiGamePage.Instance.isShowing());

		BaoJiJiangshi.DoAD(2);
		GameRun.RunUntil(() -> BaseChannel.hasViewShown && MobiGamePage.Instance.isShowing());
		PageRoot().getChildAt(0).performClick();
		Intent store = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzlegarden", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		GameRun.RunUntil(() -> !BaseChannel.hasViewShown && !MobiGamePage.Instance.isShowing());
		// The count is taken over the whole uploads list, which the class-wide server keeps across
		// tests.
		GameRun.RunUntil(() -> server.uploads.stream().filter(log -> "gmg".equals(log.get("type")) && "1".equals(log.get("result"))).count() == 3);
	}

	@Test
	public void pushDataAnswersTheLogoAndOpensTheGamesPage() throws Exception {
		String logo = "http://ads.example:8100/img/sky_racer_logo.png";
		GameRun.RunUntil(() -> AdSDKApi.GetPushData() != null);
		BaoJiJiangshi.RequestPushData();
		// The expected path is computed by ImageDownloader from the same URL, so the test does not
		// depend on where the downloaded logo is stored.
		assertEquals(Arrays.asList("nativeResponse(true, " + new ImageDownloader(game).getAdPicPath(logo) + ", Sky Racer)"), Cocos2dxRenderer.received);

		BaoJiJiangshi.OnPressPush();
		Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example:8100/game/com.example.skyracer", page.getDataString());
		// The press on the push is expected to upload a log at this site.
		GameRun.RunUntil(() -> server.uploads.stream().anyMatch(log -> "-99998".equals(log.get("site"))));
	}

	@Test
	public void pushDataRotatesOverReadyGamesNotInstalledAndKeepsTheLastShown() {
		// Installing game.five leaves only games three and eight as candidates, since game nine's
		// logo is not ready.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "game.five";
		shadowOf(game.getPackageManager()).installPackage(installed);
		GameShowData three = Game(3, true, "game.three"), eight = Game(8, true, "game.eight"), notReady = Game(9, false, "game.nine");
		AdSDKApi.SetInnerPushDatas(Arrays.asList(three, Game(5, true, "game.five"), eight, notReady));
		GameShowData first = AdSDKApi.GetPushData();
		GameShowData second = AdSDKApi.GetPushData();
		// Two calls give the two candidates in either order.
		assertTrue(first == three && second == eight || first == eight && second == three);
		// An empty list does not make GetPushData return null; it is expected to return an earlier
		// game.
		AdSDKApi.SetInnerPushDatas(Arrays.<GameShowData>asList());
		assertEquals(first, AdSDKApi.GetPushData());

		// A list with only the not-ready game answers with nodata; after game eight is shown, the
		// same list answers game eight again.
		AdSDKApi.SetInnerPushDatas(Arrays.asList(notReady));
		BaoJiJiangshi.RequestPushData();
		AdSDKApi.SetInnerPushDatas(Arrays.asList(eight));
		BaoJiJiangshi.RequestPushData();
		AdSDKApi.SetInnerPushDatas(Arrays.asList(notReady));
		BaoJiJiangshi.RequestPushData();
		assertEquals(Arrays.asList("nativeResponse(false, nodata, nodata)", "nativeResponse(true, /logo/8, game 8)",
				"nativeResponse(true, /logo/8, game 8)"), Cocos2dxRenderer.received);
	}
}
