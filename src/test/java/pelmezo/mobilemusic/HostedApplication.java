package pelmezo.mobilemusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.dravavex.playerengine.service.PlayerEngineService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * The host's part under Robolectric: before the application starts, the player service that its
 * bindService asks for is created and handed to the binding, as Android would. The host also
 * says that it runs no SDK sandbox: an activity group (the main screen's pages) starts its
 * activities through ActivityThread, which asks the sandbox's flags first, and Robolectric's
 * thread has no system context to answer them.
 */
public class HostedApplication extends MobileMusicApplication {
	@Override
	public void onCreate() {
		PlayerEngineService service = Robolectric.buildService(PlayerEngineService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, PlayerEngineService.class),
				service.onBind(new Intent(this, PlayerEngineService.class)));
		noSdkSandbox();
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
