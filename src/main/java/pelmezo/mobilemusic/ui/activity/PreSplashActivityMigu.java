/*
 * Acts as a launch gate that looks at the top running task and then either shows SplashActivity,
 * goes straight to MobileMusicActivity, or just closes. A static flag records, for the life of the
 * process, whether the splash was already started. The screen also registers for app event 22 and
 * finishes when it arrives, and it swallows every key press.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NetworkUtil;

import java.util.List;

public class PreSplashActivityMigu extends Activity implements EventListener{
	
	/**
	 * Static, so it lasts for the life of the process and starts false again in a new one.
	 */
	private static boolean splashShown = false;
	
	private AppComponent appContext = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			appContext = ((MobileMusicApplication) getApplication())
					.getSessionManager();
			// the top task tells whether the app is already running
			ActivityManager activityManager = 
					(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
			
			// Asks for at most one task, the most recent. A null or empty answer starts nothing
			// and leaves this screen open.
			List<RunningTaskInfo> list = activityManager.getRunningTasks(1);
			if(list != null && list.size() > 0){  
		        RunningTaskInfo runningTaskInfo = list.get(0);  
		        list.clear(); 
		        // A single activity in the app's task means only this gate is running. The splash
		        // is shown once per process; later launches go directly to the main screen with
		        // the current network type.
		        if(runningTaskInfo != null 
		        		&& runningTaskInfo.numActivities == 1
		        		&& runningTaskInfo.topActivity.getPackageName().equals("pelmezo.mobilemusic")) {
		            if(splashShown)
		    		{
		    			int networkType = NetworkUtil.getNetworkType();
		    			Intent intent1 = new Intent(this, MobileMusicActivity.class);
		        		intent1.putExtra(ExtraKeys.NETWORK_TYPE, networkType);
		    			this.startActivity(intent1);
		    		}
		    		else
		    		{
		    			this.startActivity(new Intent(this, SplashActivity.class));
		    			splashShown = true;
		    		}
		        	finish();  
		        }else if(runningTaskInfo != null 
		        		&& runningTaskInfo.numActivities > 1
		        		&& runningTaskInfo.topActivity.getPackageName().equals("pelmezo.mobilemusic")) {
		        	// More than one activity in the app's task means other screens are already
		        	// open, so the gate just closes.
		        	finish();  
		        }else {
		    		// Any other top task, such as one from another package, starts the splash.
		    		this.startActivity(new Intent(this, SplashActivity.class));
		    		splashShown = true;
					finish();  
		        }
		        list.clear();
			}
		
		// Registration happens even when finish() was already called above; onDestroy removes the
		// listener.
		appContext.addListener(22, this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
	}

	@Override
	public final void onMessageReceived(Message msg) {
		switch(msg.what)
		{
		case 22:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		appContext.removeListener(22, this);
		appContext = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming every key keeps back and other keys from closing the gate.
		return true;
	}
	
}
