/*
 * Android application object that builds app-wide managers at process start and hands them out
 * through static accessors. The constructor stores the new object in a static field, so
 * getInstance and getPlayerService normally reach the platform-created application. onCreate runs
 * one fixed startup sequence. It first checks whether to continue, then wires the message
 * dispatcher to the app component and initialises storage, playlists and the image loader. Next it
 * binds the player engine service and copies device identifiers into UserSession. Finally it
 * registers receivers for media buttons, audio becoming noisy and connectivity changes.
 * getPlayerService returns whatever playerService holds, which is null until something assigns it.
 */
package pelmezo.mobilemusic;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.WindowManager.LayoutParams;

import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.db.DbInitializer;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.receiver.HandSetLineControlReceiver;
import pelmezo.mobilemusic.receiver.HeadsetPlugReceiver;
import pelmezo.mobilemusic.receiver.NetStatusReceiver;
import pelmezo.mobilemusic.util.ConfigManager;
import pelmezo.mobilemusic.util.ResultChecker;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dravavex.playerengine.service.PlayerEngineService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobileMusicApplication extends CrashApplication {
    /**
     * Overwritten by every constructor call, so it points at the most recently built object.
     */
    private static MobileMusicApplication instance;
    private static boolean initialized = false;
    /**
     * Reset to false by each constructor call.
     */
    private static AtomicBoolean ready = new AtomicBoolean();
    private static Map registry = new HashMap();
    private static int requestCounter;
    private boolean paused;
    MessageDispatcher playerManager;
    AppComponent sessionManager;
    PlayerEngineService playerService;
    private int currentState;
    private Handler handler;
    private static LoginSucessInfo loginInfo = null;
    private Intent serviceIntent;
    private NetStatusReceiver netStatusReceiver;
    public HashMap cache;
    public static String dbName = null;
    private AudioManager audioManager;
    private ServiceConnection serviceConnection;
    private LayoutParams layoutParams;

    static {
        requestCounter = 0;
    }

    public MobileMusicApplication() {
        this.playerManager = null;
        this.sessionManager = null;
        this.paused = false;
        this.currentState = -1;
        this.playerService = null;
        this.serviceIntent = null;
        this.netStatusReceiver = null;
        // MainHandler receives this application; in debug mode onCreate posts message 0 to it with
        // a one-second delay.
        this.handler = new MainHandler(this);
        this.cache = new HashMap();
        this.audioManager = null;
        // Passed to bindService in onCreate as the callback for the player engine service binding.
        this.serviceConnection = new PlayerServiceConnection(
                this);
        this.layoutParams = new LayoutParams();
        instance = this;
        ready.set(false);
    }

    // Does nothing.
    public static void reset() {
    }

    /**
     * getRunningTasks(1) yields at most the top task. The result is true only when that list is
     * non-empty and the top activity belongs to another package, so an empty list counts as
     * foreground.
     */
    public static boolean isAppInBackground(Context context) {
        List tasks = ((ActivityManager) context.getSystemService("activity"))
                .getRunningTasks(1);
        if (!tasks.isEmpty()
                && !((RunningTaskInfo) tasks.get(0)).topActivity
                .getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Counts up from 0 and returns the new value, so the first call returns 1. When the counter
     * already holds Integer.MAX_VALUE, it wraps to 0 and that call returns 0; the next call
     * returns 1 again.
     */
    public static int nextRequestId() {
        if (requestCounter < Integer.MAX_VALUE) {
            requestCounter += 1;
        } else {
            requestCounter = 0;
        }
        return requestCounter;
    }

    /**
     * The fallback object created here has not run onCreate, so its dispatcher, session manager
     * and player service are still null.
     */
    public static MobileMusicApplication getInstance() {
        if (instance == null) {
            instance = new MobileMusicApplication();
        }
        return instance;
    }

    public static PlayerEngineService getPlayerService() {
        if (instance != null) {
            return instance.playerService;
        }
        return null;
    }

    public final MessageDispatcher getPlayerManager() {
        return this.playerManager;
    }

    public final AppComponent getSessionManager() {
        return this.sessionManager;
    }

    public final LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stop the process when the check fails.
        if (!ResultChecker.isValid()) {
            Process.killProcess(Process.myPid());
            return;
        }
        if (GlobalConfig.debugMode && ResultChecker
                .isAvailable(getApplicationContext())) {
            this.handler.sendEmptyMessageDelayed(0, 1000);
        }
        // The session manager is created and initialised before attach is called, so the
        // dispatcher receives an already initialised component.
        this.playerManager = MessageDispatcher.getInstance();
        this.sessionManager = AppComponent.create(this);
        sessionManager.init();
        DbInitializer.init(this);
        this.playerManager.attach(this.sessionManager);
        LocalPlaylistManager.init();
        // Worker threads run at NORM_PRIORITY - 2 (5 - 2 = 3). The disk cache is capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes. With LIFO, the newest requests load first, and cached
        // files are named by an MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
        ImageLoader.getInstance().init(config);
        // Kept in a field so the same intent identifies the bound player engine service.
        this.serviceIntent = new Intent(this, PlayerEngineService.class);
        // BIND_AUTO_CREATE: the service is created if it is not running.
        bindService(this.serviceIntent, this.serviceConnection, BIND_AUTO_CREATE);
        SettingsDb.initialize();
        // Device ID, subscriber ID and device model end up in static UserSession fields, where
        // other code can read them without a context.
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
                .getSystemService("phone");
        UserSession.deviceId = telephonyManager.getDeviceId();
        UserSession.subscriberId = telephonyManager.getSubscriberId();
        UserSession.model = Build.MODEL;
        // Read only after SettingsDb.initialize has run above.
        MobileMusicApplication.dbName = SettingsDb.getDbName();
        // Here getInstance returns this object, because the constructor already stored it in
        // instance.
        AppInitializer.init(getInstance());
        StartupHelper.getInstance().init(getApplicationContext());
        getSharedPreferences("receive_message", Context.MODE_PRIVATE);
        IntentFilter s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        // The highest possible priority lets this receiver run before lower-priority receivers of
        // the ordered media button broadcast.
        s_intentFilter.setPriority(Integer.MAX_VALUE);
        HandSetLineControlReceiver lineControlReceiver = HandSetLineControlReceiver
                .getInstance();
        registerReceiver(lineControlReceiver, s_intentFilter);
        IntentFilter mIntentFilter = new IntentFilter(
                "android.media.AUDIO_BECOMING_NOISY");
        HeadsetPlugReceiver mHeadsetPlugReceiver = HeadsetPlugReceiver
                .getInstance();
        getInstance().registerReceiver(mHeadsetPlugReceiver, mIntentFilter);
        // The media button receiver is registered with AudioManager only when another package's
        // activity is on top at startup.
        if (isAppInBackground(getApplicationContext())) {
            this.audioManager = ((AudioManager) getSystemService("audio"));
            ComponentName cr_name = new ComponentName(getPackageName(),
                    HandSetLineControlReceiver.class.getName());
            this.audioManager.registerMediaButtonEventReceiver(cr_name);
        }
        // Putting a null string removes the CLOSETIME key, and commit writes it synchronously
        // before startup continues.
        getSharedPreferences("closetimesharedpre", Context.MODE_PRIVATE).edit()
                .putString("CLOSETIME", null).commit();
        SettingsDb.setEnabled(false);
        ConfigManager.getInstance(getApplicationContext()).load();
        // The null check keeps the connectivity receiver from being registered more than once by
        // this object.
        if (netStatusReceiver == null) {
            netStatusReceiver = new NetStatusReceiver();
            IntentFilter filter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netStatusReceiver, filter);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
