package pelmezo.mobilemusic.http;

import android.os.Message;

/**
 * Hears HTTP outcomes (codes 3000-3999; msg.obj is the HttpResponse2 of the request): 3003 reply
 * received, 3004 server or data error, 3006 timeout, 3010 no network, 3009 network back.
 */
public interface HttpResponseListener {
	void onHttpResponse(Message msg);
}
