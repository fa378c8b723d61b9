package com.dralerix.BaoJiJiangshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.games.gp.sdks.ad.inf.AdResultCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import adserver.AdServer;

/**
 * Test helper: the ad server stand-in, the game started as Android starts it on a device with the
 * store, and waiting for the game's background work.
 */
public class GameRun {

	/**
	 * The ad server stand-in answering with the data in stubs/adserver, its ad config changed from
	 * "from" to "to", and this JVM's proxy pointed at it.
	 */
	public static AdServer StartServer(String from, String to) throws Exception {
		Path dir = Files.createTempDirectory("adserver");
		Path stubs = new File("stubs/adserver").toPath();
		try (Stream<Path> files = Files.walk(stubs)) {
			for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
				Files.copy(file, dir.resolve(stubs.relativize(file).toString()));
			}
		}
		String config = new String(Files.readAllBytes(new File("stubs/adserver/IosAdnew.json").toPath()), "UTF-8");
		Files.write(dir.resolve("IosAdnew.json"), config.replace(from, to).getBytes("UTF-8"));
		AdServer server = new AdServer(dir.toFile());
		server.proxyThisJvm();
		return server;
	}

	/** The last game started. */
	public static ActivityController<? extends Activity> Controller;

	/** The manifest's launcher activity, created, started and resumed. */
	public static BaoJiJiangshi StartGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		PermissionInfo write = new PermissionInfo();
		write.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		write.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
		shadowOf(app.getPackageManager()).addPermissionInfo(write);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Controller = Robolectric.buildActivity(launcher, launch).setup();
		return (BaoJiJiangshi) Controller.get();
	}

	/** Runs the main looper, its clock a millisecond a turn, until the condition holds (10 s at most). */
	public static void RunUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Idle(Duration.ofMillis(1));
			Thread.sleep(2);
		}
	}

	public static void Idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Records the answers to a show call. */
	public static class Results implements AdResultCallback {
		public final List<String> got = new ArrayList<>();

		public void OnSuccess() { got.add("OnSuccess"); }

		public void OnFail() { got.add("OnFail"); }

		public void OnNoData() { got.add("OnNoData"); }

		public void OnPlaying() { got.add("OnPlaying"); }

		public void OnLimit() { got.add("OnLimit"); }
	}
}
