package pelmezo.mobilemusic.download;

import android.os.Message;

/**
 * Receives the download events 2002-2007 on the main thread. msg.obj is the DownloadResult of the
 * task concerned; it is null for 2002 (the list changed).
 */
public interface MessageListener {
	void handleDownloadEvent(Message msg);
}
