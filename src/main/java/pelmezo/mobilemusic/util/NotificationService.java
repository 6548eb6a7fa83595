package pelmezo.mobilemusic.util;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import pelmezo.mobilemusic.db.PushMessage;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Looks for push messages; SplashActivity's alarms start it every 240 minutes and once a day.
 * Each stored message that is to be shown (type "0", status "1", unread) and has not been
 * announced in this process yet goes out as message 4004 with its PushMessageItem. Nothing is
 * announced while the user has turned messages off (preference receive_message /
 * is_receive_message). The service stops when done.
 */
public class NotificationService extends Service {
	/** Ids already announced in this process. */
	private static final Set<String> announced = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (getSharedPreferences("receive_message", MODE_PRIVATE).getBoolean("is_receive_message", true)) {
						announceNewMessages();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					stopSelf(startId);
				}
			}
		}, "NotificationService").start();
		return START_NOT_STICKY;
	}

	private static void announceNewMessages() {
		Cursor cursor = PushMessage.queryMessages();
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				PushMessageItem item = new PushMessageItem();
				item.id = cursor.getString(cursor.getColumnIndex("id"));
				item.isRead = cursor.getString(cursor.getColumnIndex("is_read"));
				item.type = cursor.getString(cursor.getColumnIndex("type"));
				item.status = cursor.getString(cursor.getColumnIndex("status"));
				item.title = cursor.getString(cursor.getColumnIndex("title"));
				item.message = cursor.getString(cursor.getColumnIndex("message"));
				item.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
				item.contentUrl = cursor.getString(cursor.getColumnIndex("content_url"));
				item.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
				item.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
				item.pushTime = cursor.getString(cursor.getColumnIndex("push_time"));
				item.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
				if (item.id == null || !"0".equals(item.type) || !"1".equals(item.status) || !"0".equals(item.isRead)) {
					continue;
				}
				synchronized (announced) {
					if (!announced.add(item.id)) {
						continue;
					}
				}
				MessageDispatcher.getInstance().obtainMessage(4004, item).sendToTarget();
			}
		} finally {
			cursor.close();
		}
	}
}
