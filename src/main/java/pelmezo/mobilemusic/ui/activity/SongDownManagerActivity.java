/*
 * Shows a two-tab screen: one tab lists download tasks still in progress, the other lists finished
 * songs. It also reacts to download and HTTP events from the shared AppComponent. onCreate
 * registers this object for ten message codes, which onDestroy unregisters, and
 * handleDownloadEvent and onHttpResponse receive them. refreshTaskList reloads tasks from
 * DownloadDao into a new DownloadingListAdapter and queues another refresh on refreshHandler,
 * while loadCompletedTasks fills the finished tab with LocalMusicInfo songs in state 4. Start,
 * pause and delete actions run either inline through performTaskAction and deleteTaskByState or on
 * a new thread behind a progress dialog, and all these paths share the tasks list, the two
 * counters and progressDialog.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.DownloadItemColumns;
import pelmezo.mobilemusic.db.LocalMusicInfo;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.download.MessageListener;
import pelmezo.mobilemusic.download.MusicNotifier;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.PvgParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.SongListView;
import pelmezo.mobilemusic.view.SongListWithBatchOperateView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SongDownManagerActivity extends BaseActivity implements View.OnClickListener, MessageListener, HttpResponseListener {
   private AppComponent appComponents = null;
   RequestSender httpManager = null;
   DownloadDao downloadManager;
   private MusicPlayer playerController;
   /**
    * Request whose reply onHttpResponse will accept; replies with any other request id are
    * dropped, and the field is cleared once a matching reply has been handled.
    */
   HttpResponse2 currentRequest = null;
   /**
    * Selected tab: 1 shows the downloading list; onCreate and onClick show the finished list for
    * other values, and onClick only ever sets 1 or 2.
    */
   int currentTab = 1;

 /**
  * Raw list of DownloadTask taken from downloadManager.getTasks(); it is edited in place by
  * deleteTaskByState and removeTaskFromList, and the adapter is given the same reference.
  */
 ArrayList tasks;
 DownloadingListAdapter adapter;
 long lastRefreshTime = 0;
 long lastProgressTime = 0;
 Handler messageHandler = new DownloadMessageHandler(this);
   /**
    * One slot for whichever progress, confirm or alert dialog is showing; several paths dismiss
    * and null it before putting a new dialog here.
    */
   Dialog progressDialog;

    private TitleBarView titleBar;
     TextView  downloadingTab;
     TextView  downloadedTab;
    private View downloadingContainer;
    private ListView listView;
    SongListWithBatchOperateView batchOperateView;
     TextView  batchToggleButton;
     TextView batchDeleteButton;
     /**
      * Counts shown in the two tab labels; completedCount is bumped as tasks reach state 4 and is
      * reset from the database by loadCompletedTasks.
      */
     int songCount = 0;
     int completedCount = 0;
    private final int refreshWhat = 10;
    private final int updateWhat = 11;
     /**
      * Delay in milliseconds before the queued refreshWhat message is delivered.
      */
     long refreshDelay = 1000;
    Handler refreshHandler = new DownloadRefreshHandler(this);
    SongListView songListView;
    /**
     * When false, refreshTaskList does nothing, so the list stops reloading.
     */
    boolean autoRefresh = true;
    private OnClickListener cancelClickListener = new LoadingCancelListener(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
        // Tab requested by the caller through the "tab" extra, falling back to 1 when the extra is
        // absent.
        currentTab  = getIntent().getIntExtra("tab", 1);
        appComponents = ((MobileMusicApplication)getApplication()).getSessionManager();
        this.httpManager = appComponents.getRequestSender();
        this.downloadManager = appComponents.getDownloadDao();
        this.playerController = appComponents.getPlayer();
        // Registers for HTTP codes (3xxx) and download codes (2xxx); onDestroy removes these same
        // ten, so the two sets must be changed together.
        appComponents.addListener(3003, this);
        appComponents.addListener(3005, this);
        appComponents.addListener(3004, this);
        appComponents.addListener(3006, this);
        appComponents.addListener(3010, this);
        appComponents.addListener(2003, this);
        appComponents.addListener(2002, this);
        appComponents.addListener(2004, this);
        appComponents.addListener(2007, this);
        appComponents.addListener(2006, this);
        titleBar = (TitleBarView)findViewById(R.id.download_manager_title_bar);
        titleBar.setButtons(0);
        titleBar.setTitle(R.string.current_downloads);
        titleBar.setShowNetWorkSetting(true);
        
        downloadingTab = (TextView)findViewById(R.id.btn_current_download);
        downloadingTab.setClickable(true);
        downloadingTab.setOnClickListener(this);
        String string = getResources().getString(R.string.downloading_songs);
        // Both tab labels start at a count of 0 and are filled in by loadCompletedTasks and
        // refreshTaskList at the end of onCreate.
        downloadingTab.setText(String.format( string, 0));
        
        downloadingContainer = findViewById(R.id.current_download_container);
        downloadingContainer.setVisibility(View.VISIBLE);
        listView = (ListView)downloadingContainer.findViewById(R.id.downloading_song_list_view);
        batchToggleButton = (TextView)downloadingContainer.findViewById(R.id.downloading_start_all_button);
        batchDeleteButton = (TextView)downloadingContainer.findViewById(R.id.downloading_delete_all_button);
        batchDeleteButton.setOnClickListener(this);
        batchToggleButton.setOnClickListener(this);

        downloadedTab = (TextView)findViewById(R.id.btn_finished_download);
        downloadedTab.setClickable(true);
        downloadedTab.setOnClickListener(this);

        string = getResources().getString(R.string.downloaded_songs);
        downloadedTab.setText(String.format(string,0));
        
        batchOperateView = (SongListWithBatchOperateView)findViewById(R.id.finished_songs_view);
        // Only tab 1 shows the downloading container; any other value shows the finished-songs
        // view.
        if ( currentTab == 1 ) {
            batchOperateView.setVisibility(View.GONE);
            downloadingContainer.setVisibility(View.VISIBLE);
            downloadedTab.setSelected(false);
            downloadingTab.setSelected(true);
        } else {
            downloadingContainer.setVisibility(View.GONE);
            batchOperateView.setVisibility(View.VISIBLE);
            downloadingTab.setSelected(false);
            downloadedTab.setSelected(true);
        }
        
        if (currentTab == 2){
            downloadedTab.setTextColor(getResources().getColor(R.color.common_white));
        } else {
            downloadingTab.setTextColor(getResources().getColor(R.color.common_white));
        }

        // The finished tab is loaded first so its count is set even while the downloading tab is
        // visible.
        loadCompletedTasks();
        refreshTaskList();
    }
	
	  /**
	   * Runs synchronously on the calling thread, so the progress dialog is dismissed before this
	   * method returns. A null query result is treated as an empty list, giving a count of 0. The
	   * list is cleared before refilling, so repeated calls (onResume, onActivityResult) do not
	   * duplicate songs.
	   */
	  private void loadCompletedTasks() {
	        progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.loading_songs), cancelClickListener);
	        List songs = LocalMusicInfo.querySongs(DownloadItemColumns.buildStateSelection(Integer.valueOf(4)));
	        if (songs == null) {
	            songs = new ArrayList();
	        }
	        completedCount = songs.size();
	        downloadedTab.setText(getString(R.string.downloaded_songs, new Object[]{Integer.valueOf(completedCount)}));
	        batchOperateView.clearSongs();
	        batchOperateView.addSongs(songs);
	        batchOperateView.setSongListListener(new FinishedSongListListener(this));
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
	    }
	
	  /**
	   * A null task means act on every task through processAllTasks; otherwise only that task goes
	   * to performTaskAction. The confirm dialog appears only when the network type is 1000 or
	   * 1001 and the saved is_just_use_wlan_download flag is true. Both dialog listeners receive
	   * the same task (or null) so they can carry on the choice.
	   */
	  void startDownloads(DownloadTask download) {
		        if (!(NetworkUtil.getNetworkType() == 1000 || NetworkUtil.getNetworkType() == 1001)) {
		            if (download == null) {
		                processAllTasks(true);
		                setBatchButtonState(true);
		            } else {
		                performTaskAction(download);
		            }
		        } else if (getSharedPreferences("just_use_wlan_download", Context.MODE_PRIVATE).getBoolean("is_just_use_wlan_download", false)) {
		            progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.dialog_warning_title), getString(R.string.message_download_with_2g_and_3g), false, new WlanPreferenceListener(this,getSharedPreferences("just_use_wlan_download", Context.MODE_PRIVATE), download), getString(R.string.tip_confirm), new MobileNetworkDownloadListener(this, download), getString(R.string.tip_cancel));
		        } else if (download == null) {
		            processAllTasks(true);
		            setBatchButtonState(true);
		        } else {
		            performTaskAction(download);
		        }
		    }
		  /**
		   * true shows the butn_all_start label with drawable number_6, and false shows
		   * butn_all_stop with number_0; onClick later reads this label to choose the action.
		   */
		  private void setBatchButtonState(boolean start) {
		        if (start) {
		            batchToggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.number_6), null);
		            batchToggleButton.setText(R.string.butn_all_start);
		            return;
		        }
		        batchToggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.number_0), null);
		        batchToggleButton.setText(R.string.butn_all_stop);
		    }
		  /**
		   * Each call builds a new adapter from a fresh task list and queues refreshWhat after
		   * refreshDelay. For an empty list it clears any existing adapter, sets the button to
		   * false, and sends updateWhat instead of queueing a refresh.
		   */
		  final void refreshTaskList() {
		        if (autoRefresh) {
		            int i;
		            tasks = downloadManager.getTasks();
		            boolean finished = false;
		            if (tasks == null || tasks.size() == 0) {
		                if (adapter != null) {
		                    adapter.setTasks(new ArrayList());
		                    adapter.notifyDataSetChanged();
		                }
		                setBatchButtonState(false);
		                refreshHandler.sendEmptyMessage(updateWhat);
		                return;
		            }
		            // Finds whether any task is in state 1; for states [3, 1, 2] the scan from the
		            // end hits index 1, so the button gets true.
		            for (i = tasks.size() - 1; i >= 0; i--) {
		                if (((DownloadTask) tasks.get(i)).getState() == 1) {
		                    finished = true;
		                    break;
		                }
		            }
		            setBatchButtonState(finished);
		            if (adapter != null) {
		                adapter = null;
		            }
		            if (tasks != null) {
		                tasks.size();
		            }
		            songCount = tasks.size();
		            downloadingTab.setText(getString(R.string.downloading_songs, new Object[]{Integer.valueOf(songCount)}));
		            adapter = new DownloadingListAdapter(this, this, tasks);
		            listView.setAdapter(adapter);
		            listView.setOnItemClickListener(new DownloadingItemClickListener(this));
		            refreshHandler.sendEmptyMessageDelayed(10, refreshDelay);
		        }
		    }
		  /**
		   * State 1: the running task is looked up by key and stopped, and its order is set just
		   * below MusicNotifier.orderBase before saving. State 2 becomes 3. State 3 starts only if
		   * TaskManager allows another download; otherwise it drops to state 2 and the batch
		   * button is recomputed. Other states are ignored.
		   */
		  private void performTaskAction(DownloadTask task) {
		        switch (task.getState()) {
		            case 1:
		                downloadManager.stopDownload(TaskManager.getInstance().findTask(task.getTaskKey()));
		                task.setOrder(MusicNotifier.orderBase - 1);
		                downloadManager.update(task);
		                return;
		            case 2:
		                task.setState(3);
		                downloadManager.update(task);
		                return;
		            case 3:
		                if (TaskManager.getInstance().canStartDownload()) {
		                    DownloadResult result = new DownloadResult(task);
		                    // On success the task is saved as state 1. A -5 code shows the
		                    // download_file_exist toast, a -2 code shows the no_space alert, and
		                    // any other failure code does nothing further.
		                    if (downloadManager.submit(result)) {
		                        task.setState(1);
		                        downloadManager.update(task);
		                        return;
		                    } else if (result.getCode() == -5) {
		                        ToastUtil.makeText(this, getText(R.string.download_file_exist), Toast.LENGTH_SHORT).show();
		                        downloadManager.update(task);
		                        return;
		                    } else if (result.getCode() == -2) {
		                        if (progressDialog != null) {
		                            progressDialog.dismiss();
		                            progressDialog = null;
		                        }
		                        progressDialog = DialogUtil.showAlertDialog(this, getText(R.string.dialog_warning_title), getText(R.string.no_space), getText(R.string.tip_confirm), new NoSpaceDialogListener(this));
		                        return;
		                    } else {
		                        return;
		                    }
		                }
		                task.setState(2);
		                downloadManager.update(task);
		                updateBatchButtonFromTasks();
		                return;
		            default:
		                return;
		        }
		    }
		  /**
		   * An empty or null list shows a toast and starts no thread. Otherwise the work runs on a
		   * new thread with the start flag, so this method returns while the progress dialog is
		   * still up.
		   */
		  private void processAllTasks(boolean start) {
		        if (tasks == null || tasks.size() == 0) {
		            ToastUtil.makeText(this, getText(R.string.no_more_download_tasks), Toast.LENGTH_SHORT).show();
		            return;
		        }
		        if (progressDialog != null) {
		            progressDialog.dismiss();
		            progressDialog = null;
		        }
		        progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.in_process_caption), null);
		        new Thread(new BatchToggleRunnable(this, start)).start();
		    }
		  	/**
		  	 * Refuses while the player is playing a song whose url1 equals this task's URL, so a
		  	 * file in use is not deleted. The task is removed from the DAO before its file is
		  	 * deleted.
		  	 */
		  	final void deleteTask(DownloadTask task) {
		        Song song = playerController.getCurrentSong();
		        if (playerController.isPlaying() && song != null && task.getUrl().equals(song.url1)) {
		            ToastUtil.makeText(this, getString(R.string.err_can_not_del_playing_download), Toast.LENGTH_LONG).show();
		            return;
		        }
		        downloadManager.removeTask(task);
		        downloadManager.deleteTaskFile(task);
		    }

		  void deleteTaskInBackground(DownloadTask task) {
		        if (progressDialog != null) {
		            progressDialog.dismiss();
		            progressDialog = null;
		        }
		        progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.in_process_caption), null);
		        new Thread(new DeleteTaskRunnable(this, task)).start();
		    }

		  /**
		   * A task in state 1 is stopped before its file and record are removed. State 4 goes
		   * through deleteTask and its playing-song check. The local tasks entry is removed in
		   * every case, even when deleteTask refused.
		   */
		  void deleteTaskByState(DownloadTask task) {
		        switch (task.getState()) {
		            case 1:
		                downloadManager.stopDownload(TaskManager.getInstance().findTask(task.getTaskKey()));
		                downloadManager.deleteTaskFile(task);
		                downloadManager.removeTask(task);
		                break;
		            case 2:
		            case 3:
		                downloadManager.deleteTaskFile(task);
		                downloadManager.removeTask(task);
		                break;
		            case 4:
		                deleteTask(task);
		                break;
		            default:
		                break;
		        }
		        if (tasks != null) {
		            tasks.remove(task);
		        }
		    }

		  /**
		   * Removes at most one state-4 task per call and returns at once, leaving the adapter
		   * update to removeTaskFromList. The adapter is only refreshed here while tab 1 is
		   * showing.
		   */
		  void refreshProgress() {
		        if (adapter == null || tasks == null) {
		            return;
		        }
		        for (int i = 0; i < tasks.size(); i++) {
		            if (((DownloadTask) tasks.get(i)).getState() == 4) {
		                removeTaskFromList((DownloadTask) tasks.get(i));
		                return;
		            }
		        }
		        if (currentTab == 1) {
		            adapter.setTasks(tasks);
		            adapter.notifyDataSetChanged();
		        }
		    }

		  void deleteAllTasksInBackground() {
		        if (progressDialog != null) {
		            progressDialog.dismiss();
		            progressDialog = null;
		        }
		        progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.in_process_caption), null);
		        new Thread(new DeleteAllTasksRunnable(this)).start();
		    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so the finished list is reloaded only after request 8
		// succeeds.
		if (requestCode == 8 && resultCode == -1 ) {
			loadCompletedTasks();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public final void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2)msg.obj;
		// Drops stale or unrelated replies: the reply must carry the same request id as
		// currentRequest.
		if ( response == null || currentRequest == null || response.getRequestId() != currentRequest.getRequestId() ) {
			return ;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (msg.what) {
		case 3003:
			response.getRequest().finish();
			// For 3003 the request is marked finished and its body parsed; an alert is shown only
			// when ResultChecker reports failure, and success shows nothing.
			PvgParser parser = new PvgParser(response.getBody());

			if (!ResultChecker.isSuccess(parser)) {
				progressDialog = DialogUtil.showAlertDialog(this, getResources().getText(R.string.dialog_warning_title), getResources().getText(R.string.confirm_buy_fail), getResources().getText(R.string.tip_confirm), new BuyFailDialogListener(this));

			}
			break;
		case 3004:
			NetworkUtil.showErrorDialog(SongDownManagerActivity.this, 3004);  
			break;
		case 3006:
			NetworkUtil.showErrorDialog(SongDownManagerActivity.this, 3006);  
			break;
		case 3010:
			NetworkUtil.showErrorDialog(SongDownManagerActivity.this, 3010);
			break;
		}

		if (currentRequest != null) {
			currentRequest = null;
		}
	}

	@Override
	public final void handleDownloadEvent(Message msg) {
		DownloadResult result = (DownloadResult)msg.obj;
		// While the finished tab is showing, only 2007 events get through. A null result only
		// triggers a refresh for 2002.
		if ( msg.what != 2007 && currentTab != 1) {
			return;
		}
		if ( result == null ) {
			if (msg.what == 2002)
				refreshTaskList();
			return;
		}

		DownloadTask task = result.getTask();
		switch ( msg.what ) {
		case 2003: 
			refreshTaskList();
			// refreshTaskList has just queued refreshWhat; removing and queueing it again leaves
			// exactly one pending refresh.
			refreshHandler.removeMessages(refreshWhat);
			refreshHandler.sendEmptyMessageDelayed(refreshWhat, refreshDelay);
			break;
		case 2007:
			removeTaskFromList(task);
			lastRefreshTime = 0;
			lastProgressTime = 0;
			refreshHandler.sendEmptyMessage(updateWhat);
			break;
		case 2006: 
			ToastUtil.makeText(this, getString(R.string.song_download_error, new Object[]{
					(Object)task.getSongName()}), Toast.LENGTH_LONG).show();
			break;

		}
		// 2003 and 2004 can change task states, so the batch button is recomputed from the list.
		if ( msg.what == 2003 || msg.what == 2004) {
			updateBatchButtonFromTasks();
		}
	}

   /**
    * Changes the button only when every task agrees with the last one. For states [3, 3, 3], start
    * is false and the loop reaches i = 0, so the button is set to false. For [1, 3] the loop stops
    * at i = 1, so the button is left as it was.
    */
   private void updateBatchButtonFromTasks() {
        int i;
        if (tasks == null || tasks.size() == 0) {
            setBatchButtonState(false);
            return;
        }
        int size = tasks.size();
       boolean start = ((DownloadTask) tasks.get(size - 1)).getState() != 3;
        // the button only changes when every task shares the paused state of the last one
        for (i = size; i > 0 && (((DownloadTask) tasks.get(i - 1)).getState() != 3) == start; i--) {
        }
        if (i == 0) {
            setBatchButtonState(start);
        }
    }
	/**
	 * Matches by id, not by reference, and removes only the first match. It expects tasks and
	 * adapter to have been set by refreshTaskList. For a state-4 task both labels change: with 5
	 * tasks and 2 completed, the labels become 4 and 3. On tab 2 the finished list is then
	 * reloaded from the database, which replaces completedCount.
	 */
	private void removeTaskFromList(DownloadTask task) {
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask task2 = (DownloadTask) tasks.get(i);
			if (task.getId() == task2.getId()) {
				tasks.remove(i);
				if(task.getState() == 4){
                    if (tasks != null) {
                        songCount = tasks.size();
                        downloadingTab.setText(getString(R.string.downloading_songs, new Object[] { songCount }));
                    }
					completedCount += 1;
					
					downloadedTab.setText(getString(R.string.downloaded_songs,
							new Object[] { completedCount }));
                    if ( currentTab == 2 ) {
                        loadCompletedTasks();
                    }
				}
				adapter.setTasks(tasks);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		// refreshTaskList runs before currentTab is set to 1, and refreshWhat is sent at once so
		// the progress refresh resumes without waiting for refreshDelay.
		case R.id.btn_current_download:
			batchOperateView.setVisibility(View.GONE);
			downloadingContainer.setVisibility(View.VISIBLE);
			downloadedTab.setSelected(false);
			downloadingTab.setSelected(true);
			refreshTaskList();
            currentTab = 1;
	         downloadedTab.setTextColor(getResources().getColor(R.color.common_white_transopacity));
	         downloadingTab.setTextColor(getResources().getColor(R.color.common_white));
             refreshHandler.sendEmptyMessage(refreshWhat);
			break;
		// Reloads finished songs from the database on each switch to this tab, then sends
		// updateWhat.
		case R.id.btn_finished_download:
			downloadingContainer.setVisibility(View.GONE);
			batchOperateView.setVisibility(View.VISIBLE);

			downloadingTab.setSelected(false);
			downloadedTab.setSelected(true);
            loadCompletedTasks();
            currentTab = 2;
	         downloadedTab.setTextColor(getResources().getColor(R.color.common_white));
	         downloadingTab.setTextColor(getResources().getColor(R.color.common_white_transopacity));
            refreshHandler.sendEmptyMessage(updateWhat);

			break;
		case R.id.downloading_start_all_button:
			// The label decides the action: butn_all_stop leads to startDownloads(null), which may
			// ask about mobile data first, and any other label pauses all tasks. The button is
			// made unclickable here and is not re-enabled in this method.
			if(tasks!=null&&tasks.size()>0){
				batchToggleButton.setClickable(false);
				String currentText = batchToggleButton.getText().toString();
				if (currentText.equals(getString(R.string.butn_all_stop))) {
					startDownloads(null);
				} else {
					processAllTasks(false);
					setBatchButtonState(false);
				}
			}					
			break;
		case R.id.downloading_delete_all_button:
			if( tasks != null && tasks.size() != 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.dialog_warning_title), getString(R.string.purge_download_list), true, new DeleteAllConfirmListener(this), getString(R.string.tip_confirm), new DeleteAllCancelListener(this), getString(R.string.tip_cancel));
			} else {
                ToastUtil.makeText(this, getText(R.string.no_more_download_tasks), Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.current_download_delete_button: 
			// Each row's delete button must carry its list position as an Integer tag, which is
			// used to index tasks.
			int position = (Integer)view.getTag();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if( tasks != null && tasks.size() != 0) {
				DownloadTask task = (DownloadTask) tasks.get(position);
				progressDialog = DialogUtil.showConfirmDialog(this, getString(R.string.dialog_warning_title), getString(R.string.purge_download_list), true, new DeleteTaskConfirmListener(this, task), getString(R.string.tip_confirm), new DeleteTaskCancelListener(this), getString(R.string.tip_cancel));
			}
			break;
		}
	}
	   @Override
	    protected void onDestroy() {
	        // Sends updateWhat before unregistering so the handler gets it while the activity is
	        // still present.
	        refreshHandler.sendEmptyMessage(updateWhat);
	        appComponents.removeListener(3003, this);
	        appComponents.removeListener(3005, this);
	        appComponents.removeListener(3004, this);
	        appComponents.removeListener(3006, this);
	        appComponents.removeListener(3010, this);
	        appComponents.removeListener(2003, this);
	        appComponents.removeListener(2002, this);
	        appComponents.removeListener(2004, this);
	        appComponents.removeListener(2007, this);
	        appComponents.removeListener(2006, this);
	        if (batchOperateView != null) {
	            batchOperateView.unregisterMessages();
	        }
	        if (titleBar != null) {
	            titleBar.release();
	            titleBar = null;
	        }
	        if (songListView != null) {
	            songListView.release();
	            songListView = null;
	        }
	        super.onDestroy();
	    }

	    @Override
	    protected void onResume() {
	    	// Reloads finished songs on return to this screen when tab 2 is showing; the
	    	// downloading tab relies on refreshTaskList and download events instead.
	    	if (currentTab == 2)
	    		loadCompletedTasks();
	        super.onResume();
	    }
}
