/*
 * Android bound service that passes UI calls on to one DravaVexPlayerEngine and the PlayList taken
 * from it when the service object is built. onBind stores the application context and hands it to
 * the engine before returning the binder, so anything that needs mAppContext, such as
 * NofifyNotification, works only after a bind. The status and file-download listeners are kept in
 * fields, which lets the close methods detach them and attach them again later. Deleting the
 * playing song stops the engine, picks a replacement from the list, removes the song and opens the
 * replacement. After onDestroy the engine field is null.
 */
package com.dravavex.playerengine.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dravavex.filedown.OnFileDownStatusListener;
import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.mediaplayer.OnPlayerErrorListener;
import com.dravavex.mediaplayer.OnPlayerStatusListener;
import com.dravavex.playercontrol.PlayList;
import com.dravavex.playercontrol.PlayListMode;
import com.dravavex.playercontrol.DravaVexPlayerEngine;
import com.dravavex.playerengine.logs.LogFile;
import com.dravavex.playerengine.logs.PlayerEngineLog;

import java.util.List;

/**
 * Bound service wrapping a DravaVexPlayerEngine and its PlayList; clients get it through
 * PlayerBinder.getService.
 */
public class PlayerEngineService extends Service {

    private final String mTAG = "PlayerEngineService";
    /**
     * Built together with the service; mPlayList is read from it once, so the list stays reachable
     * after onDestroy nulls this field.
     */
    private DravaVexPlayerEngine mPlayEngine = new DravaVexPlayerEngine();
    private final PlayList mPlayList = mPlayEngine.getPlayList();
    /**
     * Kept so closePlayerListener(false) and clearSongList(true) can attach it again after it was
     * detached.
     */
    private OnPlayerStatusListener mPlayerStatuslistener;
    private OnFileDownStatusListener mFileDownStatusListener;
    /**
     * Set only by ShowCustomPlayerNotification; NofifyNotification does nothing while it is null.
     */
    public Notification mNotification;

    private Context mAppContext;
    private PlayerBinder mPlayerBinder = new PlayerBinder();

    /**
     * Changes one image in the custom RemoteViews and posts the notification again under id 2312,
     * the id startForeground uses, so the notification already shown is replaced rather than
     * joined by a second one. Needs mAppContext from onBind.
     */
    public void NofifyNotification(int viewid, int assetsid) {
        if (mNotification == null) {
            return;
        }
        RemoteViews views = mNotification.contentView;
        mNotification.contentView.setImageViewResource(viewid, assetsid);
        NotificationManager mNM = (NotificationManager) mAppContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(2312, mNotification);
    }

    public void SetisRecordingForSearch(boolean isRecording) {
        mPlayEngine.SetisRecordingForSearch(isRecording);
    }

