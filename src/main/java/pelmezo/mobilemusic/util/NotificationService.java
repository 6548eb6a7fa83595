package pelmezo.mobilemusic.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.PushMessage;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.activity.online.recommend.PushMessageInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the server for push messages; SplashActivity's alarms start it every 240 minutes and once
 * a day. Each message received is stored; one not stored before that is to be shown (type "0",
 * status "1", unread) goes out as message 4004 with its PushMessageItem and as a notification
 * that opens it. Nothing is asked while the user has turned messages off (preference
 * receive_message / is_receive_message). The service stops when done.
 */
public class NotificationService extends Service {
	private static final String CHANNEL_ID = "push";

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
						receiveMessages();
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

	private void receiveMessages() throws IOException {
		ResponseParser parser = new ResponseParser(RequestSender.fetch(HttpRequestFactory.create(5080)));
		if (!ResultChecker.isSuccess(parser)) {
			return;
		}
		Set<String> stored = storedIds();
		for (PushMessageItem item : parser.getList("item", PushMessageItem.class)) {
			boolean isNew = !stored.contains(item.id);
			if (PushMessage.insert(item) >= 0 && isNew && "0".equals(item.type) && "1".equals(item.status)
					&& "0".equals(item.isRead)) {
				MessageDispatcher.getInstance().obtainMessage(4004, item).sendToTarget();
				announce(item);
			}
		}
	}

	private static Set<String> storedIds() {
		Set<String> ids = new HashSet<String>();
		Cursor cursor = PushMessage.queryMessages();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ids.add(cursor.getString(cursor.getColumnIndex("id")));
				}
			} finally {
				cursor.close();
			}
		}
		return ids;
	}

	/** A notification whose tap opens the message. */
	private void announce(PushMessageItem item) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.setting_receive_message_string), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, PushMessageInfo.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("SHOW_PUSHMSG_ID", item.id).putExtra("SHOW_PUSHMSG_MSG", item.message);
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(item.title).setContentText(item.message)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, item.id.hashCode(), open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(item.id.hashCode(), builder.build());
	}
}
