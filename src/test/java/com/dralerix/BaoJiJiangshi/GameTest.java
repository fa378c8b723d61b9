package com.dralerix.BaoJiJiangshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.StoreBilling;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.JoymAdapter;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.pay.Payment;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;

import adserver.AdServer;

/**
 * The game's jobs as the native game calls them, with the stand-in server's data less the promo
 * ads (MobiGameTest has those), and the rules of choosing a channel that they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static AdServer server;
	private BaoJiJiangshi game;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameRun.StartServer(",\"gmg_1_20\"", "");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startGame() throws Exception {
		BaoJiJiangshi.canWatchVideo = true;
		BaoJiJiangshi.sec = 60;
		Cocos2dxRenderer.received.clear();
		game = GameRun.StartGame();
		GameRun.RunUntil(() -> ChannelManager.GetChannel(ChannelType.admob).CanPlay(PushType.Video));
		GameRun.RunUntil(() -> Uploads(log -> "0".equals(log.get("site")) && "1".equals(log.get("result"))) > 0);
	}

	private static long Uploads(Predicate<Map<String, String>> which) {
		synchronized (server.uploads) {
			return server.uploads.stream().filter(which).count();
		}
	}

	private static long Shown(String site) {
		return Uploads(log -> site.equals(log.get("site")) && "1".equals(log.get("result")));
	}

	private static ChannelType Pick(ShowBiz biz, PushType type) throws Exception {
		Object pick = biz.getNextShowChannel(type);
		Field channel = pick.getClass().getField("channel");
		channel.setAccessible(true);
		return (ChannelType) channel.get(pick);
	}

	private static void Cap(ChannelType channel, PushType type, int times) {
		ShowBiz.getInstance().getChannelTimes(channel, type);
		ShowBiz.getInstance().setChannelTimes(channel, type, times);
	}

	private static ShowData Parse(String json) throws Exception {
		ShowData data = new ShowData();
		data.Parse(new JSONObject(json));
		return data;
	}

	@Test
	public void chargePaysOnlyWhenTheStoreAnswersPaid() {
		BaoJiJiangshi.DoCharge(0);
		assertEquals("The network is not good. Please try again", ShadowToast.getTextOfLatestToast());
		StoreBilling.setPaid(true);
		try {
			BaoJiJiangshi.DoCharge(1);
		} finally {
			StoreBilling.setPaid(false);
		}
		assertEquals(Arrays.asList("nativeResult(false)", "nativeResult(true)"), Cocos2dxRenderer.received);
	}

	@Test
	public void rewardPaysThenCoolsDownAndStopsAtTheDailyLimit() throws Exception {
		BaoJiJiangshi.DoReward(1);
		GameRun.RunUntil(() -> Cocos2dxRenderer.received.contains("nativeResult(true)"));
		assertFalse(DataCenter.isPlaying);

		BaoJiJiangshi.DoReward(1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Video Is Cooling\nPlease Wait "));
		GameRun.Idle(Duration.ofSeconds(59));
		assertFalse(BaoJiJiangshi.canWatchVideo);
		GameRun.Idle(Duration.ofSeconds(1));
		assertTrue(BaoJiJiangshi.canWatchVideo);

		Cap(ChannelType.admob, PushType.RewardAD, 10);
		Cap(ChannelType.facebook, PushType.RewardAD, 10);
		BaoJiJiangshi.DoReward(1);
		GameRun.RunUntil(() -> "Ads reach the upper limit\nCome back and watch it tomorrow".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("nativeResult(true)"), Cocos2dxRenderer.received);
	}

	@Test
	public void videoPlaysOnAQueuedVideoChannelAndCountsTheShow() throws Exception {
		BaoJiJiangshi.DoVideo(1);
		GameRun.RunUntil(() -> Cocos2dxRenderer.received.contains("nativeResult(true)"));
		int shows = 0;
		for (ChannelType video : new ChannelType[] {ChannelType.vungle, ChannelType.oneway, ChannelType.unity, ChannelType.admob}) {
			shows += ShowBiz.getInstance().getChannelTimes(video, PushType.Video);
		}
		assertEquals(1, shows);
	}

	@Test
	public void interstitialShowsOnDoADTheHomeKeyAndTheResumeAfterHome() throws Exception {
		long atStart = Shown("0");
		BaoJiJiangshi.DoAD(2);
		GameRun.RunUntil(() -> Shown("2") == 1);

		game.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		GameRun.RunUntil(() -> Shown("0") == atStart + 1);

		GameRun.Controller.pause().resume();
		GameRun.Idle(Duration.ofSeconds(1));
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		GameRun.Idle(Duration.ofMillis(1));
		GameRun.Controller.pause().resume();
		GameRun.RunUntil(() -> Shown("0") == atStart + 2);
	}

	@Test
	public void tipIsShownAndExitEndsTheProcess() {
		BaoJiJiangshi.ShowTip("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		BaoJiJiangshi.ExitGame();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void bannerShowsHidesResumesAndIsDestroyed() throws Exception {
		Field container = BaseChannel.class.getDeclaredField("layout");
		container.setAccessible(true);
		AdSDKApi.ShowBanner(0, new GameRun.Results());
		RelativeLayout layout = (RelativeLayout) container.get(null);
		GameRun.RunUntil(() -> BaseChannel.mCurrentBannerChannel != null && AdSDKApi.HasBannerShow() && layout.getChildCount() > 0);

		AdSDKApi.HideBanner();
		GameRun.Idle(Duration.ofMillis(1));
		assertFalse(AdSDKApi.HasBannerShow());
		AdSDKApi.ResumeBanner();
		GameRun.Idle(Duration.ofMillis(1));
		assertTrue(AdSDKApi.HasBannerShow());
		AdSDKApi.DestroyBanner();
		GameRun.Idle(Duration.ofMillis(1));
		assertFalse(AdSDKApi.HasBannerShow());
		assertEquals(0, layout.getChildCount());
		assertNull(BaseChannel.mCurrentBannerChannel);
	}

	@Test
	public void loadingBecomesClosableAfter20SecondsAndHidesAfter30() {
		AdSDKApi.ShowLoading();
		GameRun.Idle(Duration.ofMillis(1));
		Dialog plain = ShadowDialog.getLatestDialog();
		assertTrue(plain.isShowing() && DataCenter.isPlaying);
		assertEquals(View.GONE, ((ProgressDialog) plain).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

		GameRun.Idle(Duration.ofSeconds(20));
		ProgressDialog closable = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertNotSame(plain, closable);
		assertFalse(plain.isShowing());
		assertEquals(View.VISIBLE, closable.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals("Close", closable.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		GameRun.Idle(Duration.ofSeconds(10));
		assertFalse(closable.isShowing() || DataCenter.isPlaying);

		AdSDKApi.ShowLoading();
		AdSDKApi.ShowLoading();
		GameRun.Idle(Duration.ofMillis(1));
		AdSDKApi.HideLoading();
		GameRun.Idle(Duration.ofSeconds(30));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertFalse(DataCenter.isPlaying);
	}

	@Test
	public void adLogsGoToAnalyticsAndTheAdServer() throws Exception {
		Logger.openLogging();
		ShowBiz.getInstance().SendLog(ChannelType.facebook, 7, "clicked");
		GameRun.RunUntil(() -> Uploads(log -> "7".equals(log.get("site")) && "facebook".equals(log.get("type"))
				&& "clicked".equals(log.get("result")) && !log.get("token").isEmpty()) == 1);
		assertTrue(ShadowLog.getLogsForTag("GPSDK").stream().anyMatch(log -> log.msg.equals("Analystics Send : 广告 , facebook , clicked at position 7")));
	}

	@Test
	public void permissionAndActivityResultsReachTheirHandlers() {
		int[] granted = {-1};
		game.mPermissionGrant = requestCode -> granted[0] = requestCode;
		String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		game.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(-1, granted[0]);
		game.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(100, granted[0]);

		BaoJiJiangshi.DoCharge(0);
		assertFalse(Payment.HandleActivityResult(Payment.REQUEST_PURCHASE, Activity.RESULT_OK, null));
		assertTrue(Payment.HandleActivityResult(1, Activity.RESULT_OK, null));
	}

	@Test
	public void weightedChoiceFollowsTheValuesOfThePlayableChannelsUnderTheirDailyCaps() throws Exception {
		int admob = 0;
		for (int i = 0; i < 4000; i++) {
			ChannelType pick = Pick(ShowBiz.getInstance(), PushType.AD);
			assertTrue(pick == ChannelType.admob || pick == ChannelType.facebook);
			admob += pick == ChannelType.admob ? 1 : 0;
		}
		assertTrue("admob 3 to facebook 1: " + admob, admob > 2800 && admob < 3200);

		Cap(ChannelType.admob, PushType.AD, 50);
		for (int i = 0; i < 100; i++) {
			assertEquals(ChannelType.facebook, Pick(ShowBiz.getInstance(), PushType.AD));
		}
		Cap(ChannelType.facebook, PushType.AD, 50);
		assertEquals(ChannelType.Null, Pick(ShowBiz.getInstance(), PushType.AD));

		DataCenter.SetString("ad_info_time_admob_AD", "2000-01-01");
		assertEquals(0, ShowBiz.getInstance().getChannelTimes(ChannelType.admob, PushType.AD));
		assertEquals(ChannelType.admob, Pick(ShowBiz.getInstance(), PushType.AD));

		ShowBiz valueless = new ShowBiz();
		valueless.AddData(Parse("{\"ad_type\":0,\"pop_type\":0,\"position_detail\":[\"0_1000\"],\"ad_detail\":[\"admob_0_50\"]}"));
		assertEquals(ChannelType.Null, Pick(valueless, PushType.AD));
		valueless.AddData(Parse("{\"ad_type\":2,\"ad_detail\":[]}"));
		assertEquals(ChannelType.Null, Pick(valueless, PushType.Banner));
	}

	@Test
	public void rotationTakesTheLeastShownThenTheLowestValueOfTheFirstEntry() throws Exception {
		ShowBiz biz = new ShowBiz();
		biz.AddData(Parse("{\"ad_type\":3,\"pop_type\":1,\"position_detail\":[\"0_1000\",\"1_1000\",\"2_1000\"],"
				+ "\"ad_detail\":[\"admob_5_10\",\"facebook_2_10\",\"gdt_1_10\"]}"));
		biz.AddData(Parse("{\"ad_type\":3,\"pop_type\":1,\"position_detail\":[\"0_1000\"],\"ad_detail\":[\"admob_1_10\"]}"));
		ChannelType[] picks = new ChannelType[4];
		for (int i = 0; i < 4; i++) {
			picks[i] = Pick(biz, PushType.RewardAD);
		}
		assertEquals(Arrays.asList(ChannelType.facebook, ChannelType.admob, ChannelType.facebook, ChannelType.admob), Arrays.asList(picks));
	}

	@Test
	public void canShowNeedsTheDistributionChannelAndThePositionRate() throws Exception {
		assertFalse(Parse("{\"channel_id\":\"amazon\",\"position_detail\":[\"0_1000\"]}").CanShow(0));
		ShowData data = Parse("{\"channel_id\":\"google|amazon\",\"position_detail\":[\"0_1000\",\"1_0\"]}");
		assertTrue(data.CanShow(0));
		assertFalse(data.CanShow(1));
		assertFalse(data.CanShow(2));
		assertTrue(Parse("{\"position_detail\":[\"0_1000\"]}").CanShow(0));
	}

	@Test
	public void showAnswersServerBlockedNoDataAndTheLimit() throws Exception {
		GameRun.Results blocked = new GameRun.Results();
		AdSDKApi.ShowAd(9, blocked);
		GameRun.RunUntil(() -> blocked.got.size() == 1);
		assertEquals(Arrays.asList("OnFail"), blocked.got);

		Cap(ChannelType.admob, PushType.AD, 50);
		Cap(ChannelType.facebook, PushType.AD, 50);
		GameRun.Results noData = new GameRun.Results();
		AdSDKApi.ShowAd(1, noData);
		GameRun.RunUntil(() -> noData.got.size() == 1);
		assertEquals(Arrays.asList("OnNoData"), noData.got);

		for (ChannelType video : new ChannelType[] {ChannelType.vungle, ChannelType.oneway, ChannelType.unity, ChannelType.admob}) {
			Cap(video, PushType.Video, 10);
		}
		GameRun.Results limit = new GameRun.Results();
		AdSDKApi.ShowVideo(1, limit);
		GameRun.RunUntil(() -> limit.got.size() == 1);
		assertEquals(Arrays.asList("OnLimit"), limit.got);
	}

	@Test
	public void anInterstitialWhoseLoadFailedIsLoadedAgainWhenNextShown() throws Exception {
		GameRun.Idle(Duration.ofMillis(1));
		InterstitialAd.failNextLoad();
		JoymAdapter.getInstance().showAd(ChannelType.admob, 4);
		GameRun.RunUntil(() -> Shown("4") == 1 && Uploads(log -> "4".equals(log.get("site")) && "admob_AD_2".equals(log.get("result"))) == 1);
		JoymAdapter.getInstance().showAd(ChannelType.admob, 4);
		GameRun.RunUntil(() -> Shown("4") == 2);
	}

	@Test
	public void aChannelThatNeverStartsTimesOutAsAFailure() throws Exception {
		GameRun.Results timedOut = new GameRun.Results();
		ShowBiz.getInstance().mcallback = timedOut;
		JoymAdapter.getInstance().ShowRewardAd(ChannelType.gdt, 2);
		GameRun.Idle(Duration.ofMillis(1));
		assertTrue(DataCenter.isPlaying);
		GameRun.Idle(Duration.ofSeconds(10));
		assertEquals(Arrays.asList("OnFail"), timedOut.got);
		assertFalse(DataCenter.isPlaying);
		GameRun.RunUntil(() -> Uploads(log -> "2".equals(log.get("site")) && "_RewardAD_加载超时".equals(log.get("result"))) == 1);
	}
}
