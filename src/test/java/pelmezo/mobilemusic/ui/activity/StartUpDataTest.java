package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.click;
import static pelmezo.mobilemusic.TestSupport.next;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.TestSupport.waitFor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.server.ServerConfig;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NotificationService;
import standin.StandInServer;

/** What the start-up data brings from a later start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpDataTest {
	private StandInServer server;

	/** Serves the catalogue with these records added (a later update, splash or config line wins). */
	private void serve(String... records) throws IOException {
		List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/catalogue.txt"), StandardCharsets.UTF_8));
		lines.addAll(Arrays.asList(records));
		File catalogue = File.createTempFile("catalogue", ".txt");
		catalogue.deleteOnExit();
		Files.write(catalogue.toPath(), lines, StandardCharsets.UTF_8);
		System.setProperty("standin.catalogue", catalogue.getPath());
		server = TestSupport.startServer();
		System.clearProperty("standin.catalogue");
		// the application has started already
		ServerConfig.baseUrl = server.getBaseUrl();
	}

	@After
	public void stopServer() {
		TestSupport.stopServer(server);
		UserSession.agreementRequired = false;
	}

	/** The splash of a later start, with the network prompt turned off. */
	private static Activity splash() {
		SettingsDb.initialize();
		SettingsDb.setNetworkTipEnabled(false);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** The dialog that the start opens. */
	private static Activity dialogAtStart() {
		splash();
		Intent[] dialog = new Intent[1];
		waitFor(() -> {
			for (Intent i = next(); i != null; i = next()) {
				if (DialogActivity.class.getName().equals(i.getComponent().getClassName())) {
					dialog[0] = i;
				}
			}
			return dialog[0] != null;
		});
		return Robolectric.buildActivity(DialogActivity.class, dialog[0]).setup().get();
	}

	private static int type(Activity dialog) {
		return dialog.getIntent().getIntExtra(ExtraKeys.TYPE_EXTRA, 0);
	}

	/** The advert comes with the start-up data, its image is kept, and the next start shows it. */
	@Test
	public void splashAdShowsFromTheNextStart() throws IOException {
		serve("splash\tsplash_today\t0\t0\torg.example.notes");
		assertFalse(splash().findViewById(R.id.splash_ad).hasOnClickListeners());
		SharedPreferences ad = RuntimeEnvironment.getApplication().getSharedPreferences("splash_ad", 0);
		waitFor(() -> ad.contains("image_path"));
		assertTrue(new File(ad.getString("image_path", "")).length() > 0);
		splash().findViewById(R.id.splash_ad).performClick();
		assertEquals(new ComponentName("org.example.notes", "org.example.notes.MainActivity"), next().getComponent());
	}

	/** A newer version is offered, with the agreement box when the start-up data asks for it. */
	@Test
	public void startOffersANewerVersion() throws IOException {
		serve("config\tagreement\t1", "update\t1.1\t0\tapp?package=pelmezo.mobilemusic\t歌词更准");
		Activity offer = dialogAtStart();
		assertEquals(1, type(offer));
		assertEquals("歌词更准", text(offer, R.id.dialogcontent));
		assertEquals(View.VISIBLE, offer.findViewById(R.id.agreementLayout).getVisibility());
		click(offer, R.id.posetivebutton);
		assertEquals(Uri.parse(server.getBaseUrl() + "app?package=pelmezo.mobilemusic"), next().getData());
	}

	/** A forced newer version. */
	@Test
	public void startForcesANewerVersion() throws IOException {
		serve("update\t1.0.1\t1\tapp\t必须升级");
		assertEquals(2, type(dialogAtStart()));
	}

	/** With no newer version, the agreement that the start-up data requires. */
	@Test
	public void startAsksForTheAgreement() throws IOException {
		serve("config\tagreement\t1");
		Activity agreement = dialogAtStart();
		assertEquals(999, type(agreement));
		assertTrue(UserSession.agreementRequired);
		click(agreement, R.id.okbutton);
		assertFalse(UserSession.agreementRequired);
	}

	/** The polling service fetches the server's messages; the recommend page and the notifications show them. */
	@Test
	public void pushMessagesReachTheRecommendPage() throws IOException {
		serve();
		MobileMusicActivity main = Robolectric.buildActivity(MobileMusicActivity.class,
				new Intent().putExtra(ExtraKeys.NETWORK_TYPE, 1001)).setup().get();
		Activity page = main.getLocalActivityManager().getCurrentActivity();
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		waitFor(() -> page.findViewById(R.id.push_message_layout).getVisibility() == View.VISIBLE);
		assertEquals("新歌速递", text(page, R.id.push_title));
		NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 2);
	}
}
