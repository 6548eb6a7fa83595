package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.component;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.DatabaseTable;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.item.DownloadListItem;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.download.BatchDownLoadActivity;
import pelmezo.mobilemusic.ui.activity.download.BatchDownLoadPriceInfoActivity;
import pelmezo.mobilemusic.ui.activity.setting.SettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The download manager and the batch download, as the program opens them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
	/** Size of the song the gated server sends; half comes at once, the rest when the gate opens. */
	private static final int GATED_SIZE = 64 * 1024;

	/** The stand-in's reason for any billing request while unpaid. */
	private static final String UNPAID_INFO = "未付费，无法办理此业务";

	/**
	 * Shared by every test in the class; the per-test fields below are new for each test instance,
	 * so both latches start closed.
	 */
	private static StandInServer server;
	/**
	 * Stays null in tests that never start it, which is why tearDown checks it.
	 */
	private HttpServer gatedServer;
	/**
	 * Opening it lets the first, range-less response send its second half, or end early when
	 * cutOff is set.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/** Holds a resumed (range) request until the screen has handled the tap that resumed it. */
	private final CountDownLatch resumeGate = new CountDownLatch(1);
	/** Set before opening the gate: the held song is cut off instead of finished. */
	private volatile boolean cutOff;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	/** Signed in, as the download pages need. */
	@Before
	public void signIn() {
		// Sets the session directly instead of logging in; the uid and number are fixed values
		// that only need to be present.
		LoginSucessInfo user = new LoginSucessInfo();
		user.uid = "10001";
		user.mdn = "13800000001";
		UserSession.currentUser = user;
		UserSession.callingLineId = user.mdn;
	}

	@After
	public void tearDown() throws Exception {
		// Opening both latches releases any handler still waiting on them (for up to 20 s) before
		// the server stops.
		gate.countDown();
		resumeGate.countDown();
		if (gatedServer != null) {
			gatedServer.stop(0);
		}
		server.setPaid(false);
		// no download may run on into the next test
		await(() -> TaskManager.getInstance().isTaskListEmpty());
	}

	/** Idles the main looper until done holds; at most 30 s. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The same 30000 ms deadline loop as elsewhere: sleep so worker threads can run, then idle
		// so their posts reach the main looper.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String streamUrl(String contentId) {
		// The base URL is joined without a separator, so it must end in a slash; for example
		// "60002" gives base + "stream/60002.mp3".
		return server.getBaseUrl() + "stream/" + contentId + ".mp3";
	}

	/** Stores a download task as another screen would; returns it with its id and path set. */
	private static DownloadTask storeTask(String url, String title, int state, long size, long done) {
		long now = System.currentTimeMillis();
		// The -1 id is replaced when the task is inserted. The file name and path come from the
		// title, so two tasks in one test need different titles; the song fields are the same
		// fixed values every time.
		DownloadTask task = new DownloadTask(-1L, state, url, now, now, title + ".mp3", title + ".mp3", title, size,
				0L, done, null, 0, 2, "60001", "recommend", "林晓雨", 1002, "mp3", null, "0", "0");
		component().getDownloadDao().insert(task);
		return task;
	}

	/** The stored state of a task, or -1 when its row is gone. */
	private static int stateOf(DownloadTask task) {
		// Looked up by file path, which comes from the title, so a deleted row reads as -1.
		DownloadTask stored = component().getDownloadDao().findTask(task.getFilePath());
		return stored == null ? -1 : stored.getState();
	}

	/**
	 * A server whose song /song.mp3 stops half way until the gate opens (or is cut off there); a
	 * range is sent when resumeGate opens.
	 */
	private String startGatedServer() throws Exception {
		gatedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gatedServer.createContext("/song.mp3", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// Takes the start offset from the Range header: "bytes=32768-" drops the text before
			// the first number and everything from "-" on, leaving 32768. No header means 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
			OutputStream out = exchange.getResponseBody();
			try {
				if (range != null) {
					// A resumed request is held here before its headers, so the download cannot
					// continue until the test opens resumeGate.
					resumeGate.await(20, TimeUnit.SECONDS);
				}
				// Sends 200 for a full request or 206 for a range, with length GATED_SIZE - from;
				// a resume from 32768 declares 32768.
				exchange.sendResponseHeaders(range == null ? 200 : 206, GATED_SIZE - from);
				// A fresh request gets 32768 bytes first. A resume from 32768 gets max(0, 0) = 0
				// here and everything in the second write.
				int half = Math.max(0, GATED_SIZE / 2 - from);
				out.write(new byte[half]);
				out.flush();
				// Only the range-less response waits on gate. With cutOff set it returns short of
				// its declared length, so the app sees an incomplete download.
				if (range == null) {
					gate.await(20, TimeUnit.SECONDS);
					if (cutOff) {
						return;
					}
				}
				// The rest: 32768 bytes for a fresh request, and the same 32768 for a resume from
				// the halfway point.
				out.write(new byte[GATED_SIZE - from - half]);
			} catch (Exception e) {
				// the app closed the connection
			} finally {
				// Closing in finally ends every exchange, including one cut off or broken by the
				// app.
				exchange.close();
			}
		});
		gatedServer.start();
		// Port 0 took a free port; the URL uses the port actually bound.
		return "http://127.0.0.1:" + gatedServer.getAddress().getPort() + "/song.mp3";
	}

	/** The running download of a task. */
	private static DownloadResult running(DownloadTask task) {
		// Null when TaskManager has no download running for the task's key.
		return TaskManager.getInstance().findTask(task.getTaskKey());
	}

	private static SongDownManagerActivity openDownloads() {
		// the side menu opens the page with no extras
		return Robolectric.buildActivity(SongDownManagerActivity.class,
				new Intent(MobileMusicApplication.getInstance(), SongDownManagerActivity.class)).setup().get();
	}

	private static View row(SongDownManagerActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.downloading_song_list_view);
		// Builds a fresh row view straight from the adapter, so the texts show the adapter's
		// current data without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int rowCount(SongDownManagerActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.downloading_song_list_view);
		// The adapter is null until the list is first filled, which counts as no rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The message of the latest dialog. */
	private static String latestMessage() {
		// The latest dialog must be an AlertDialog; String.valueOf turns a missing message into
		// "null", which never equals an expected text.
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	private static void clickDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling runs whatever the button's handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setMobileNetwork() {
		ConnectivityManager manager = (ConnectivityManager) MobileMusicApplication.getInstance()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A connected mobile network is what makes the WLAN-only setting ask before a download.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** As the media scanner does for a finished download: the file gets a local music row. */
	private static void scanned(String path, String title, long id) {
		// Fills the local music row the way the media scanner would, taking the size from the file
		// on disk and a duration matching the 20000 ms media info.
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("title", title);
		values.put("title_pingyin", title);
		values.put("artist", "林晓雨");
		values.put("album", "雨后晴天");
		values.put("_data", path);
		values.put("path", new File(path).getParent());
		values.put("duration", 20000);
		values.put("_size", new File(path).length());
		DatabaseTable.getDatabase().insertOrThrow("localmusicinfo", null, values);
	}

	private static Song onlineSong(String contentId, String title) {
		Song song = new Song();
		song.contentid = contentId;
		song.groupcode = "recommend";
		song.title = title;
		return song;
	}

	/** The batch download as a song list opens it: its group code and its online songs. */
	private static BatchDownLoadActivity openBatch() {
		ArrayList<Song> songs = new ArrayList<Song>();
		songs.add(onlineSong("60001", "雨后晴天"));
		songs.add(onlineSong("60002", "小城的灯"));
		Intent intent = new Intent(MobileMusicApplication.getInstance(), BatchDownLoadActivity.class);
		intent.putExtra("groupcode", "recommend");
		// The screen reads its songs under this exact key.
		intent.putParcelableArrayListExtra("download_conrent", songs);
		return Robolectric.buildActivity(BatchDownLoadActivity.class, intent).setup().get();
	}

	/** Download rows of every state. */
	private static int storedTasks() {
		int count = 0;
		// Adds up the rows in states 1 to 4, so 0 means no download row of any of these states
		// remains.
		for (int state = 1; state <= 4; state++) {
			count += DownloadItemColumns.getCountByStatus(Integer.valueOf(state));
		}
		return count;
	}

	@Test
	public void runningDownloadShowsItsProgressAndMovesToFinishedWhenDone() throws Exception {
		// Opened before the tasks are stored, so the screen is already showing while they start.
		SongDownManagerActivity activity = openDownloads();
		// Stored as state 2, this task starts at once; the second one waits behind it.
		DownloadTask task = storeTask(startGatedServer(), "等风来", 2, 0, 0);
		DownloadTask next = storeTask(streamUrl("60002"), "小城的灯", 2, 0, 0);
		// Waits until the gated task holds its first half, 32768 of 65536 bytes.
		await(() -> running(task) != null && running(task).getTask().getDownloadSize() == GATED_SIZE / 2);
		// Advances the looper clock by a second, so updates the screen has posted with a delay
		// have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(2, rowCount(activity));
		View row = row(activity, 0);
		assertEquals("等风来", text(row, R.id.current_download_song_name));
		// 32768 / 65536 shows as "50%".
		assertEquals("50%", text(row, R.id.current_download_state));
		assertEquals(activity.getString(R.string.downloading_songs, 2), text(activity.getWindow().getDecorView(),
				R.id.btn_current_download));

		// both finish before the screen hears of it; the tabs still count the table
		gate.countDown();
		// Only sleeps and never idles, so both tasks reach state 4 before the screen handles any
		// update; the wait is at most 3000 × 10 ms.
		for (int i = 0; i < 3000 && stateOf(next) != 4; i++) {
			Thread.sleep(10);
		}
		// Once the looper runs, the running list empties, and the tab titles count the table: 0
		// downloading and 2 finished.
		await(() -> rowCount(activity) == 0);
		assertEquals(activity.getString(R.string.downloading_songs, 0), text(activity.getWindow().getDecorView(),
				R.id.btn_current_download));
		assertEquals(activity.getString(R.string.downloaded_songs, 2), text(activity.getWindow().getDecorView(),
				R.id.btn_finished_download));
		// The whole 65536 bytes arrived once the gate opened.
		assertEquals(GATED_SIZE, new File(task.getFilePath()).length());
		assertEquals(4, stateOf(task));
	}

	@Test
	public void pauseAndResumeOneAndStartAndPauseAllAskingOnMobileNetwork() throws Exception {
		// A mobile network with WLAN-only download turned on makes start-all ask first.
		setMobileNetwork();
		MobileMusicApplication.getInstance().getSharedPreferences("just_use_wlan_download", 0).edit()
				.putBoolean("is_just_use_wlan_download", true).commit();
		// Stored as paused, so nothing starts on insert.
		DownloadTask gated = storeTask(startGatedServer(), "夜航", 3, 0, 0);
		DownloadTask other = storeTask(streamUrl("60002"), "小城的灯", 3, 0, 0);
		// both were left waiting when the app last ended
		ContentValues waiting = new ContentValues();
		waiting.put(DownloadItemColumns.STATUS, 2);
		// The update with no where clause sets every row to waiting in the table directly, without
		// going through TaskManager.
		DatabaseTable.getDatabase().update(DownloadItemColumns.TABLE_NAME, waiting, null, null);
		SongDownManagerActivity activity = openDownloads();
		TextView startAll = (TextView) activity.findViewById(R.id.downloading_start_all_button);

		// start all: WLAN-only is on, so the mobile network is questioned first
		startAll.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first click shows the mobile network question instead of starting anything.
		assertEquals(activity.getString(R.string.message_download_with_2g_and_3g), latestMessage());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Only one task runs at a time: the gated one stops halfway while the other still waits,
		// and the button is clickable again once start-all is done.
		await(() -> running(gated) != null && running(gated).getTask().getDownloadSize() == GATED_SIZE / 2
				&& stateOf(other) == 2 && startAll.isClickable());
		// Accepting turns WLAN-only off. The default of true means a missing key would also fail
		// this check.
		assertFalse(activity.getSharedPreferences("just_use_wlan_download", 0).getBoolean(
				"is_just_use_wlan_download", true));

		// pause all: the waiting one is paused too, and nothing starts
		startAll.performClick();
		// Pause all pauses the waiting task as well, and the running download stops.
		await(() -> stateOf(other) == 3 && stateOf(gated) == 3 && running(gated) == null && startAll.isClickable());
		cutOff = true;
		gate.countDown();
		// The held response is ended short and its thread is awaited, so a late end cannot
		// overwrite the run that follows.
		awaitThreadEnd(gated);

		// start all again: the first resumes, the other waits
		startAll.performClick();
		// The gated task runs again while the other waits.
		await(() -> running(gated) != null && stateOf(other) == 2 && startAll.isClickable());

		// a tap on the running one pauses it, and the waiting one starts
		ListView list = (ListView) activity.findViewById(R.id.downloading_song_list_view);
		shadowOf(list).performItemClick(0);
		await(() -> stateOf(gated) == 3 && stateOf(other) == 4 && rowCount(activity) == 1);

		// once its held connection has ended, a tap on the paused one resumes it where it stopped
		resumeGate.countDown();
		// The paused task's thread must have ended before the tap below resumes it.
		awaitThreadEnd(gated);
		shadowOf(list).performItemClick(0);
		// A request without a Range header would now be cut off, because cutOff is still set;
		// state 4 can only come from the Range resume.
		await(() -> stateOf(gated) == 4);
		// 65536 bytes means the resumed half was appended at the offset, not written over the
		// start.
		assertEquals(GATED_SIZE, new File(gated.getFilePath()).length());
	}

	/** Waits until the task's download thread has ended (a late end would overwrite a resumed run). */
	private static void awaitThreadEnd(DownloadTask task) throws InterruptedException {
		// Threads are matched by name, so a task with id 7 is waited on through "download-7".
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("download-" + task.getId())));
	}

	@Test
	public void deleteOneDownloadThenAll() throws Exception {
		DownloadTask first = storeTask(startGatedServer(), "雨后晴天", 2, 0, 0);
		DownloadTask second = storeTask(streamUrl("60002"), "小城的灯", 2, 0, 0);
		// Paused with a size of 1000, so this task stays listed but never starts.
		DownloadTask third = storeTask(streamUrl("60003"), "等风来", 3, 1000, 0);
		File partial = new File(first.getFilePath());
		// The running download has written its first half to disk.
		await(() -> partial.length() == GATED_SIZE / 2);
		SongDownManagerActivity activity = openDownloads();
		assertEquals(3, rowCount(activity));

		// deleting the running one starts the waiting one
		row(activity, 0).findViewById(R.id.current_download_delete_button).performClick();
		// Confirms the deletion in the dialog it opens.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Deleting the running task lets the waiting one run to state 4, which leaves only the
		// paused row.
		await(() -> rowCount(activity) == 1 && stateOf(second) == 4);
		assertEquals(-1, stateOf(first));
		// The partial file is deleted along with the row.
		assertFalse(partial.exists());
		assertEquals("等风来", text(row(activity, 0), R.id.current_download_song_name));

		activity.findViewById(R.id.downloading_delete_all_button).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		await(() -> rowCount(activity) == 0);
		// Delete all also removes the paused task.
		assertEquals(-1, stateOf(third));
	}
	@Test
	public void finishedDownloadsAreListedAndOneIsPlayed() throws Exception {
		// Every media file plays for 20000 ms, so the finished song can start playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		DownloadTask task = storeTask(streamUrl("60003"), "等风来", 2, 0, 0);
		await(() -> stateOf(task) == 4);
		// Gives the finished file its local music row; the finished tab then lists one song.
		scanned(task.getFilePath(), "等风来", 1);
		SongDownManagerActivity activity = openDownloads();
		activity.findViewById(R.id.btn_finished_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(R.id.batch_song_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.downloaded_songs, 1),
				text(activity.getWindow().getDecorView(), R.id.btn_finished_download));
		MusicPlayer player = component().getPlayer();
		await(player::isServiceReady);
		// Tapping the finished song plays the downloaded file itself, not the stream.
		shadowOf(list).performItemClick(0);
		await(player::isPlaying);
		assertEquals(task.getFilePath(), player.getCurrentSong().url1);
	}

	// Batch play from the finished tab: select all, then OK queues every song and plays the first;
	// unticking select-all clears the rows first
	@Test
	public void finishedDownloadsBatchPlayWithSelectAllPlaysEverySong() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		// Two finished rows of 400 bytes each, with files of that size written at their paths.
		DownloadTask first = storeTask(streamUrl("60001"), "雨后晴天", 4, 400, 400);
		DownloadTask second = storeTask(streamUrl("60002"), "小城的灯", 4, 400, 400);
		for (DownloadTask task : new DownloadTask[] { first, second }) {
			new File(task.getFilePath()).getParentFile().mkdirs();
			java.nio.file.Files.write(new File(task.getFilePath()).toPath(), new byte[400]);
		}
		SongDownManagerActivity activity = openDownloads();
		activity.findViewById(R.id.btn_finished_download).performClick();
		MusicPlayer player = component().getPlayer();
		await(player::isServiceReady);

		// batch, then "play" in its popup; nothing is ticked yet
		activity.findViewById(R.id.batch_mode_radio).performClick();
		// The batch popup is taken from the application's shadow; its first item is "play".
		PopupWindow modes = shadowOf(MobileMusicApplication.getInstance()).getLatestPopupWindow();
		shadowOf((ListView) modes.getContentView().findViewById(R.id.popup_mode_list)).performItemClick(0);
		View selectAll = activity.findViewById(R.id.batch_select_all);
		ListView list = (ListView) activity.findViewById(R.id.batch_song_list);
		selectAll.performClick();
		// A second click on select-all unticks it, and the rows come back unticked.
		selectAll.performClick();
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.song_check)).isChecked());

		selectAll.performClick();
		// The bottom bar confirms: both songs are queued in the default list and the first one
		// plays.
		activity.findViewById(R.id.batch_bottom_bar).performClick();
		await(player::isPlaying);
		List<Song> queue = LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList());
		assertEquals(2, queue.size());
		assertEquals(first.getFilePath(), player.getCurrentSong().url1);
	}

	@Test
	public void finishedDownloadsDownloadAllFetchesMissingOnesAndClearDropsTheRecords() throws Exception {
		DownloadTask kept = storeTask(streamUrl("60001"), "雨后晴天", 4, 400, 400);
		DownloadTask gone = storeTask(streamUrl("60002"), "小城的灯", 4, 400, 400);
		File file = new File(kept.getFilePath());
		file.getParentFile().mkdirs();
		// Only the first song's file exists, so the second counts as missing.
		java.nio.file.Files.write(file.toPath(), new byte[400]);
		SongDownManagerActivity activity = openDownloads();
		activity.findViewById(R.id.btn_finished_download).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.batch_song_list);
		assertEquals(2, list.getAdapter().getCount());

		// download all: the song whose file is missing goes to the batch download
		activity.findViewById(R.id.batch_download_radio).performClick();
		// Waits for the batch download intent; peek leaves it for the get below.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BatchDownLoadActivity.class.getName(), started.getComponent().getClassName());
		ArrayList<Song> songs = started.getParcelableArrayListExtra("download_conrent");
		assertEquals(1, songs.size());
		// Only the missing song is passed on, with its file path as url1.
		assertEquals(gone.getFilePath(), songs.get(0).url1);

		// clear: the records go, the files stay, the tab counts none
		activity.findViewById(R.id.batch_clear_radio).performClick();
		// Confirms the clear. The rows go from the table, the file stays on disk and the tab
		// counts 0.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals(activity.getString(R.string.downloaded_songs, 0),
				text(activity.getWindow().getDecorView(), R.id.btn_finished_download));
		assertEquals(0, storedTasks());
		assertTrue(file.exists());
	}

	@Test
	public void batchDownloadFromASongListListsItsSongsToPick() throws Exception {
		BatchDownLoadActivity activity = openBatch();
		ListView list = (ListView) activity.findViewById(R.id.lv_selectall);
		assertEquals(2, list.getAdapter().getCount());
		TextView count = (TextView) activity.findViewById(R.id.iv_music_text1);
		// The count reads total then ticked: 2 songs, 0 ticked.
		assertEquals(activity.getString(R.string.selectedsong_num, 2) + "," + activity.getString(R.string.checked_num, 0),
				count.getText().toString());

		// Ticking one row moves the ticked count to 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.song_check).performClick();
		assertEquals(activity.getString(R.string.selectedsong_num, 2) + "," + activity.getString(R.string.checked_num, 1),
				count.getText().toString());
		// select all counts every song
		activity.findViewById(R.id.cb_selectall).performClick();
		assertEquals(activity.getString(R.string.selectedsong_num, 2) + "," + activity.getString(R.string.checked_num, 2),
				count.getText().toString());
	}

	@Test
	public void batchDownloadFetchesThePickedSongsIntoTheMusicFolder() throws Exception {
		// Paid, so the billing step succeeds and both songs download.
		server.setPaid(true);
		BatchDownLoadActivity activity = openBatch();
		activity.findViewById(R.id.cb_selectall).performClick();
		activity.findViewById(R.id.music_button2).performClick();
		// Both rows reach state 4, and the screen closes once the songs have been added.
		await(() -> DownloadItemColumns.getCountByStatus(Integer.valueOf(4)) == 2 && activity.isFinishing());

		assertEquals(activity.getString(R.string.add_2_download_list_success), ShadowToast.getTextOfLatestToast());
		List<Song> finished = LocalMusicInfo.querySongs(DownloadItemColumns.buildStateSelection(Integer.valueOf(4)));
		assertEquals(2, finished.size());
		for (Song song : finished) {
			File file = new File(song.url1);
			// Each downloaded file is non-empty and exactly as long as its listed filesize1.
			assertTrue(file.getPath(), file.length() > 0 && file.length() == song.filesize1);
		}
	}

	// With download over mobile data off, the picked songs wait on a mobile network
	@Test
	public void batchDownloadWaitsOnMobileNetworkWithMobileDataDownloadOff() throws Exception {
		setMobileNetwork();
		// One click on the setting's cellular switch turns downloads over mobile data off.
		Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.setting_cellular_download_toggle).performClick();
		server.setPaid(true);
		BatchDownLoadActivity activity = openBatch();
		activity.findViewById(R.id.cb_selectall).performClick();
		activity.findViewById(R.id.music_button2).performClick();
		// Both songs are added but stay in state 2 on the mobile network; none finishes.
		await(() -> DownloadItemColumns.getCountByStatus(Integer.valueOf(2)) == 2 && activity.isFinishing());
		assertEquals(0, DownloadItemColumns.getCountByStatus(Integer.valueOf(4)));
	}

	@Test
	public void batchPurchaseIsAnsweredUnpaidAndDownloadsNothing() throws Exception {
		// the batch policy itself is billing: unpaid, its reason is shown
		BatchDownLoadActivity batch = openBatch();
		batch.findViewById(R.id.cb_selectall).performClick();
		batch.findViewById(R.id.music_button2).performClick();
		// Not set to paid, so the batch request is refused and its reason is shown.
		await(() -> UNPAID_INFO.equals(latestMessage()));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Answering the refusal leaves the batch screen open.
		assertFalse(batch.isFinishing());

		// the price list the batch opens for a purchase: buying is answered unpaid too
		ArrayList<DownloadListItem> items = new ArrayList<DownloadListItem>();
		for (String id : new String[] { "60001", "60002" }) {
			DownloadListItem item = new DownloadListItem();
			item.contentid = id;
			item.groupcode = "recommend";
			item.filename = id + ".mp3";
			item.filesize = "1000";
			item.durl = streamUrl(id);
			// Two items at 150 each make 300, which the price screen shows as a total of 3.0.
			item.price = "150";
			items.add(item);
		}
		Intent intent = new Intent(batch, BatchDownLoadPriceInfoActivity.class);
		intent.putParcelableArrayListExtra("download_conrent", items);
		BatchDownLoadPriceInfoActivity prices = Robolectric.buildActivity(BatchDownLoadPriceInfoActivity.class, intent)
				.setup().get();
		assertEquals(prices.getString(R.string.batch_download_price_total, 3.0f),
				text(prices.getWindow().getDecorView(), R.id.batch_price_total));
		prices.findViewById(R.id.batch_price_buy).performClick();
		await(() -> UNPAID_INFO.equals(latestMessage()));
		assertFalse(prices.isFinishing());
		// Neither refusal stored a download row.
		assertEquals(0, storedTasks());
	}
}