    @SuppressWarnings("deprecation")
    public void ShowCustomPlayerNotification(int id, String title,
            String contend, RemoteViews viewid, Class cz) {
        mNotification = new Notification();
        mNotification.icon = id;
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intent123 = new Intent(this, cz);
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
                intent123, 0);
        mNotification.setLatestEventInfo(this, title, contend, pendingintent);
        // setLatestEventInfo above fills the standard layout; replacing contentView afterwards
        // makes the caller's RemoteViews the layout that is shown.
        mNotification.contentView = viewid;
        startForeground(2312, mNotification);
    }

    /**
     * @功能描述：播放服务内加歌接口实现
     * @param position
     *            : 插入位置
     * @param song
     *            :加入的歌曲
     * @return
     */
    public int addMusic(int position, BaseSongType song) {
        return mPlayList.addMusic(position, song);
    }

    /**
     * @功能描述：播放服务内加歌接口实现
     * @param song
     *            :加入的歌曲
     * @return
     */
    public final boolean addMusic(BaseSongType song) {
        // PlayList signals failure with -1, which becomes false here.
        int result = mPlayList.addMusic(song);
        if (result == -1) {
            PlayerEngineLog.i(mTAG, "add song fail");
            return false;
        }
        return true;
    }

    /**
     * @功能描述：播放服务内加歌接口实现
     * @param songs
     *            :加入的歌曲队列
     * @return
     */
    public final boolean addMusicList(List songs) {
        return addMusicList(songs, false);
    }

    /**
     * @功能描述：播放服务内加歌接口实现
     * @param songs
     *            :加入的歌曲队列
     * @param isplay
     *            :是否加载即播
     * @return
     */
    public final boolean addMusicList(List songs, boolean isplay) {
        boolean result = false;
        // songs must not be null. An empty list returns false without touching the playlist.
        if (songs.size() > 0) {
            mPlayList.setPlayList(songs, isplay);
            result = true;
        } else {
            return result;
        }
        // A non-empty list always returns true; this check only decides whether to log. For
        // example, three songs with the engine idle return true silently, while an engine that is
        // already playing gets the log line.
        if (mPlayList.getMusicCount() > 0 && !mPlayEngine.isPlaying()) {
            return result;
        }
        PlayerEngineLog.i(mTAG, "add song success,but played fail");
        return result;
    }

    /**
     * @功能描述：判断音频文件是否已完成本地缓存
     * @return
     */
    public boolean cacheComplete() {
        return mPlayEngine.cacheComplete();
    }

    /**
     * @功能描述：获取当前已经缓存的文件大小
     * @return
     */
    public long cacheSize() {
        return mPlayEngine.cacheSize();
    }

    /**
     * @功能描述：清除缓存
     * @param issystem
     *            : 为true时关闭通知
     * @return
     */
    public boolean clearCachedAllFile(boolean issystem) {
        if (issystem) {
            // The foreground notification is removed before the engine clears its cache.
            stopForeground(true);
        }
        return mPlayEngine.clearCachedAllFile(issystem);
    }

    /**
     * @功能描述：清除队列接口实现
     * @param issystem
     *            : 为true时关闭通知并清除播放信息
     * @return
     */
    public void clearSongList(boolean issystem) {
        if (issystem) {
            // 用户主动调用响应方法，关闭主动播放notice
            stopForeground(true);
            // The saved status listener is attached again before clearPlayInfo, so it is in place
            // when the play info is reset.
            mPlayList.clear(issystem);
            mPlayEngine.setOnPlayerStatusListener(mPlayerStatuslistener);
            mPlayEngine.clearPlayInfo();
        } else {
            mPlayList.clear(issystem);
        }

    }

    /**
     * @功能描述：播放服务内控制文件下载接听者
     * @param isColse
     *            :true为关闭false为接听
     * @return
     */
    public void closeDownFileStatusListener(boolean isColse) {
        if (isColse) {
            mPlayEngine.setOnFileDownStatusListener(null);
        } else {
            mPlayEngine.setOnFileDownStatusListener(mFileDownStatusListener);
        }
    }

    /**
     * @功能描述：播放内部控制播放状态接听者内部方法
     * @param isColse
     *            :true为关闭false为接听
     * @return
     */
    public final void closePlayerListener(boolean isColse) {
        if (isColse) {
            mPlayEngine.setOnPlayerStatusListener(null);
        } else {
            mPlayEngine.setOnPlayerStatusListener(mPlayerStatuslistener);
        }
    }

    /**
     * @功能描述：播放服务内部关闭通知方法
     * @return
     */
    public void closeTitleNotice() {
        stopForeground(true);
    }

    /**
     * @功能描述： 在播放中删除一首歌
     * @param song
     *            :要删除的歌曲
     * @return
     */
    @SuppressWarnings("deprecation")
    public void deleteListSong(BaseSongType song) {
        BaseSongType currentSong = mPlayEngine.getCurrentMusic();
        // song must not be null because equals is called on it. A null current song never matches,
        // so the song is just removed.
        if (song.equals(currentSong)) {
            // 当删除的是当前播放列表，首先要关掉播放器，并找到代替删除歌曲的播放歌曲
            int currentIndex = mPlayList.indexOf(currentSong);
            mPlayEngine.stop();
            BaseSongType s = null;
            // The replacement is chosen while the deleted song is still in the list: the next
            // entry, else the first. With [A,B,C], deleting B (index 1 < 2) picks C, and deleting
            // C (index 2) picks A. With only [A], A is picked, removed below, and openMusic then
            // finds index -1, clears play info and returns false.
            if (currentIndex >= 0
                    && currentIndex < (mPlayList.getMusicCount() - 1)) {

                s = mPlayList.getMusicByIndex(currentIndex + 1);
            } else if (mPlayList.getMusicCount() > 0) {
                s = mPlayList.getMusicByIndex(0);
            }
            // 归位关闭播放通知
            closeTitleNotice();
            // Removal comes after the replacement is chosen, because the indexes above refer to
            // the list before removal.
            mPlayList.removeMusicByObject(song);
            mPlayEngine.clearPlayInfo();
            this.openMusic(s);
        } else {
            mPlayList.removeMusicByObject(song);
        }
    }

    /**
     * @功能描述： 在播放列表中删除一群歌
     * @param song
     *            :抽象包含要删除歌曲的队列
     * @return
     */
    public void deleteListSong(List song) {
        BaseSongType currentSong = mPlayEngine.getCurrentMusic();
        // When the playing song is not among the songs to delete, they are simply removed and
        // playback continues.
        int index = song.indexOf(currentSong);
        if (index == -1) {
            mPlayList.removeMusicList(song);
        } else {
            // The passed list loses the playing song, so the others are removed first and the
            // playing song keeps an index for choosing the replacement.
            song.remove(currentSong);
            mPlayList.removeMusicList(song);
            int currentIndex = mPlayList.indexOf(currentSong);
            BaseSongType s = null;
            if (currentIndex >= 0
                    && currentIndex < mPlayList.getMusicCount() - 1) {
                s = mPlayList.getMusicByIndex(currentIndex + 1);
            } else if (mPlayList.getMusicCount() != 1) {
                s = mPlayList.getMusicByIndex(0);
            }
            // Unlike the single-song version, the notification is closed before the engine stops.
            this.closeTitleNotice();
            mPlayEngine.stop();
            mPlayList.removeMusicByObject(currentSong);
            mPlayEngine.clearPlayInfo();
            this.openMusic(s);
        }
    }

    /**
     * @功能描述：播放服务内删除该缓存文件实现
     * @return
     */
    public void deleteLocalSong() {

    }

    /**
     * @功能描述：播放服务内的判断中返回需要判断文件大小内容实现
     * @return
     */
    public long fileSize() {
        return mPlayEngine.fileSize();
    }

    /**
     * @功能描述：播放服务内控制音乐当前时间实现
     * @return
     */
    public final int getCurrentDuration() {
        return mPlayEngine.getCurrentDuration();
    }

    /**
     * @功能描述：播放服务内控制音乐当前播放接口实现
     * @return
     */
    public final BaseSongType getCurrentMusic() {
        if (mPlayList != null) {
            return mPlayEngine.getCurrentMusic();
        } else {
            return null;
        }
    }

    /**
     * @功能描述：播放服务内获取当前歌曲在列表中的index
     * @return
     */
    public int getCurrentPlayedIndex() {
        return mPlayList.currentPlayedindex();
    }

    /**
     * @功能描述：播放服务内获取对应当前所记录的歌曲队列
     * @return
     */
    public final List getSongList() {

        return mPlayList.getSonglist();
    }

    /**
     * @功能描述：播放服务内获取当前音乐已经播放的时间
     * @return
     */
    public long getSongPlayedTime() {
        return mPlayEngine.getCurrentPlayedPosition();
    }

    /**
     * @功能描述：播放服务内播放状态接口实现
     * @return
     */
    public boolean isPlaying() {
        return mPlayEngine.isPlaying();
    }

    /**
     * @功能描述：通过内部notice 通知当前网络标识
     * @return
     */
    public void networkChanged(boolean isWifi) {
        mPlayEngine.networkChanged(isWifi);
    }

    /**
     * @功能描述：播放服务内下一首歌曲实现
     * @return
     */
    public final void next() {
        mPlayEngine.next();

    }

    /**
     * @功能描述：播放服务内勾动播放队列或状态实现
     * @return
     */
    public void noticeListAddChange() {
        mPlayEngine.noticeListAddChange();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        PlayerEngineLog.i(mTAG, "playerservice onbind");
        // Stored on each bind; NofifyNotification uses this context.
        mAppContext = this.getApplicationContext();
        mPlayEngine.setContext(mAppContext);
        return mPlayerBinder;
    }

    @Override
    public final void onCreate() {
        PlayerEngineLog.i(mTAG, "playerservice onCreate");
        super.onCreate();
        // Creates the LogFile instance so that, when file logging is on, the file is open before
        // openMusic logs.
        LogFile.getInstance();

    }

    @Override
    public final void onDestroy() {
        this.stopForeground(true);
        // Listeners are detached before stop and destory, so no callbacks those calls may raise
        // reach clients.
        mPlayEngine.setOnPlayerErrorListener(null);
        mPlayEngine.setOnPlayerStatusListener(null);
        mPlayEngine.setOnFileDownStatusListener(null);
        PlayerEngineLog.i(mTAG, "playerservice onDestroy");
        mPlayEngine.stop();
        mPlayEngine.destory();
        mPlayerBinder = null;
        // From here on, any method that uses mPlayEngine throws NullPointerException; mPlayList is
        // still reachable through its final field.
        mPlayEngine = null;
        mPlayList.removeAll();
    }

    @Override
    public final void onRebind(Intent intent) {
        PlayerEngineLog.i(mTAG, "playerservice onRebind");
        super.onRebind(intent);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        PlayerEngineLog.i(mTAG, "playerservice onStart");
        super.onStart(intent, startId);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        PlayerEngineLog.i(mTAG, "playerservice onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * @功能描述：播放服务内控制音乐播放make接口使用暂定
     * @return
     */
    public final boolean openMusic() {
        int i = mPlayEngine.getCurrentPosition();
        // The engine's current position must index the list; with 5 songs, a position of -1 or 5
        // clears play info and returns false.
        if (i < 0 || i >= this.songListSize()) {
            mPlayEngine.clearPlayInfo();
            return false;
        } else {
            mPlayEngine.open(i);
            LogFile.logFileWrite("ui调用一次openmusic接口，通过歌曲默认不带参数方法");
            return true;
        }
    }

    /**
     * @功能描述：播放服务内控制音乐播放make接口使用
     * @return
     */
    public final boolean openMusic(int index) {
        // Same bounds rule as openMusic(): an index outside 0 to size-1 clears play info.
        if (index >= 0 && index < this.songListSize()) {
            LogFile.logFileWrite("ui调用一次openmusic接口，通过歌曲索引");
            mPlayEngine.open(index);
            return true;
        } else {
            // 加载播放状态改变
            mPlayEngine.clearPlayInfo();
            return false;
        }
    }

    /**
     * @功能描述：播放服务内控制音乐播放make接口使用
     * @return
     */
    public final boolean openMusic(BaseSongType song) {
        if (song == null) {
            return false;
        } else {
            // The song is looked up by PlayList.indexOf; -1 means it is not in the list.
            int index = mPlayList.indexOf(song);

            if (index == -1) {
                PlayerEngineLog.e(mTAG, "play song fail");
                mPlayEngine.clearPlayInfo();
                return false;
            } else {
                LogFile.logFileWrite("ui调用一次openmusic接口，通过歌曲对象");
                mPlayEngine.open(index);
                return true;
            }

        }
    }

    /**
     * @功能描述：播放服务内控制音乐播放make 接口使用(支持进度快进序列启动)
     * @param song
     *            :歌曲
     * @param position
     *            :对应该歌曲播放序列
     * @return
     */
    public final boolean openMusic(BaseSongType song, long position) {
        if (song == null) {
            return false;
        } else {
            int index = mPlayList.indexOf(song);

            if (index == -1) {
                PlayerEngineLog.e(mTAG, "play song fail");
                mPlayEngine.clearPlayInfo();
                return false;
            } else {
                LogFile.logFileWrite("ui调用一次openmusic接口，通过歌曲对象");
                // position goes to the engine unchanged so playback starts from that point.
                mPlayEngine.open(index, position);
                return true;
            }

        }
    }

    /**
     * @功能描述：播放服务内暂停接口实现
     * @return
     */
    public final void pause() {
        mPlayEngine.pause();
    }

    /**
     * @功能描述：播放服务内上一首歌曲接口实现
     * @return
     */
    public final void prev() {
        mPlayEngine.prev();
    }

    /**
     * @功能描述：播放服务内音乐段时间快进接口实现
     * @param time
     *            :快进时间
     * @return
     */
    public void seek(long time) {
        PlayerEngineLog.d(mTAG, "seek time:" + time);
        mPlayEngine.seek(time);
    }

    /**
     * @说明: 假如需要自己获取下载状态信息，可以通过此接口进行.
     */
    public final void setOnFileDownStatusListener(
            OnFileDownStatusListener filedowneror) {
        PlayerEngineLog.i(mTAG, "set listener for filedown error");
        // Stored so closeDownFileStatusListener(false) can attach it again.
        this.mFileDownStatusListener = filedowneror;
        mPlayEngine.setOnFileDownStatusListener(this.mFileDownStatusListener);
    }

    /**
     * @功能描述：播放服务内控制播放错误接听者内部方法
     * @param lincense
     *            :句柄
     * @return
     */
    public final void setOnPlayerErrorListener(OnPlayerErrorListener lincense) {
        // The error listener is not stored, so no close method can restore it.
        mPlayEngine.setOnPlayerErrorListener(lincense);
    }

    /**
     * @功能描述：播放服务内控制播放状态接听者内部方法
     * @param lincense
     *            :句柄
     * @return
     */
    public final void setOnPlayerStatusListener(OnPlayerStatusListener lincense) {
        // Stored for closePlayerListener(false) and clearSongList(true).
        this.mPlayerStatuslistener = lincense;
        mPlayEngine.setOnPlayerStatusListener(lincense);
    }

    /**
     * @功能描述：播放服务是否播放是否仅wifi使用
     * @return
     */
    public void setOnlyWlanPlay(boolean isWifi) {
        mPlayEngine.setOnlyWlanPlay(isWifi);
    }

    /**
     * @功能描述：播放队列内控制进度序列进展方式
     * @return
     */
    public void setPlayMode(PlayListMode listmode) {
        mPlayList.setPlayListMode(listmode);
        // ModeRePlay is the only mode that turns engine looping on; every other mode turns it off,
        // after the list mode is set.
        if (listmode == PlayListMode.ModeRePlay) {
            mPlayEngine.setLooping(true);
        } else {
            mPlayEngine.setLooping(false);
        }
    }

    /**
     * @功能描述：播放服务内部创建通知notice 方式实现
     */
    @SuppressWarnings("deprecation")
    public void showTitleNotice(int resourceId, String title, String info,
            Class cz) {
        // Uses the same id 2312, so it replaces any custom notification, but it leaves
        // mNotification as it was, so NofifyNotification still updates the last custom
        // notification or does nothing.
        Notification notice = new Notification();
        notice.icon = resourceId;
        notice.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(this, cz);
        PendingIntent pen = PendingIntent.getActivity(this, 0, intent, 0);
        notice.setLatestEventInfo(this, title, info, pen);
        startForeground(2312, notice);
    }

    /**
     * @功能描述：播放队列歌曲数目接口实现
     * @return
     */
    public int songListSize() {
        return mPlayList.getMusicCount();
    }

    /**
     * @功能描述：播放服务内停止播放实现
     * @return
     */
    public final void stop() {
        mPlayEngine.stop();
    }

    /**
     * @功能描述：播放服务内控制用户播放网络环境变化的使用方法
     * @return
     */
    public void stopCurrentLoading() {
        mPlayEngine.stopCurrentLoading();
    }

    /**
     * @功能描述：播放服务内同步播放列表中歌曲对象列表
     * @param song
     * @return
     */
    public void synchroSongList(List song, int state) {
        // state is passed to the list unchanged.
        mPlayList.setNewPlayList(song, state);
    }

    /**
     * @说明: 内部类,返回一个service.
     */
    public class PlayerBinder extends Binder {

        public final PlayerEngineService getService() {
            // The inner class is non-static, so the binder returns the enclosing service instance.
            return PlayerEngineService.this;
        }

    }
}
