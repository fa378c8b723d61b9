/*
 * Robolectric tests of the game's start and of the SDK's log switch, run against one AdServer for
 * the class. The first test turns the switch on, starts the game and checks the SDK's start log,
 * the registered activity, the GL view, the permission request and a receiver for closing system
 * dialogs. It then waits for the ad channels and for a logged interstitial. The second test writes
 * or removes the switch file and calls initLog or openLogging, checking which Logger.d messages
 * reach the GPSDK tag. LogSwitch resets the logger's private openLog flag first, so each check
 * starts with logging closed.
 */
package com.dralerix.BaoJiJiangshi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.ShowBiz;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import adserver.AdServer;

/** The game's start and its ad config load with the stand-in server's own data, and the log switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Shared by both tests, so the uploads list keeps entries across them.
	 */
	private static AdServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameRun.StartServer("", "");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startRunsTheSdkShowsTheGameViewAndLoadsTheAdConfig() throws Exception {
		// The switch must be on before the start, or the "initAd" log checked below would not be
		// recorded.
		LogSwitch(true);
		BaoJiJiangshi game = GameRun.StartGame();
		assertTrue(ShadowLog.getLogsForTag("GPSDK").stream().anyMatch(log -> "initAd".equals(log.msg)));

		assertSame(game, BaoJiJiangshi.sActivity);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Only WRITE_EXTERNAL_STORAGE may appear in the last permission request.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(game).getLastRequestedPermission().requestedPermissions);
		assertFalse(shadowOf(game.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());

		// The video channels are initialised one after another, admob last.
		GameRun.RunUntil(() -> ChannelManager.GetChannel(ChannelType.admob).CanPlay(PushType.Video));
		// Once admob is ready, these channels are checked without any further waiting.
		for (ChannelType video : new ChannelType[] {ChannelType.vungle, ChannelType.oneway, ChannelType.unity}) {
			assertTrue(video + " ready", ChannelManager.GetChannel(video).CanPlay(PushType.Video));
		}
		assertTrue(ChannelManager.GetChannel(ChannelType.facebook).CanPlay(PushType.RewardAD));
		assertTrue(ChannelManager.GetChannel(ChannelType.facebook).CanPlay(PushType.Banner));
		assertTrue(ShowBiz.getInstance().HasData(PushType.AD));
		// The interstitial at position 0 after the load, logged as shown.
		GameRun.RunUntil(() -> server.uploads.stream().anyMatch(log -> "0".equals(log.get("site")) && "1".equals(log.get("result"))));
	}

	/** Logging off, and the log switch file there or not. */
	private static void LogSwitch(boolean there) throws Exception {
		Field openLog = Logger.class.getDeclaredField("openLog");
		// openLog is a private static field, so it is reached through reflection and set on no
		// instance.
		openLog.setAccessible(true);
		openLog.set(null, false);
		// External storage is marked as mounted so that files can be created under
		// getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File switchFile = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
		// The parent folders are created so that createNewFile does not fail on a missing folder.
		switchFile.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so an existing file also
		// counts; when turning off, a file that is already absent counts too.
		assertTrue(there ? switchFile.createNewFile() || switchFile.exists() : !switchFile.exists() || switchFile.delete());
	}

	@Test
	public void logsOnlyWhenTheSwitchFileExistsOrLoggingIsOpened() throws Exception {
		LogSwitch(false);
		Logger.initLog(RuntimeEnvironment.getApplication());
		Logger.d("off");
		LogSwitch(true);
		Logger.initLog(RuntimeEnvironment.getApplication());
		Logger.d("on");
		// The result must be exactly ["on"], so neither the "off" message nor any log from initLog
		// may reach the tag.
		assertArrayEquals(new Object[] {"on"}, ShadowLog.getLogsForTag("GPSDK").stream().map(log -> log.msg).toArray());

		LogSwitch(false);
		// With the switch file absent, openLogging alone turns logging on.
		Logger.openLogging();
		Logger.d("opened");
		assertTrue(ShadowLog.getLogsForTag("GPSDK").stream().anyMatch(log -> "opened".equals(log.msg)));
	}
}
