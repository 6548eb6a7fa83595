/*
 * Shows a song list that can switch into a batch mode, where rows gain check boxes, a select-all
 * box and a selection count, and a bottom bar runs the chosen action on a worker thread. Songs
 * enter through addSongs, which also creates the adapter on the shared songs list, and most other
 * methods assume that has already happened. Check changes from the adapter flow into
 * onCheckedChanged, which keeps selectedCount and the select-all box in step. processSelectedSongs
 * walks the list, applies batchAction to the selected songs and posts percentage progress to the
 * handler. Player and library events registered in initViews refresh the rows until
 * unregisterMessages is called.
 */
package pelmezo.mobilemusic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.ui.adapter.SongListAdapter;
import pelmezo.mobilemusic.ui.adapter.TextListAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongListWithBatchOperateView extends LinearLayout implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener, MessageHandler {
	/** 全局应用管理器 */
	protected AppComponent serviceManager;
	SongListListener songListListener;
	/** 歌曲列表控件 */
	protected ListView listView = null;

	/** 播放器对象 */
	private MusicPlayer player = null;

	private WindowManager windowManager;

	/** 歌曲列表 */
	ArrayList songs = new ArrayList();

	/** 歌曲适配器 */
	SongListAdapter adapter = null;

	/** 是否显示我的喜欢 */
	private boolean showMyFavorite = false;
	
	/** 提示文字 */
	protected TextView emptyText = null;

	private LayoutInflater inflater;
	PopupWindow popupWindow;
	Handler handler;
	protected ProgressBar progressBar = null;
	/** 上下文对应的ui */
	protected Context context;
	/** 下载对象缓存 */
	DownloadDao localSongManager;
	
	RadioButton deleteRadio;
	RadioButton sortRadio;
	RadioButton downloadRadio;
	RadioGroup radioGroup;
	RelativeLayout batchBar;
	boolean batchMode = false;
	TextView selectionCountText;
	/**
	 * Number of checked songs: onCheckedChanged raises or lowers it one at a time, and selectAll
	 * sets it to all or to zero.
	 */
	int selectedCount;
	CheckBox selectAllBox;
	/**
	 * Action for processSelectedSongs: 0 adds each selected song to the default playlist, and 2
	 * deletes its download record and file. Any other value, including the -1 set on leaving batch
	 * mode, only unselects the song.
	 */
	int batchAction;
	boolean downloading = false;
	Dialog dialog;
	boolean loading = false;
	RelativeLayout bottomBar;
	/**
	 * Songs touched by the last processSelectedSongs run; each run builds a new list.
	 */
	ArrayList processedSongs;
	public SongListWithBatchOperateView(Context context) {
		super(context);
		// processSelectedSongs reports its progress as messages with what 1 and a percentage
		// through this handler.
		this.handler = new BatchHandler(this);
		this.context = context;
		initViews();
	}

	public SongListWithBatchOperateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler = new BatchHandler(this);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化子控件
	 */
	private void initViews() {
		// The player and download records come from the application-wide component, so this view
		// shares them with the rest of the app.
		serviceManager = AppComponent.create(MobileMusicApplication.getInstance());
		player = serviceManager.getPlayer();
		localSongManager = serviceManager.getDownloadDao();
		inflater = LayoutInflater.from(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Clearing first ensures the inflated layout is the only child of this view.
		this.removeAllViews();
		// 通过布局文件加载控件
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView((LinearLayout)inflater.inflate(R.layout.song_operate_list, null), params);
		// These five codes have to match the ones removed in unregisterMessages.
		serviceManager.addListener(1007, this);
		serviceManager.addListener(1009, this);
		serviceManager.addListener(1008, this);
		serviceManager.addListener(1005, this);
		serviceManager.addListener(1011, this);
		sortRadio = (RadioButton)findViewById(R.id.batch_mode_radio);
		deleteRadio = (RadioButton)findViewById(R.id.batch_clear_radio);
		downloadRadio = (RadioButton)findViewById(R.id.batch_download_radio);
		radioGroup = (RadioGroup)findViewById(R.id.batch_radio_group);
		batchBar = (RelativeLayout)findViewById(R.id.batch_bar);
		selectAllBox = (CheckBox)findViewById(R.id.batch_select_all);
		selectionCountText = (TextView)findViewById(R.id.batch_selection_count);
		// The batch bar starts hidden. toggleBatchMode shows it along with the bottom bar and
		// hides the radio group.
		batchBar.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.batch_song_list);
		bottomBar = (RelativeLayout)findViewById(R.id.batch_bottom_bar);
		// -1 means no batch action has been chosen.
		batchAction = -1;
		radioGroup.setOnClickListener(this);
		sortRadio.setOnClickListener(this);
		deleteRadio.setOnClickListener(this);
		downloadRadio.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		bottomBar.setOnClickListener(this);
	}
	
	/**
	 * The songs' flags follow the select-all box, and selectedCount and the count label are updated
	 * to match. The adapter must already exist, which is only the case after addSongs.
	 */
	private void selectAll(){
		if (songs != null) {
			boolean checked = selectAllBox.isChecked();
			for (Object item : songs) {
				((Song) item).setItemSelected(checked);
			}
			// Example: with 12 songs, a checked box gives 12 and an unchecked box gives 0, which
			// replaces any count built up from single checks.
			selectedCount = checked ? songs.size() : 0;
			selectionCountText.setText(String.format((String)context.getText(R.string.local_all_song_count), adapter.getCount()) + String.format(context.getString(R.string.local_sel_song_count), selectedCount));
			adapter.notifyDataSetChanged();
		}
	}

	/** 对列表启动后台处理任务 */
	void startListTask() {
		// An adapter that is empty or not yet created leaves nothing to process, so no dialog
		// appears and no thread starts.
		if (adapter != null && adapter.getCount() != 0) {
			dialog = DialogUtil.showProgressDialog(context, context.getString(R.string.loading_data), null);
			new Thread(new ListOperateTask(this)).start();
		}
	}

	/** 对已选歌曲执行批量操作，并通过handler报告进度 */
	void processSelectedSongs() {
		if (songs != null) {
			if (selectedCount == 0) {
				// With nothing selected, the run reports 100 at once instead of walking the list.
				handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(100)));
			} else {
				// Progress advances for each song in the whole list, selected or not. Example: 4
				// songs give a step of 25, so the messages carry 25, 50, 75 and 100.
				float step = 100.0F / songs.size();
				if (processedSongs != null) {
					processedSongs.clear();
					processedSongs = null;
				}
				processedSongs = new ArrayList();
				int index = 0;
				for (Object item : songs) {
					Song song = (Song) item;
					if (song.isItemSelected()) {
						// Clearing the flag here means the rows come back unchecked after the run.
						song.setItemSelected(false);
						processedSongs.add(song);
						switch (batchAction) {
						case 0:
							LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
							break;
						case 2:
							// The download record is removed first, keyed by the same url1 path as
							// the file. If the file is already gone, the delete is skipped.
							localSongManager.deleteSong(song.url1);
							File file = new File(song.url1);
							if (file.exists()) {
								file.delete();
							}
							break;
						default:
							break;
						}
					}
					index++;
					handler.sendMessage(handler.obtainMessage(1, Integer.valueOf((int) (step * index))));
				}
			}
		}
	}

	/**
	 * Call this when the view is discarded; it uses the same five codes that initViews registered.
	 */
	public final void unregisterMessages() {
		serviceManager.removeListener(1007, this);
		serviceManager.removeListener(1009, this);
		serviceManager.removeListener(1008, this);
		serviceManager.removeListener(1005, this);
		serviceManager.removeListener(1011, this);
	}

	/**
	 * Appends instead of replacing, so call clearSongs first to reload. The first call builds the
	 * adapter bound to the songs list itself, so later calls only need notifyDataSetChanged.
	 */
	public final void addSongs(List list) {
		songs.addAll(list);
		// The first visible row is read before the refresh and restored after it, so appending
		// does not jump the list to the top. At row 0 no restore is needed.
		int first = listView.getFirstVisiblePosition();
		if (adapter == null) {
			adapter = new SongListAdapter(context, songs, showMyFavorite);
			adapter.setCheckedChangeListener(this);
			listView.setAdapter(adapter);
			listView.setFadingEdgeLength(0);
			listView.setOnItemClickListener(this);
		}
		adapter.notifyDataSetChanged();
		if (first > 0) {
			listView.setSelectionFromTop(first, 0);
		}
	}
	
	public final void clearSongs() {
		if (songs != null) {
			songs.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @return 歌曲数量
	 */
	public final int getSongCount() {
		if (songs != null) {
			return songs.size();
		}
		return 0;
	}

	@Override
	public final void handleMessage(Message message) {
		// Four of the five registered codes redraw the rows; 1007 and any other code fall through
		// with no effect.
		switch (message.what) {
		case 1005:
		case 1008:
		case 1009:
		case 1011:
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	/**
	 * Needs the adapter, so it may run only after addSongs. Entering batch mode unchecks the
	 * select-all box without changing selectedCount. Leaving it drops the chosen action back to
	 * -1.
	 */
	public final void toggleBatchMode(){
		batchMode = !batchMode;
		adapter.setCheckable(batchMode);
		if(batchMode){
			batchBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			selectAllBox.setChecked(false);
			selectionCountText.setText(String.format((String)context.getText(R.string.local_all_song_count), adapter.getCount()) + String.format(context.getString(R.string.local_sel_song_count), selectedCount));
		} else {
			batchBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			batchAction = -1;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Every button, including select-all and the bottom bar, is refused with a toast while the
		// list is empty.
		if(songs == null || songs.size() == 0){
			ToastUtil.makeText(context, context.getText(R.string.no_song_can_down), Toast.LENGTH_SHORT).show();
			return;
		}
		switch(v.getId()){
			case R.id.batch_mode_radio:
				View sortMode = inflater.inflate(R.layout.activity_local_popupwindow, null);
				// The popup is a third of the screen width and as tall as its three options.
				popupWindow = new PopupWindow(sortMode,windowManager.getDefaultDisplay().getWidth() / 3, LayoutParams.WRAP_CONTENT);
				ListView modeList = (ListView)sortMode.findViewById(R.id.popup_mode_list);
				List modes = new ArrayList();
				modes.add((String)context.getText(R.string.local_music_popup_play));
				modes.add((String)context.getText(R.string.local_music_popup_add));
				modes.add((String)context.getText(R.string.local_music_popup_remove));
			    TextListAdapter modeAdapter = new TextListAdapter(context, modes);
			    modeList.setAdapter(modeAdapter);
			    // A background drawable together with focusable and outside-touchable lets a touch
			    // outside the popup dismiss it.
			    popupWindow.setBackgroundDrawable(new BitmapDrawable());
			    popupWindow.setFocusable(true);
			    popupWindow.setOutsideTouchable(true);
			    popupWindow.showAsDropDown(v, v.getPaddingLeft(), 1);
			    modeList.setOnItemClickListener(new SortModeItemClickListener(this));
			return;
			case R.id.batch_clear_radio:
				// Any earlier dialog is dismissed first, so the dialog field only ever refers to
				// the one on screen.
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				dialog = DialogUtil.showConfirmDialog(context, context.getString(R.string.title_information_common), context.getString(R.string.clear_confirm), true, new DeleteConfirmClickListener(this), context.getString(R.string.ok), new DeleteCancelClickListener(this), context.getString(R.string.cancel));
			break;
			case R.id.batch_download_radio:
				downloading = true;
				if(songs != null && songs.size() != 0){
					dialog = DialogUtil.showProgressDialog(context, context.getString(R.string.loading_data), null);
					// DownloadAllTask runs on its own thread while a progress dialog covers the
					// view.
					new Thread(new DownloadAllTask(this)).start();
				}
				break;
			case R.id.batch_select_all:
				selectAll();
				break;
			case R.id.batch_bottom_bar:
				// With nothing checked, the bar acts as an exit from batch mode. Otherwise it
				// starts BatchOperateTask behind a progress dialog.
				if(selectedCount == 0){
					toggleBatchMode();
				}else{
					if(dialog != null){
						dialog.dismiss();
						dialog = null;
					}
					dialog = DialogUtil.showProgressDialog(context, context.getString(R.string.loading_data), null);
					new Thread(new BatchOperateTask(this)).start();
				}
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		playSongAt(position, true);
	}
	
	/**
	 * clickItem is true for taps on a row, and only then does tapping the song already playing
	 * pause it instead of restarting it. Positions at or past songs.size() do nothing.
	 */
	final void playSongAt(int position, boolean clickItem) {
		if (position < songs.size()) {
			String path = ((Song)songs.get(position)).url1;
			// The path is looked up in the local media database. An mId of 0 or less means the
			// song is not known there, so its download record is dropped and playback is refused.
			Song song = LocalMusicInfo.querySongByPath(path);
			if(song.mId <= 0){
				localSongManager.removeInvalidSong(path);
				ToastUtil.makeText(context, context.getString(R.string.download_music_file_not_exist), Toast.LENGTH_LONG).show();
				return;
			}
			// A database entry whose file is missing gets the same message, but its record is
			// kept.
			if(!(new File(song.url1).exists())){
				ToastUtil.makeText(context, getResources().getString(R.string.download_music_file_not_exist), Toast.LENGTH_LONG).show();
				return;
			}
			if (player.isPlaying()) {
				Song current = player.getCurrentSong();
				if (!clickItem) {
					LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
					player.play(song);
				} else {
					// For a tap, equality with the current song decides between pausing and
					// switching songs.
					if(current.equals(song)){
						player.pause();
						return;
					}
					LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
					player.play(song);
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			} else {
				// Each path that starts playback first adds the song to the default playlist and
				// then plays it.
				LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
				player.play(song);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean inEditMode) {
		// inEditMode is the box's new checked state. selectedCount changes inside the format call,
		// so the label already shows the new value; for example, 3 selected plus one more checked
		// shows 4.
		selectionCountText.setText(String.format((String)context.getText(R.string.local_all_song_count), adapter.getCount()) + String.format(context.getString(R.string.local_sel_song_count), (selectedCount= inEditMode ? ++selectedCount : --selectedCount)));
		if(buttonView.getTag() instanceof Song){
			((Song)buttonView.getTag()).setItemSelected(inEditMode);
		}
		// setChecked does not fire the select-all click listener, so syncing the box here never
		// runs selectAll and never wipes the single choices.
		if(selectedCount == songs.size()){
			this.selectAllBox.setChecked(true);
		}else{
			this.selectAllBox.setChecked(false);
		}
	}
	public void setSongListListener(SongListListener listener) {
		this.songListListener = listener;
	}
	
	/**
	 * Returns the same list the adapter shows, not a copy, so changes made through it appear on
	 * the next refresh.
	 */
	public ArrayList getSongList(){
		if(songs != null){
			return songs;
		}
		return null;
	}
	public void setShowMyfavorite(boolean myfavorite){
		this.showMyFavorite = myfavorite;
	}
}
