package com.dralerix.BaoJiJiangshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Test helper: the stand-in ad server, the game started as Android starts it, and waiting for its
 * background work.
 */
public class GameRun {

	/** The ad server stand-in with the data in stubs/adserver, this JVM's proxy pointed at it. */
	public static AdServer StartServer() throws Exception {
		AdServer server = new AdServer(new File("stubs/adserver"));
		server.proxyThisJvm();
		return server;
	}

	/** The manifest's launcher activity, created, started and resumed. */
	public static Activity StartGame() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Runs the main looper, its clock a millisecond a turn, until the condition holds (10 s at most). */
	public static void RunUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(2);
		}
	}
}
