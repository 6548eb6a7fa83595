package pelmezo.mobilemusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.await;
import static pelmezo.mobilemusic.TestSupport.idleFor;
import static pelmezo.mobilemusic.TestSupport.mountStorage;
import static pelmezo.mobilemusic.TestSupport.player;
import static pelmezo.mobilemusic.TestSupport.registerStorageSpace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TestSupport;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.item.LoginSucessInfo;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.PushMessageListener;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import pelmezo.mobilemusic.ui.activity.privileges.MusicPrivilegeMemberActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.view.LrcView;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.wxapi.WXEntryActivity;
import standin.StandInServer;

/**
 * The player screen, the play queue and the song pop-ups, opened as the
 * program opens them: the player from the engine's notice, a pop-up from its song's row.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
	// the player screen's views
	private static final int PLAY_PAUSE = R.id.player_play_pause;
	private static final int PREVIOUS = R.id.player_previous;
	private static final int NEXT = R.id.player_next;
	private static final int PROGRESS = R.id.player_progress_bar;
	private static final int COVER = R.id.player_cover;
	private static final int VOLUME = R.id.player_volume_bar;
	private static final int MODE = R.id.player_mode_button;
	private static final int MORE = R.id.player_more_button;
	private static final int DOLBY = R.id.player_dolby_toggle;
	private static final int SHARE = R.id.player_share_button;
	private static final int DOWNLOAD = R.id.player_download_button;
	private static final int LIST = R.id.player_list_button;
	private static final int SMALL_LRC = R.id.player_small_lrc;
	private static final int LRC = R.id.player_lrc;
	private static final int LRC_LAYOUT = R.id.player_lrc_layout;
	private static final int LRC_CLOSE = R.id.player_lrc_close;

	private static StandInServer server;
	private File dir;

	@BeforeClass
	public static void startServer() {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		TestSupport.stopServer(server);
	}

	@Before
	public void setUp() throws Exception {
		mountStorage(180000);
		registerStorageSpace();
		dir = Files.createTempDirectory("player").toFile();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MediaProvider.rows.clear();
		idleFor(100);
	}

	// ---- helpers ----

	private static List playing() {
		return LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList());
	}

	private static String text(int res, Object... args) {
		return RuntimeEnvironment.getApplication().getString(res, args);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idleFor(100);
	}

	private static CharSequence dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
	}

	private static void pressOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
	}

	/** A local song: an MP3 file with an ID3 header, and its lyrics beside it when given. */
	private Song localSong(String name, String lyrics) throws Exception {
		Song song = TestSupport.localSong(dir, name + ".mp3");
		if (lyrics != null) {
			Files.write(new File(dir, name + ".lrc").toPath(), lyrics.getBytes(StandardCharsets.UTF_8));
		}
		song.title = name;
		return song;
	}

	/** A song of the stand-in's catalogue, streamed from it. */
	private static Song onlineSong(String contentid) {
		Song song = new Song();
		song.contentid = contentid;
		song.title = "song " + contentid;
		song.singer = "singer";
		song.groupcode = "g1";
		song.url1 = server.getBaseUrl() + "stream/" + contentid + ".mp3";
		return song;
	}

	/** Plays the songs from the first and opens the player from the engine's ongoing notice. */
	private static ActivityController<MusicPlayerActivity> playAndOpenPlayer(Song... songs)
			throws InterruptedException {
		LocalPlaylistManager.getInstance().addSongs(LocalPlaylistManager.getDefaultList(),
				new ArrayList<Song>(Arrays.asList(songs)));
		player().play(songs[0]);
		await(() -> player().isPlaying());
		Notification notice = shadowOf(MobileMusicApplication.getPlayerService()).getLastForegroundNotification();
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, opens)
				.setup();
		idleFor(500);
		return controller;
	}

	/** Shows the songs in a song list view on a screen and taps the "more" button of one row. */
	private static Intent openRowPopup(Activity host, boolean favourites, Song song) {
		SongListView view = new SongListView(host);
		view.setShowMyfavorite(favourites);
		view.appendSongs(new ArrayList<Song>(Arrays.asList(song)));
		ListView rows = view.findViewById(R.id.list_view);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.song_more).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	/** The media store as the app reads it: the audio files that tests put in rows. */
	public static class MediaProvider extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		/** Adds an audio file: its path, title, album and artist. */
		static Uri add(String path, String title, String album, String artist) {
			rows.add(new String[] { String.valueOf(rows.size() + 1), path, title, album, artist });
			Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
			return Uri.withAppendedPath(table, String.valueOf(rows.size()));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "title", "album", "artist" });
			for (String[] row : rows) {
				String match = args == null ? "" : args[0].replace("%", "");
				if (row[1].contains(match)) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			String path = rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1)[1];
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	// ---- jobs ----

	/** The engine's notice opens the player; play and pause, next and previous. */
	@Test
	public void playPauseNextAndPrevious() throws Exception {
		Song a = localSong("a", null), b = localSong("b", null);
		MusicPlayerActivity screen = playAndOpenPlayer(a, b).get();
		assertSame(a, screen.currentSong);
		click(screen, PLAY_PAUSE);
		assertFalse(player().isPlaying());
		click(screen, PLAY_PAUSE);
		idleFor(500);
		assertTrue(player().isPlaying());

		click(screen, NEXT);
		idleFor(500);
		assertSame(b, player().getCurrentSong());
		assertSame(b, screen.currentSong);
		click(screen, PREVIOUS);
		idleFor(500);
		assertSame(a, player().getCurrentSong());
		assertTrue(player().isPlaying());
	}

	/**
	 * On mobile data with WLAN-only play on, play asks first and OK lets the online song
	 * stream; a skip reports the online song's play to the server (5065) and plays the next one.
	 */
	@Test
	public void onlinePlayAsksOnMobileDataAndSkipsAreReported() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("just_use_wlan_play", 0).edit().putBoolean("is_just_use_wlan_play", true).commit();
		player().setNetworkRestricted(true);
		Song song = onlineSong("60001"), next = onlineSong("60002");
		LocalPlaylistManager.getInstance().addSongs(LocalPlaylistManager.getDefaultList(),
				new ArrayList<Song>(Arrays.asList(song, next)));
		player().play(song);
		idleFor(500);
		assertFalse(player().isPlaying());
		MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent()).setup().get();
		click(screen, PLAY_PAUSE);
		assertEquals(text(R.string.not_wlan_play_music), dialogMessage());
		pressOk();
		assertFalse(app.getSharedPreferences("just_use_wlan_play", 0).getBoolean("is_just_use_wlan_play", true));
		await(() -> player().isPlaying());

		int reports = server.getPlayReports().size();
		click(screen, NEXT);
		await(() -> server.getPlayReports().size() == reports + 1);
		assertEquals("60001", server.getPlayReports().get(reports).get("contentid"));
		// the next online song streams too, while another one is queued behind it
		await(() -> next.equals(player().getCurrentSong()) && player().isPlaying());
	}

	/** Letting go of the progress thumb seeks there, but only inside the buffered part. */
	@Test
	public void seekWithinTheBufferedPart() throws Exception {
		MusicPlayerActivity screen = playAndOpenPlayer(localSong("a", null)).get();
		SeekBar bar = screen.findViewById(PROGRESS);
		assertEquals(bar.getMax(), bar.getSecondaryProgress());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(500);
		drag.onStopTrackingTouch(bar);
		idleFor(100);
		assertTrue(player().getCurrentPosition() >= 90000);

		// only 40 per cent buffered: a seek to 60 per cent is refused
		bar.setSecondaryProgress(400);
		drag.onStartTrackingTouch(bar);
		bar.setProgress(600);
		drag.onStopTrackingTouch(bar);
		idleFor(100);
		assertTrue(player().getCurrentPosition() < 108000);
	}

	/** With the panel shown, the volume bar and the volume keys set the music volume. */
	@Test
	public void volumeByBarAndKeys() throws Exception {
		MusicPlayerActivity screen = playAndOpenPlayer(localSong("a", null)).get();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		click(screen, COVER);
		SeekBar volume = screen.findViewById(VOLUME);
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, volume.getProgress());
	}

	/** The play mode goes shuffle, repeat one, in order; the player keeps it for next time. */
	@Test
	public void playModeCyclesAndIsRemembered() throws Exception {
		ActivityController<MusicPlayerActivity> controller = playAndOpenPlayer(localSong("a", null));
		int mode = SettingsDb.getPlayMode();
		click(controller.get(), MODE);
		int next = (mode + 1) % 3;
		assertEquals(text(R.string.play_mode_shuffle + next), ShadowToast.getTextOfLatestToast());
		controller.get().finish();
		controller.pause().stop().destroy();
		assertEquals(next, SettingsDb.getPlayMode());

		MusicPlayerActivity again = Robolectric.buildActivity(MusicPlayerActivity.class, new Intent()).setup().get();
		click(again, MODE);
		assertEquals(text(R.string.play_mode_shuffle + (next + 1) % 3), ShadowToast.getTextOfLatestToast());
	}

	/** Drags the full-screen lyrics up by the given number of lines and lets go. */
	private static void dragLyrics(LrcView lyrics, float lines) {
		long now = SystemClock.uptimeMillis();
		float y = 600, to = y - lines * lyrics.getTextHeight();
		lyrics.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
		lyrics.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
		lyrics.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, to, 0));
		idleFor(100);
	}

	/**
	 * A local song's lyrics come from the .lrc file beside it; a tap on the small lyrics
	 * shows them full screen, where dragging them seeks to the line let go on; close goes back.
	 */
	@Test
	public void lyricsSmallAndFullScreenDragToSeek() throws Exception {
		Song song = localSong("a", "[00:00.00]第一句\n[00:04.00]第二句\n[00:08.00]第三句\n[00:12.00]第四句\n");
		MusicPlayerActivity screen = playAndOpenPlayer(song).get();
		click(screen, SMALL_LRC);
		assertEquals(View.VISIBLE, screen.findViewById(LRC_LAYOUT).getVisibility());
		assertEquals(View.GONE, screen.findViewById(SMALL_LRC).getVisibility());

		dragLyrics((LrcView) screen.findViewById(LRC), 2.5f);
		assertTrue(player().getCurrentPosition() >= 8000);
		assertTrue(player().getCurrentPosition() < 12000);

		click(screen, LRC_CLOSE);
		assertEquals(View.GONE, screen.findViewById(LRC_LAYOUT).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(SMALL_LRC).getVisibility());
	}

	/** Lyric tags with three digits after the point are in milliseconds. */
	@Test
	public void lyricTagsInMilliseconds() throws Exception {
		Song song = localSong("a", "[00:00.500]第一句\n[00:04.500]第二句\n[00:08.500]第三句\n[00:12.500]第四句\n");
		MusicPlayerActivity screen = playAndOpenPlayer(song).get();
		click(screen, SMALL_LRC);
		dragLyrics((LrcView) screen.findViewById(LRC), 2.5f);
		assertTrue(player().getCurrentPosition() >= 8500);
		assertTrue(player().getCurrentPosition() < 12500);
	}

	/**
	 * The full-screen lyrics draw rows down to the view's bottom, and a song's shorter lyrics
	 * draw before its playing row is found.
	 */
	@Test
	public void fullScreenLyricsDraw() {
		LrcView lyrics = new LrcView(RuntimeEnvironment.getApplication());
		lyrics.layout(0, 0, 480, 2000);
		StringBuilder lrc = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			lrc.append(String.format("[%02d:%02d.00]第%d句\n", i / 60, i % 60, i + 1));
		}
		lyrics.setLrc(lrc.toString());
		List<Float> rows = new ArrayList<Float>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				rows.add(y);
			}
		};
		lyrics.draw(canvas);
		assertTrue(rows.stream().anyMatch(y -> y > 1280 && y <= 2000));

		lyrics.findLineIndex(149000);
		lyrics.setLrc("[00:00.00]只有一句\n");
		rows.clear();
		lyrics.draw(canvas);
		assertEquals(Arrays.asList(0f), rows);
	}

	/** The screen is kept on while the full-screen lyrics show, only when that is set. */
	@Test
	public void screenStaysOnWithLyricsWhenSet() throws Exception {
		MusicPlayerActivity screen = playAndOpenPlayer(localSong("a", null)).get();
		click(screen, SMALL_LRC);
		assertNull(ShadowPowerManager.getLatestWakeLock());
		click(screen, LRC_CLOSE);

		screen.getSharedPreferences("highlight_when_open_lrc", 0).edit()
				.putBoolean("is_highlight_when_open_lrc", true).commit();
		click(screen, SMALL_LRC);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		click(screen, LRC_CLOSE);
		assertFalse(lock.isHeld());
	}

	/**
	 * An audio file that another app opens plays, named from the media store, at the end of
	 * the playing list; Back then goes to the main screen's local music.
	 */
	@Test
	public void playAFileThatAnotherAppOpens() throws Exception {
		Song first = localSong("first", null);
		LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), first);
		Song other = localSong("other", null);
		MediaProvider.add(other.url1, "晴天", "专辑", "歌手");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(other.url1)));
		MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, view).setup().get();
		idleFor(500);
		assertEquals(other, player().getCurrentSong());
		assertTrue(player().isPlaying());
		assertEquals("晴天", player().getCurrentSong().title);
		assertEquals(Arrays.asList(first, other), playing());

		screen.onBackPressed();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MobileMusicActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(10, main.getIntExtra("type", 0));
	}

	/** A Dolby-capable song of the stand-in: its standard and its Dolby streams. */
	private static Song dolbySong() {
		Song song = onlineSong("60001");
		song.url5 = server.getBaseUrl() + "stream/60002.mp3";
		return song;
	}

	/**
	 * A member's Dolby switch plays the song's Dolby stream from then on; another user is
	 * offered membership instead and the song stays as it was.
	 */
	@Test
	public void dolbySwitchForMembersOfferForOthers() throws Exception {
		LoginSucessInfo user = new LoginSucessInfo();
		user.member = 1;
		UserSession.currentUser = user;
		Song song = dolbySong();
		MusicPlayerActivity screen = playAndOpenPlayer(song).get();
		click(screen, COVER);
		click(screen, DOLBY);
		assertEquals(text(R.string.player_try_dubly_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(((ToggleButton) screen.findViewById(DOLBY)).isChecked());
		assertEquals(song.url1, player().getPlayUrl());
		pressOk();
		assertEquals(MusicPrivilegeMemberActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		user.member = 3;
		click(screen, DOLBY);
		idleFor(500);
		assertTrue(SettingsDb.isDolbyPreferred());
		assertEquals(song.url5, player().getPlayUrl());
		await(() -> player().isPlaying());
	}

	/** A problem reported from the "more" dialog reaches the server, and the user is told. */
	@Test
	public void reportAnErrorAboutTheSong() throws Exception {
		MusicPlayerActivity screen = playAndOpenPlayer(onlineSong("60003")).get();
		click(screen, COVER);
		click(screen, MORE);
		AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.report_error_title), shadowOf(more).getTitle());
		more.getListView().performItemClick(null, 1, 1);
		await(() -> text(R.string.report_error_success).equals(ShadowToast.getTextOfLatestToast()));
		List<java.util.Map<String, String>> reports = server.getErrorReports();
		assertEquals("60003", reports.get(reports.size() - 1).get("contentid"));
		assertEquals("1", reports.get(reports.size() - 1).get("type"));
	}

	/** The intent that a share chooser offers. */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Opens the play queue from the player's list button. */
	private static MusicPlayListActivity openQueue(MusicPlayerActivity screen) {
		click(screen, LIST);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(MusicPlayListActivity.class.getName(), opened.getComponent().getClassName());
		MusicPlayListActivity queue = Robolectric.buildActivity(MusicPlayListActivity.class, opened).setup().get();
		idleFor(100);
		return queue;
	}

	/**
	 * The play queue shows the playing list, which "save as list" hands to the add screen;
	 * "play all" starts its first song; in edit mode a song is removed.
	 */
	@Test
	public void playQueuePlayAllAndRemoveASong() throws Exception {
		Song a = localSong("a", null), b = localSong("b", null), c = localSong("c", null);
		MusicPlayListActivity queue = openQueue(playAndOpenPlayer(b, a, c).get());
		ListView rows = queue.findViewById(R.id.list_view);
		assertEquals(3, rows.getAdapter().getCount());
		click(queue, R.id.save_as_list);
		Intent saveAs = shadowOf(queue).getNextStartedActivity();
		assertEquals(AddToActivity.class.getName(), saveAs.getComponent().getClassName());
		assertEquals(Arrays.asList(b, a, c), saveAs.getParcelableArrayListExtra("songListInfo"));
		click(queue, R.id.playlist_playall);
		assertSame(b, player().getCurrentSong());

		click(queue, R.id.playlist_edit);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.song_remove).performClick();
		idleFor(100);
		assertEquals(Arrays.asList(b, c), playing());
		assertEquals(Arrays.asList(b, c), player().getPlayList());
		assertEquals(2, rows.getAdapter().getCount());
	}

	/**
	 * From the queue in edit mode, a song's pop-up offers "delete"; it hands the song back,
	 * and once the user confirms the song leaves the queue.
	 */
	@Test
	public void removeFromTheCallingList() throws Exception {
		Song a = onlineSong("60001"), b = onlineSong("60002");
		MusicPlayListActivity queue = openQueue(playAndOpenPlayer(a, b).get());
		click(queue, R.id.playlist_edit);
		ListView rows = queue.findViewById(R.id.list_view);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.song_more).performClick();
		Intent opened = shadowOf(queue).getNextStartedActivityForResult().intent;
		assertTrue(opened.getBooleanExtra(ExtraKeys.EXTRA_SHOW_DELETE, false));
		SongOpteatorActivity popup = Robolectric.buildActivity(SongOpteatorActivity.class, opened).setup().get();
		click(popup, R.id.music_opteator_delete);
		assertTrue(popup.isFinishing());
		Intent result = shadowOf(popup).getResultIntent();
		assertEquals("fromdelete", result.getStringExtra("onlineTag"));

		shadowOf(queue).receiveResult(opened, Activity.RESULT_OK, result);
		idleFor(100);
		assertEquals(Arrays.asList(a, b), playing());
		pressOk();
		assertEquals(Arrays.asList(a), playing());
		assertEquals(1, rows.getAdapter().getCount());
	}

	/**
	 * "play later" in a song's pop-up puts it in the playing list and, the queue being empty,
	 * starts it; a song whose rights forbid it is refused.
	 */
	@Test
	public void playLater() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Song song = onlineSong("60004");
		SongOpteatorActivity popup = Robolectric.buildActivity(SongOpteatorActivity.class,
				openRowPopup(host, false, song)).setup().get();
		click(popup, R.id.music_opteator_collect);
		assertTrue(popup.isFinishing());
		assertEquals(Arrays.asList(song), playing());
		await(() -> player().isPlaying());

		Song forbidden = onlineSong("60005");
		forbidden.control = "0110";
		SongOpteatorActivity refused = Robolectric.buildActivity(SongOpteatorActivity.class,
				openRowPopup(host, false, forbidden)).setup().get();
		click(refused, R.id.music_opteator_collect);
		assertEquals(text(R.string.song_business_play_later), ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertEquals(Arrays.asList(song), playing());
	}

	/** From the favourites, a song's pop-up shares the song: it goes out as UI message 4002. */
	@Test
	public void shareASong() throws Exception {
		final List<Object> shared = new ArrayList<Object>();
		AppComponent hub = MobileMusicApplication.getInstance().getSessionManager();
		PushMessageListener listener = msg -> shared.add(msg.obj);
		hub.addListener(4002, listener);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Song song = onlineSong("60006");
		Intent opened = openRowPopup(host, true, song);
		assertTrue(opened.getBooleanExtra(ExtraKeys.EXTRA_SHARE_MODE, false));
		SongOpteatorActivity popup = Robolectric.buildActivity(SongOpteatorActivity.class, opened).setup().get();
		click(popup, R.id.music_opteator_share);
		assertEquals(Arrays.asList(song), shared);
		assertTrue(popup.isFinishing());
		hub.removeListener(4002, listener);
	}

	/** Opens a local song's pop-up from its row, as a list of songs on a screen does. */
	private static LocalSongOpteatorActivity localPopup(Song song) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent opened = openRowPopup(host, false, song);
		assertEquals(LocalSongOpteatorActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(LocalSongOpteatorActivity.class, opened).setup().get();
	}

	/**
	 * A local song's pop-up deletes the file with its lyrics and takes it out of the playing
	 * list, or, after a warning when it is playing, removes it from the list and keeps the file.
	 */
	@Test
	public void deleteOrRemoveALocalSong() throws Exception {
		Song kept = localSong("kept", null), gone = localSong("gone", "[00:00.00]词\n");
		playAndOpenPlayer(kept, gone);

		LocalSongOpteatorActivity popup = localPopup(gone);
		click(popup, R.id.local_song_operator_delete);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.ok), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		pressOk();
		assertFalse(new File(gone.url1).exists());
		assertFalse(new File(dir, "gone.lrc").exists());
		assertEquals(Arrays.asList(kept), playing());
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

		LocalSongOpteatorActivity playingNow = localPopup(kept);
		click(playingNow, R.id.local_song_operator_remove);
		assertEquals(text(R.string.remove_dialog), dialogMessage());
		pressOk();
		assertTrue(playing().isEmpty());
		assertTrue(new File(kept.url1).exists());
	}

	/** A local song's pop-up shares the file's path, or sends the file itself, to another app. */
	@Test
	public void sharePathAndSendFile() throws Exception {
		Song song = localSong("a", null);
		Uri media = MediaProvider.add(song.url1, "a", "album", "singer");
		LocalSongOpteatorActivity popup = localPopup(song);
		click(popup, R.id.local_song_operator_share_path);
		assertEquals(song.url1, chosen(shadowOf(popup).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

		LocalSongOpteatorActivity again = localPopup(song);
		click(again, R.id.local_song_operator_sendfile);
		Intent sent = chosen(shadowOf(again).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(media, sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The pop-up of a song that a download made sets it as the phone's ringtone. */
	@Test
	public void setAsThePhoneRingtone() throws Exception {
		Song song = localSong("ring", null);
		Uri media = MediaProvider.add(song.url1, "ring", "album", "singer");
		long now = System.currentTimeMillis();
		MobileMusicApplication.getInstance().getSessionManager().getDownloadDao().insert(new DownloadTask(-1L, 4,
				song.url1, now, now, song.url1, "ring.mp3", "ring", 4096L, 0L, 4096L, null, 0, 2, "60009", "g1",
				"singer", 1002, "mp3", null, "0", "0"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent open = openRowPopup(host, false, song);
		assertEquals(DownloadSongOpteatorActivity.class.getName(), open.getComponent().getClassName());
		DownloadSongOpteatorActivity popup = Robolectric.buildActivity(DownloadSongOpteatorActivity.class, open)
				.setup().get();
		click(popup, R.id.ringlayoutView);
		assertEquals(text(R.string.set_as_ring_success), ShadowToast.getTextOfLatestToast());
		assertEquals(media, RingtoneManager.getActualDefaultRingtoneUri(popup, RingtoneManager.TYPE_RINGTONE));
		assertTrue(popup.isFinishing());
	}

	/**
	 * The download entries of a song's pop-up and of the player open the quality choice; the
	 * chosen quality goes to the order screen with the song.
	 */
	@Test
	public void chooseTheDownloadQuality() throws Exception {
		Song song = onlineSong("60007");
		song.control = "1111";
		SongOpteatorActivity popup = Robolectric.buildActivity(SongOpteatorActivity.class,
				openRowPopup(Robolectric.buildActivity(Activity.class).setup().get(), false, song)).setup().get();
		click(popup, R.id.order_second);
		Intent open = shadowOf(popup).getNextStartedActivity();
		assertEquals(SongDownloadChooseTypeActivity.class.getName(), open.getComponent().getClassName());
		MusicPlayerActivity screen = playAndOpenPlayer(song).get();
		click(screen, DOWNLOAD);
		assertEquals(SongDownloadChooseTypeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		SongDownloadChooseTypeActivity choice = Robolectric.buildActivity(SongDownloadChooseTypeActivity.class, open)
				.setup().get();
		click(choice, R.id.choose_download_lossless_layout);
		Intent order = shadowOf(choice).getNextStartedActivity();
		assertEquals(SongOperateOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("songOperateFlag", 0));
		assertEquals(2, order.getIntExtra("songDownloadFlag", 0));
		assertEquals(song, order.getParcelableExtra("songInfo"));
		assertTrue(choice.isFinishing());
	}

	/**
	 * The player's share button hands an online song to the share screen, which offers its
	 * title, singer and link to the phone's share chooser; a local song is not shared.
	 */
	@Test
	public void shareThroughTheShareScreen() throws Exception {
		Song song = onlineSong("60008");
		MusicPlayerActivity screen = playAndOpenPlayer(song).get();
		click(screen, SHARE);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), opened.getComponent().getClassName());
		WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, opened).setup().get();
		String text = chosen(shadowOf(share).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(song.title) && text.contains(song.singer) && text.contains(song.url1));
		assertTrue(share.isFinishing());

		Song local = localSong("a", null);
		player().play(local);
		await(() -> local.equals(screen.currentSong));
		click(screen, SHARE);
		assertEquals(text(R.string.local_song_no_share), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
