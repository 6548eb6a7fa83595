/*
 * Shows the subscribe_special_member layout and registers with the app component for six listener
 * codes, all of which are removed in onDestroy. Both listener callbacks have empty bodies. The
 * activity finishes when request 9 returns RESULT_OK.
 */
package pelmezo.mobilemusic.ui.activity.online.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.PushMessageListener;
import pelmezo.mobilemusic.ui.activity.BaseActivity;

public class SubscribeSpecialMember extends BaseActivity implements HttpResponseListener, PushMessageListener {
	private AppComponent appManager = null;
	private HttpResponse2 pendingResponse = null;
	private RequestSender httpManager = null;
	@Override
	public final void onPushMessage(Message msg) {
		
	}
	@Override
	public final void onHttpResponse(Message msg) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_special_member);
		appManager = ((MobileMusicApplication) getApplication()).getSessionManager();
		httpManager = appManager.getRequestSender();
		// Each code added here has a matching removeListener call in onDestroy; keep the two lists
		// the same.
		appManager.addListener(3003, this);
		appManager.addListener(3005, this);
		appManager.addListener(3004, this);
		appManager.addListener(3006, this);
		appManager.addListener(3010, this);
		appManager.addListener(26, this);
	}
	@Override
	protected void onDestroy() {
		appManager.removeListener(3003, this);
		appManager.removeListener(3005, this);
		appManager.removeListener(3004, this);
		appManager.removeListener(3006, this);
		appManager.removeListener(3010, this);
		appManager.removeListener(26, this);
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful request 0 is ignored; only request 9 with RESULT_OK finishes this activity.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// request 0 needs no handling here
		} else if (requestCode == 9 && resultCode == RESULT_OK) {
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
