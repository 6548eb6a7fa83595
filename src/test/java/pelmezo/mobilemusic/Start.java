package pelmezo.mobilemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import pelmezo.mobilemusic.ui.activity.MobileMusicActivity;
import pelmezo.mobilemusic.ui.activity.PreSplashActivityMigu;
import standin.StandInServer;

/**
 * Starts the program (README, "Start"): the server stand-in, the setting that points the app at
 * it, then the launcher activity under Robolectric with the manifest's application class. It
 * follows each activity that one starts up to the main screen, answering on the way what a user
 * is asked (the network prompt: OK; the first-launch guide: start), and prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static StandInServer server;

	/** The setting is read by the application's start, so it is set before Robolectric makes it. */
	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ComponentName launcher = new ComponentName(app, PreSplashActivityMigu.class);
		// The host's part: the launcher is the one activity of the task the system started.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = 1;
		task.topActivity = launcher;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(launcher);
		Activity activity = Robolectric.buildActivity(PreSplashActivityMigu.class, intent).setup().get();
		while (!(activity instanceof MobileMusicActivity)) {
			answer(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				throw new IllegalStateException(activity.getLocalClassName() + " opened nothing");
			}
			System.out.println("-> " + intent.getComponent().getShortClassName());
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		// The main screen's requests come back from the server on other threads.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("== main screen");
		print(activity.getWindow().getDecorView(), "");
	}

	/** What a user answers on the way: OK to the network prompt, start on the guide. */
	private static void answer(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("   prompt answered OK");
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		View start = activity.findViewById(R.id.user_lead_start);
		if (start != null) {
			System.out.println("   guide: " + ((TextView) start).getText());
			start.performClick();
		}
	}

	/** Prints each shown text (and a picture's description), indented by depth. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println(indent + "[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
