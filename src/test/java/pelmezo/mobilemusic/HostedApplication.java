package pelmezo.mobilemusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.dravavex.playerengine.service.PlayerEngineService;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric: before the application starts, the player service that its
 * bindService asks for is created and handed to the binding, as Android would.
 */
public class HostedApplication extends MobileMusicApplication {
	@Override
	public void onCreate() {
		PlayerEngineService service = Robolectric.buildService(PlayerEngineService.class).create().get();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, PlayerEngineService.class),
				service.onBind(new Intent(this, PlayerEngineService.class)));
		super.onCreate();
	}
}
