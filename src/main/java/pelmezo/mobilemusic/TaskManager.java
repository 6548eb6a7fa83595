package pelmezo.mobilemusic;

import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 下载任务与http请求集合保存类
 */
public final class TaskManager {
	private static TaskManager instance;

	/** How many downloads may run at once. */
	private static final int MAX_RUNNING_DOWNLOADS = 1;

	private List requestList;

	private HashMap cacheMap;

	private List taskList;

	private TaskManager() {
		requestList = null;
		cacheMap = null;
		taskList = null;
		requestList = new ArrayList();
		cacheMap = new HashMap();
		taskList = new ArrayList();
	}

	/** An application start begins with no tasks and no requests. */
	static synchronized void reset() {
		instance = new TaskManager();
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * Scans in order and returns the first task whose info code matches, ignoring case. Returns
	 * null when nothing matches or the list is empty.
	 */
	public DownloadResult findTask(String code) {
		DownloadResult task;
		// Each list is guarded by locking that list object itself. Any other code that touches a
		// list must lock the same object.
		synchronized (taskList) {
			Iterator i = taskList.iterator();
			do {
				if (!i.hasNext()) {
					break;
				}
				task = (DownloadResult) i.next();
				if (task.getTask().getTaskKey().equalsIgnoreCase(code)) {
					return task;
				}
			} while (true);
			return null;
		}

	}

	/**
	 * Uses equals to skip a task that is already present, so the list never holds duplicates.
	 */
	public void addTask(DownloadResult t) {
		synchronized (taskList) {
			if (!taskList.contains(t)) {
				taskList.add(t);
			}
		}
		return;
	}


	public void addRequest(HttpResponse2 request) {

		synchronized (requestList) {
			if (!requestList.contains(request)) {
				requestList.add(request);
			}
		}


	}

	public void removeTask(DownloadResult t) {
		synchronized (taskList) {
			taskList.remove(t);
		}
		return;

	}


	// 删除指定条件下的下载请求
	public void removeRequest(HttpResponse2 req) {
		synchronized (requestList) {
			// The check and the removal share one lock, so no other locked call can change the
			// list in between.
			if (requestList.contains(req)) {
				requestList.remove(req);
			}
		}
	}


	/**
	 * True while fewer downloads run than may run at once (MAX_RUNNING_DOWNLOADS), so a new one
	 * may start now instead of waiting. On mobile data (network types 1000 and 1001) with the
	 * setting "download over mobile data" off, none may start.
	 */
	public boolean canStartDownload() {
		int type = NetworkUtil.getNetworkType();
		if ((type == 1000 || type == 1001) && !SettingsDb.isCellularDownloadEnabled()) {
			return false;
		}
		synchronized (taskList) {
			return taskList.size() < MAX_RUNNING_DOWNLOADS;
		}
	}

	public boolean isTaskListEmpty() {
		synchronized (taskList) {
			return taskList.isEmpty();
		}
	}

	public boolean containsTask(DownloadResult t) {
		synchronized (taskList) {
			return taskList.contains(t);
		}
	}

	public boolean containsRequest(HttpResponse2 request) {
		synchronized (requestList) {
			return requestList.contains(request);
		}
	}
}
