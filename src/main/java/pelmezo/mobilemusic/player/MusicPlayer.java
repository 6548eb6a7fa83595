package pelmezo.mobilemusic.player;

import com.dravavex.filedown.HttpDownStatus;
import com.dravavex.filedown.OnFileDownStatusListener;
import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.mediaplayer.OnPlayerErrorListener;
import com.dravavex.mediaplayer.OnPlayerStatusListener;
import com.dravavex.mediaplayer.PlayerStatus;
import com.dravavex.playercontrol.PlayListMode;
import com.dravavex.playerengine.service.PlayerEngineService;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.MusicPlayerActivity;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResultChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's player: a facade over the bound PlayerEngineService (MobileMusicApplication
 * .getPlayerService(); every call does nothing, or answers "nothing playing", while it is not
 * bound). The engine's play queue mirrors the playing list of LocalPlaylistManager, which fills it
 * again when a newly bound engine has an empty queue.
 * <p>
 * When a song starts, the engine shows its ongoing notice, which opens MusicPlayerActivity.
 * Engine states reach the hub's MessageHandler listeners as: 1002 initialized, 1004 prepared,
 * 1005 started, 1007 paused, 1008 stopped, 1009 completed, 1010 stop done (after every engine
 * stop, together with 1008), 1011 song changed, 1012 loading (preparing or buffering). Engine
 * errors post 1014 (loading ended, obj = the Integer error code) and, for the WLAN-only block
 * (engine error 1005), also 1018.
 */
public class MusicPlayer {
	private static final int MSG_INITIALIZED = 1002;
	private static final int MSG_PREPARED = 1004;
	private static final int MSG_STARTED = 1005;
	private static final int MSG_PAUSED = 1007;
	private static final int MSG_STOPPED = 1008;
	private static final int MSG_COMPLETED = 1009;
	private static final int MSG_STOP_DONE = 1010;
	private static final int MSG_SONG_CHANGED = 1011;
	private static final int MSG_LOADING = 1012;
	private static final int MSG_LOADING_ENDED = 1014;
	private static final int MSG_WLAN_ONLY = 1018;

	/** Engine error: online play refused by the WLAN-only setting. */
	private static final int ERROR_WLAN_ONLY = 1005;

	/** Network type NetworkUtil reports when there is no network. */
	private static final int NETWORK_NONE = 999;

	/** The service this player's listeners are set on. */
	private PlayerEngineService attached;
	/** Last state the engine reported (ERROR after an engine error). */
	private volatile PlayerStatus status = PlayerStatus.IDLE;

	private final OnPlayerStatusListener statusListener = new OnPlayerStatusListener() {
		@Override
		public void onPlayerStatus(PlayerStatus newStatus) {
			status = newStatus;
			switch (newStatus) {
			case IDLE:
				post(MSG_STOPPED, null);
				post(MSG_STOP_DONE, null);
				break;
			case INITIALIZED:
				post(MSG_INITIALIZED, null);
				break;
			case PREPARING:
			case LOADING:
				post(MSG_LOADING, null);
				break;
			case PREPARED:
				post(MSG_PREPARED, null);
				break;
			case STARTED:
				showNotice();
				post(MSG_STARTED, null);
				break;
			case PAUSED:
				post(MSG_PAUSED, null);
				break;
			case STOPPED:
				post(MSG_STOPPED, null);
				post(MSG_STOP_DONE, null);
				break;
			case COMPLETED:
				post(MSG_COMPLETED, null);
				break;
			case MUSICCHANGE:
				post(MSG_SONG_CHANGED, null);
				break;
			default:
				break;
			}
		}
	};

	private final OnPlayerErrorListener errorListener = new OnPlayerErrorListener() {
		@Override
		public void onPlayerError(int what, String msg) {
			status = PlayerStatus.ERROR;
			post(MSG_LOADING_ENDED, Integer.valueOf(what));
			if (what == ERROR_WLAN_ONLY) {
				post(MSG_WLAN_ONLY, Integer.valueOf(what));
			}
		}
	};

	/**
	 * Download progress is read on demand (isDownloadFinished...), and download errors also reach
	 * errorListener; the engine prefetches the next song only while such a listener is set.
	 */
	private final OnFileDownStatusListener downStatusListener = new OnFileDownStatusListener() {
		@Override
		public void onDownSize(long downsize) {
		}

		@Override
		public void onDownError(int state, String errorString) {
		}

		@Override
		public void onHttpDownStatus(HttpDownStatus eHttpDownStatus) {
		}
	};

