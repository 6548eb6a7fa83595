package pelmezo.mobilemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dravavex.playerengine.service.PlayerEngineService;

import pelmezo.mobilemusic.dispatch.MessageDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The host's part under Robolectric: before the application starts, the player service that its
 * bindService asks for is created and handed to the binding, as Android would. The host also
 * says that it runs no SDK sandbox: an activity group (the main screen's pages) starts its
 * activities through ActivityThread, which asks the sandbox's flags first, and Robolectric's
 * thread has no system context to answer them. And it hands each embedded activity's parent to
 * Robolectric, whose getParent() answers from its own record rather than from Android's. Each
 * test's application is a new process: the hub, a process-wide object, starts empty.
 */
public class HostedApplication extends MobileMusicApplication {
	@Override
	public void onCreate() {
		// A new process: what the previous test's application left on the hub reaches no one.
		MessageDispatcher.getInstance().attach(null);
		MessageDispatcher.getInstance().removeCallbacksAndMessages(null);
		PlayerEngineService service = Robolectric.buildService(PlayerEngineService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, PlayerEngineService.class),
				service.onBind(new Intent(this, PlayerEngineService.class)));
		noSdkSandbox();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) {
					shadowOf(activity).setParent(parent);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		super.onCreate();
	}

	/** Every flag of the SDK sandbox reads false. */
	private static void noSdkSandbox() {
		try {
			Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
			Object off = Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags },
					(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
			ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS", off);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
