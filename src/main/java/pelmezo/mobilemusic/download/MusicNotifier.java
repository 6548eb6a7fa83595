package pelmezo.mobilemusic.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.DownloadItemColumns;

/**
 * The status-bar notification that shows how many songs are being downloaded.
 */
public final class MusicNotifier {
	/**
	 * Queue order of ordinary tasks: waiting tasks start lowest order first, so a task given
	 * orderBase - 1 goes ahead of newly added ones.
	 */
	public static int orderBase = 0;

	private static final int NOTIFICATION_ID = 2001;
	private static final String CHANNEL_ID = "downloads";
	private static MusicNotifier instance;

	private final Context context;

	private MusicNotifier(Context context) {
		this.context = context;
	}

	public static synchronized MusicNotifier getInstance(MobileMusicApplication app) {
		if (instance == null || instance.context != app) {
			instance = new MusicNotifier(app);
		}
		return instance;
	}

	/** Shows the number of running and waiting downloads, or removes the notification at none. */
	public void refresh() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		int count = DownloadItemColumns.getCountByStatus(Integer.valueOf(1))
				+ DownloadItemColumns.getCountByStatus(Integer.valueOf(2));
		if (count <= 0) {
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.current_downloads), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getString(R.string.current_downloads))
				.setContentText(context.getString(R.string.downloading_songs, Integer.valueOf(count)))
				.setOngoing(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
