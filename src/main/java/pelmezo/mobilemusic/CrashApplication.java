/*
 * Android application base class whose onCreate only defers to the platform.
 */
package pelmezo.mobilemusic;

import android.app.Application;

public class CrashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