	public MusicPlayer() {
	}

	/**
	 * Has the engine show its ongoing notice for the song that started: title and singer; a tap on
	 * it opens the player screen.
	 */
	private void showNotice() {
		PlayerEngineService service = attached;
		BaseSongType current = service == null ? null : service.getCurrentMusic();
		if (current instanceof Song) {
			Song song = (Song) current;
			service.showTitleNotice(R.drawable.player_notification, song.title, song.singer,
					MusicPlayerActivity.class);
		}
	}

	private static void post(int what, Object obj) {
		MessageDispatcher.getInstance().obtainMessage(what, obj).sendToTarget();
	}

	/** The bound service with this player's listeners set, or null while none is bound. */
	private PlayerEngineService service() {
		PlayerEngineService service = MobileMusicApplication.getPlayerService();
		if (service != null && service != attached) {
			attach(service);
		}
		return service;
	}

	/**
	 * Sets the listeners on a newly bound service, applies the saved play mode and the network
	 * state, and gives an empty queue the saved playing list.
	 */
	private synchronized void attach(PlayerEngineService service) {
		if (service == attached) {
			return;
		}
		attached = service;
		service.setOnPlayerStatusListener(statusListener);
		service.setOnPlayerErrorListener(errorListener);
		service.setOnFileDownStatusListener(downStatusListener);
		service.setPlayMode(toListMode(SettingsDb.getPlayMode()));
		applyNetworkState(service);
		if (service.songListSize() == 0) {
			List songs = LocalPlaylistManager.getInstance().getSongs(LocalPlaylistManager.getDefaultList());
			if (songs != null && !songs.isEmpty()) {
				service.addMusicList(songs);
			}
		}
	}

	/** Saved play mode (0 shuffle, 1 repeat one, 2 in order) as the engine's mode. */
	private static PlayListMode toListMode(int mode) {
		switch (mode) {
		case 0:
			return PlayListMode.ModeShuffle;
		case 1:
			return PlayListMode.ModeRePlay;
		default:
			return PlayListMode.ModeSeQuese;
		}
	}

	/**
	 * Tells the engine whether there is a network, and restricts online play while on mobile data
	 * (network types 1000 and 1001) with the WLAN-only preference on, as the setting screen does,
	 * or with play over mobile data off.
	 */
	private static void applyNetworkState(PlayerEngineService service) {
		int type = NetworkUtil.getNetworkType();
		service.networkChanged(type != NETWORK_NONE);
		service.setOnlyWlanPlay(isMobile(type)
				&& ResultChecker.isJustUseWlanPlay(MobileMusicApplication.getInstance())
				|| isCellularPlayOff());
	}

	private static boolean isMobile(int type) {
		return type == 1000 || type == 1001;
	}

	/** True while on mobile data with the setting "play over mobile data" off. */
	private static boolean isCellularPlayOff() {
		return isMobile(NetworkUtil.getNetworkType()) && !SettingsDb.isCellularPlayEnabled();
	}

	public boolean isServiceReady() {
		return MobileMusicApplication.getPlayerService() != null;
	}

	/** The engine's current song, or null. */
	public Song getCurrentSong() {
		PlayerEngineService service = service();
		if (service == null) {
			return null;
		}
		BaseSongType song = service.getCurrentMusic();
		return song instanceof Song ? (Song) song : null;
	}

	public boolean isPlaying() {
		PlayerEngineService service = service();
		return service != null && service.isPlaying();
	}

	/** True while the current song is being opened, prepared or buffered. */
	public boolean isPreparing() {
		if (getCurrentSong() == null) {
			return false;
		}
		PlayerStatus s = status;
		return s == PlayerStatus.MUSICCHANGE || s == PlayerStatus.INITIALING
				|| s == PlayerStatus.INITIALIZED || s == PlayerStatus.PREPARING
				|| s == PlayerStatus.PREPARED || s == PlayerStatus.LOADING;
	}

	/** Played time of the current song in ms. */
	public int getCurrentPosition() {
		PlayerEngineService service = service();
		return service == null ? 0 : (int) service.getSongPlayedTime();
	}

	/** Length of the current song in ms (0 while unknown). */
	public int getDuration() {
		PlayerEngineService service = service();
		return service == null ? 0 : service.getCurrentDuration();
	}

	/** Whether the current song is fully in the local cache. */
	public boolean isDownloadFinished() {
		PlayerEngineService service = service();
		return service != null && service.cacheComplete();
	}

