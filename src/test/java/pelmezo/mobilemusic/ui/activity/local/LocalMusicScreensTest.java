/*
 * Robolectric tests for the local music screens, each starting from three songs put on the device
 * through MediaStoreFiles and loaded into LocalMusicInfo by a rescan. A test opens
 * MobileLocalMusicActivity as the main screen would, then walks screen to screen with follow(),
 * which builds whatever activity the previous one started. batch() reaches
 * LocalBatchOperateActivity through the batch dialog and tick() clicks its rows; results are
 * checked on the shared player, LocalPlaylistManager lists, the LocalMusicInfo table and the files
 * on disk. MediaStoreFiles' static latches let one test stop a scan halfway.
 */
package pelmezo.mobilemusic.ui.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelmezo.mobilemusic.TestSupport.player;
import static pelmezo.mobilemusic.TestSupport.text;
import static pelmezo.mobilemusic.ui.activity.local.MediaStoreFiles.await;
import static pelmezo.mobilemusic.ui.activity.local.MediaStoreFiles.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UIMusicList;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.ui.activity.AddToActivity;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The local music screens as the main screen's local page opens them. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicScreensTest {
	private MediaStoreFiles media;
	private File sunny;
	private File hello;
	private File rain;

	/**
	 * Two songs sit in Music and one in 12530/download, and two share an artist; the counts the
	 * local page shows (3 songs, 2 artists, 2 folders, 1 download) follow from this setup.
	 */
	@Before
	public void songsOnTheDevice() throws Exception {
		media = new MediaStoreFiles();
		sunny = media.add("Music", "晴天", "周杰伦", "叶惠美", 269);
		rain = media.add("12530/download", "稻香", "周杰伦", "魔杰座", 223);
		hello = media.add("Music", "Hello", "Adele", "25", 295);
		LocalMusicInfo.rescan(null);
	}

	/** The local page as the main screen opens it. */
	private MobileLocalMusicActivity home() {
		// "firstuse" set to false opens the page as on a later use.
		return Robolectric.buildActivity(MobileLocalMusicActivity.class,
				new Intent().putExtra("firstuse", false)).setup().get();
	}

	/** Opens the screen that from started last, with the intent it passed. */
	private static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second follow on
		// the same activity gets the next screen it started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// The screen's class comes from the intent's component by reflection; asSubclass throws
		// ClassCastException if the name is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity next = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return next;
	}

	/** The batch screen for the home's batch item (0 play, 1 add to, 2 remove, 3 delete). */
	private LocalBatchOperateActivity batch(int item) throws Exception {
		// Each call builds a fresh home, so tests that call batch() twice get independent screens.
		MobileLocalMusicActivity home = home();
		home.findViewById(R.id.local_home_batch).performClick();
		// The item index picks the batch action from the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return (LocalBatchOperateActivity) follow(home);
	}

	/** Ticks the rows in the batch screen's list. */
	private static void tick(LocalBatchOperateActivity screen, int... rows) {
		ListView list = (ListView) screen.findViewById(R.id.local_batch_list);
		for (int row : rows) {
			// A row view built with no convertView is clicked to toggle its tick; clicking a
			// ticked row unticks it, as the select-all test relies on.
			list.getAdapter().getView(row, null, list).performClick();
		}
	}

	@Test
	public void localPageShowsCountsAndOpensItsEntries() throws Exception {
		MobileLocalMusicActivity home = home();
		assertEquals("所有歌曲（3）", text(home, R.id.local_home_all_songs));
		assertEquals("按歌手浏览（2）", text(home, R.id.local_home_singer));
		assertEquals("按目录浏览（2）", text(home, R.id.local_home_catalog));
		assertEquals("下载的歌曲（1）", text(home, R.id.local_home_download));
		ListView songs = (ListView) home.findViewById(R.id.local_home_list);
		assertEquals(3, songs.getCount());
		// Row 0 is expected to be 稻香, the song in the download folder.
		shadowOf(songs).performItemClick(0);
		idle();
		assertEquals(rain.getPath(), player().getCurrentSong().url1);

		home.findViewById(R.id.local_home_download).performClick();
		LocalBatchOperateActivity downloaded = (LocalBatchOperateActivity) follow(home);
		assertEquals(1, ((ListView) downloaded.findViewById(R.id.local_batch_list)).getCount());
		home.findViewById(R.id.local_home_scan).performClick();
		// The scan screen is only checked by the intent the button started, not opened.
		assertEquals(LocalScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanFindsTheMusicFilesButShortTracks() throws Exception {
		// A 20-second track is added, yet the scan counts 3, so the short track is left out.
		media.add("Music", "铃声", "未知", "未知", 20);
		MobileLocalMusicActivity home = home();
		home.findViewById(R.id.local_home_scan).performClick();
		LocalScanActivity scan = (LocalScanActivity) follow(home);
		// scanTask is set back to null when the scan ends; await polls for that.
		assertTrue(await(() -> scan.scanTask == null));
		assertEquals("3", text(scan, R.id.local_scan_count));
		assertEquals(3, LocalMusicInfo.countAll());
		Button done = (Button) scan.findViewById(R.id.local_scan_button);
		assertEquals("完成", done.getText().toString());
		done.performClick();
		assertTrue(scan.isFinishing());
	}

	@Test
	public void cancelStopsTheScanAndKeepsTheScreen() throws Exception {
		MobileLocalMusicActivity home = home();
		home.findViewById(R.id.local_home_scan).performClick();
		// The latches are set before the scan screen is built so its scan stops inside the
		// MediaStore query: entered opens when the query is reached, gate holds the scan until
		// released.
		MediaStoreFiles.entered = new CountDownLatch(1);
		MediaStoreFiles.gate = new CountDownLatch(1);
		LocalScanActivity scan = (LocalScanActivity) follow(home);
		// The task is kept here because the field is cleared once the scan ends.
		ScanTask task = scan.scanTask;
		// The scan has emptied the table and waits for MediaStore's answer.
		assertTrue(MediaStoreFiles.entered.await(5, TimeUnit.SECONDS));
		Button button = (Button) scan.findViewById(R.id.local_scan_button);
		assertEquals("取消扫描", button.getText().toString());
		// Cancelling turns the button into 完成 but leaves the screen open.
		button.performClick();
		assertEquals("完成", button.getText().toString());
		assertFalse(scan.isFinishing());
		// Releasing the gate lets the cancelled task run out; the table stays empty because it was
		// emptied before the wait and nothing is added after the cancel.
		MediaStoreFiles.gate.countDown();
		assertTrue(await(() -> task.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(0, LocalMusicInfo.countAll());
		// A second click, now on 完成, closes the screen.
		button.performClick();
		assertTrue(scan.isFinishing());
	}

	@Test
	public void searchByTitleArtistAlbumOrPinyinAndPlay() throws Exception {
		MobileLocalMusicActivity home = home();
		home.findViewById(R.id.local_home_search).performClick();
		LocalSearchSongActivity search = (LocalSearchSongActivity) follow(home);
		EditText input = (EditText) search.findViewById(R.id.local_search_input);
		ListView results = search.getListView();
		// Each case gives a query and its expected hit count: "zjl" matches both songs by 周杰伦
		// through initials, "daoxiang" by full pinyin, 叶惠美 by album, "adele" by artist regardless
		// of case.
		String[][] cases = { { "hello", "1" }, { "zjl", "2" }, { "daoxiang", "1" }, { "叶惠美", "1" }, { "adele", "1" } };
		for (String[] c : cases) {
			input.setText(c[0]);
			// The query is the assertion message, so a failure names the case.
			assertEquals(c[0], Integer.parseInt(c[1]), results.getAdapter().getCount());
		}
		// "qingtian" leaves one row, 晴天, which is clicked and must become the playing song.
		input.setText("qingtian");
		shadowOf(results).performItemClick(0);
		idle();
		assertEquals(sunny.getPath(), player().getCurrentSong().url1);
		assertTrue(player().isPlaying());

		input.setText("nothing like it");
		// The IME search action with no match shows a toast instead of a list.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("没有找到相关的本地歌曲", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.local_search_clear).performClick();
		assertEquals(null, results.getAdapter());
	}

	@Test
	public void browseByArtistWithTheLetterBarAndByFolder() throws Exception {
		MobileLocalMusicActivity home = home();
		home.findViewById(R.id.local_home_singer).performClick();
		LocalColumnActivity artists = (LocalColumnActivity) follow(home);
		ListView list = (ListView) artists.findViewById(R.id.local_column_list);
		assertEquals(2, list.getCount());
		// Touching the bar's last cell, 'Z', finds 周杰伦 (ZJL) after Adele.
		SideBar bar = (SideBar) artists.findViewById(R.id.local_column_side_bar);
		long now = SystemClock.uptimeMillis();
		// A touch at y = height - 1 lands in the bar's last cell; position 1 in the list is then
		// 周杰伦, whose row opens his two songs.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
		assertEquals(1, bar.getPosition());
		shadowOf(list).performItemClick(1);
		LocalBatchOperateActivity songs = (LocalBatchOperateActivity) follow(artists);
		assertEquals(2, ((ListView) songs.findViewById(R.id.local_batch_list)).getCount());

		// The same home is used again after the artist path, since its own started-intent queue is
		// separate.
		home.findViewById(R.id.local_home_catalog).performClick();
		LocalColumnActivity folders = (LocalColumnActivity) follow(home);
		list = (ListView) folders.findViewById(R.id.local_column_list);
		assertEquals(2, list.getCount());
		// Folder rows are paths, so everything up to the last "/" is stripped to find the "Music"
		// row without relying on list order.
		int music = "Music".equals(((String) list.getItemAtPosition(0)).replaceAll(".*/", "")) ? 0 : 1;
		shadowOf(list).performItemClick(music);
		songs = (LocalBatchOperateActivity) follow(folders);
		assertEquals(2, ((ListView) songs.findViewById(R.id.local_batch_list)).getCount());
	}

	@Test
	public void pickedSongsAreQueuedAndPlayed() throws Exception {
		LocalBatchOperateActivity batch = batch(0);
		// Rows 0 and 2 of 3 are ticked, giving "共3首歌曲,已勾选2首".
		tick(batch, 0, 2);
		assertEquals("共3首歌曲,已勾选2首", text(batch, R.id.local_batch_count));
		batch.findViewById(R.id.local_batch_bottom_bar).performClick();
		idle();
		List queue = player().getPlayList();
		assertEquals(2, queue.size());
		// The queued songs must also be stored as the default local playlist.
		assertEquals(queue, LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList()));
		assertTrue(player().isPlaying());
		assertTrue(batch.isFinishing());
	}

	@Test
	public void selectAllTakesEveryRowButTheOnesUnticked() throws Exception {
		LocalBatchOperateActivity batch = batch(0);
		batch.findViewById(R.id.local_batch_select_all).performClick();
		assertEquals("共3首歌曲,已勾选3首", text(batch, R.id.local_batch_count));
		// After select all, clicking row 1 unticks it; that row is expected to be Hello, which
		// must then be missing from the queue.
		tick(batch, 1);
		batch.findViewById(R.id.local_batch_bottom_bar).performClick();
		assertEquals(2, player().getPlayList().size());
		assertFalse(player().getPlayList().contains(LocalMusicInfo.querySongByPath(hello.getPath())));
	}

	@Test
	public void pickedSongsAreAddedToAPersonalList() throws Exception {
		// An empty personal list is created first so AddToActivity lists it as a target.
		LocalPlaylistManager.getInstance().setPlaylist("跑步", new ArrayList());
		LocalBatchOperateActivity batch = batch(1);
		tick(batch, 0, 1);
		batch.findViewById(R.id.local_batch_bottom_bar).performClick();
		AddToActivity addTo = (AddToActivity) follow(batch);
		ListView lists = (ListView) addTo.findViewById(R.id.songMenuListView);
		// The lists are matched by name; every row named 跑步 is clicked.
		for (int i = 0; i < lists.getCount(); i++) {
			if ("跑步".equals(((UIMusicList) lists.getItemAtPosition(i)).getSongMenusName())) {
				shadowOf(lists).performItemClick(i);
			}
		}
		List songs = LocalPlaylistManager.getInstance().getSongs("跑步");
		assertEquals(2, songs.size());
		assertTrue(songs.contains(LocalMusicInfo.querySongByPath(hello.getPath())));
		assertTrue(addTo.isFinishing());
	}

	@Test
	public void removeKeepsTheFileAndDeleteTakesFileAndLyrics() throws Exception {
		// Item 2 removes row 0 (稻香) after the confirm dialog; the file must survive while its
		// table row goes.
		LocalBatchOperateActivity remove = batch(2);
		tick(remove, 0);
		remove.findViewById(R.id.local_batch_bottom_bar).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(remove::isFinishing));
		// An mId of 0 is returned for a path with no row left in the table.
		assertEquals(0, LocalMusicInfo.querySongByPath(rain.getPath()).mId);
		assertEquals(2, LocalMusicInfo.countAll());
		assertTrue(rain.exists());

		// A lyrics file with the song's name and .lrc is made beside it, to check that delete
		// takes it too.
		File lyrics = new File(sunny.getPath().replace(".mp3", ".lrc"));
		assertTrue(lyrics.createNewFile());
		LocalBatchOperateActivity delete = batch(3);
		// After the removal two rows remain, and row 1 is 晴天.
		tick(delete, 1);
		delete.findViewById(R.id.local_batch_bottom_bar).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(delete::isFinishing));
		assertEquals(1, LocalMusicInfo.countAll());
		assertFalse(sunny.exists());
		assertFalse(lyrics.exists());
		// The MediaStore rows for the deleted path must be gone as well as the file.
		assertEquals(0, media.rows(sunny.getPath()));
		assertTrue(hello.exists());
	}
}