	/** Bytes of the current song cached so far. */
	public long getDownloadedSize() {
		PlayerEngineService service = service();
		return service == null ? 0 : service.cacheSize();
	}

	/** Size in bytes of the current song's file. */
	public long getTotalSize() {
		PlayerEngineService service = service();
		return service == null ? 0 : service.fileSize();
	}

	/** Path or URL of the current song's source (chosen as the engine chooses it), or null. */
	public String getPlayUrl() {
		Song song = getCurrentSong();
		return song == null ? null : song.getSongPath();
	}

	/** The engine's queue itself (Song items); an empty list while no service is bound. */
	public List getPlayList() {
		PlayerEngineService service = service();
		return service == null ? new ArrayList() : service.getSongList();
	}

	/**
	 * Plays song from its start (a paused current song resumes). A song not yet in the queue is
	 * first added to the playing list, which puts it in the queue.
	 */
	public void play(Song song) {
		if (song == null) {
			return;
		}
		PlayerEngineService service = service();
		if (service == null || !service.getSongList().contains(song)) {
			LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), song);
		}
		if (service != null) {
			service.openMusic(song);
		}
	}

	/**
	 * Resumes the current song, or starts the queue at its current position (the first song when
	 * none); does nothing while playing.
	 */
	public void play() {
		PlayerEngineService service = service();
		if (service == null || service.isPlaying() || service.songListSize() == 0) {
			return;
		}
		BaseSongType current = service.getCurrentMusic();
		if (current != null && service.getSongList().contains(current)) {
			service.openMusic(current);
			return;
		}
		int index = service.getCurrentPlayedIndex();
		service.openMusic(index >= 0 && index < service.songListSize() ? index : 0);
	}

	public void pause() {
		PlayerEngineService service = service();
		if (service != null) {
			service.pause();
		}
	}

	public void stop() {
		PlayerEngineService service = service();
		if (service != null) {
			service.stop();
		}
	}

	/** Next song of the queue by the play mode. */
	public void next() {
		PlayerEngineService service = service();
		if (service != null && service.songListSize() > 0) {
			service.next();
		}
	}

	/** Previous song of the queue by the play mode. */
	public void prev() {
		PlayerEngineService service = service();
		if (service != null && service.songListSize() > 0) {
			service.prev();
		}
	}

	public void seekTo(int ms) {
		PlayerEngineService service = service();
		if (service != null) {
			service.seek(ms);
		}
	}

	public void setPlayMode(PlayListMode mode) {
		PlayerEngineService service = service();
		if (service != null) {
			service.setPlayMode(mode);
		}
	}

	/**
	 * True keeps the engine from streaming online songs (WLAN-only play on mobile data); so does
	 * play over mobile data turned off, while on mobile data.
	 */
	public void setNetworkRestricted(boolean restricted) {
		PlayerEngineService service = service();
		if (service != null) {
			service.setOnlyWlanPlay(restricted || isCellularPlayOff());
		}
	}

	/** Gives the engine the current network state (after a connectivity change or a setting). */
	public void networkChanged() {
		PlayerEngineService service = service();
		if (service != null) {
			applyNetworkState(service);
		}
	}

	/**
	 * Appends song to the engine queue unless it is there already. The saved playing list is
	 * changed through LocalPlaylistManager, which calls this.
	 */
	public void addSong(Song song) {
		PlayerEngineService service = service();
		if (service == null || song == null || service.getSongList().contains(song)) {
			return;
		}
		service.addMusic(song);
		service.noticeListAddChange();
	}

	/**
	 * Takes song out of the engine queue; removing the current song moves playback to the next
	 * one. The saved playing list is changed through LocalPlaylistManager, which calls this.
	 */
	public void remove(Song song) {
		PlayerEngineService service = service();
		if (service == null || song == null || !service.getSongList().contains(song)) {
			return;
		}
		service.deleteListSong(song);
		service.noticeListAddChange();
	}

	/**
	 * Replaces the engine queue with songs (an empty list stops playback and empties it). Called by
	 * LocalPlaylistManager when the playing list is replaced.
	 */
	public void setPlayList(List songs) {
		PlayerEngineService service = service();
		if (service == null) {
			return;
		}
		if (songs == null || songs.isEmpty()) {
			service.stop();
			service.clearSongList(true);
			return;
		}
		service.addMusicList(new ArrayList(songs), true);
		service.noticeListAddChange();
	}
}
