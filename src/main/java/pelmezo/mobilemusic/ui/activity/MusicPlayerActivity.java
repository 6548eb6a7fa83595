/*
 * Runs the full-screen player screen. onCreate binds the views, takes the song from the launching
 * intent or from the shared MusicPlayer, and registers for numbered events with the AppComponent;
 * onDestroy unregisters the same codes. refreshSongInfo redraws the title, badges, background,
 * cover and lyrics whenever the current song changes. Progress, buffering and lyric scrolling run
 * on delayed messages posted to handler, and each sender removes any queued message of its kind
 * first. Taps in onClick open other screens, switch between the lyric and control panels, cycle
 * the play mode, or stop the player and set pendingPlayAfterChange so the next 1010 event starts
 * playback again.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.AppInitializer;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.PlayerImgBean;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.player.MessageHandler;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.online.search.AlbumSongListInfoActivity;
import pelmezo.mobilemusic.ui.activity.online.search.SingerInfoActivity;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import pelmezo.mobilemusic.util.ActivityHelper;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.LrcView;
import pelmezo.mobilemusic.view.SeekListener;
import pelmezo.mobilemusic.view.SmallLrcView;
import pelmezo.mobilemusic.wxapi.WXEntryActivity;

import com.dravavex.playercontrol.PlayListMode;
import com.dravavex.playerengine.logs.LogFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MusicPlayerActivity extends Activity implements OnClickListener, OnGlobalLayoutListener, MessageHandler, HttpResponseListener, EventListener, SeekListener {
  /**
   * Static, so it outlives this activity instance: once onGlobalLayout sets it to 1, the guide
   * overlay is not shown again while the process lives.
   */
  static int guideShown = 0;
  private Button previousButton;
  LrcView lrcView;
  private Button lrcToggleButton;
  private RelativeLayout lrcContainer;
  private LinearLayout controlPanel;
  private FrameLayout contentFrame;
  private RelativeLayout rootLayout;
  private AppComponent mediaService;
  MusicPlayer playController;
  RequestSender requestSender;
  HttpResponse2 pendingRequest;
  Song currentSong;
  /**
   * Lyric source taken from the song in refreshSongInfo, or left null so LyricLoader fetches it.
   */
  String lyricText = null;
  /**
   * Pixel height of smallLrcView. updateLyricPosition uses half of it to keep the current line in
   * the vertical middle.
   */
  int smallLrcHeight;
  /**
   * Same role as smallLrcHeight, for the full-screen lrcView.
   */
  int lrcHeight;
  AudioManager audioManager;
  private int maxVolume;
  int currentVolume;
  /**
   * Receives the delayed message codes this class posts (1, 2, 5, 8, 9, 10, 11). onDestroy sets it
   * to null, so nothing may post to it after that.
   */
  Handler handler = new ProgressHandler(this);
  /**
   * Read from the "SP_First_Player" preference in onResume. onGlobalLayout shows the guide only
   * while this is true.
   */
  boolean firstPlay = true;
  View guideView;
  /**
   * Index 0, 1 or 2. The mode button click maps these to shuffle, repeat-one and in-order. It is
   * loaded from SettingsDb in onCreate and saved in finish.
   */
  private int playMode = 0;
  /**
   * Screen position of coverView from ResultChecker.getViewLocation, used to place the guide
   * image.
   */
  int[] guidePosition;
  Dialog dialog;
  ImageView guideImage;
  protected ImageLoader imageLoader;
  /**
   * When false, updateProgress still returns a delay but leaves the seek bar where it is, so the
   * knob can be dragged without being pulled back.
   */
  boolean autoUpdateProgress = true;
  PopupWindow seekPopup;
  TextView seekTimeText;
  /**
   * Half the intrinsic width of the time bubble drawable. It feeds popupOffsetX.
   */
  private int thumbHalfWidth = 0;
  /**
   * Despite the name, this holds the bubble drawable's height. The seek popup is raised by this
   * much so it sits above the bar.
   */
  int thumbHeight = 0;
  private int thumbWidth = 0;
  /**
   * Horizontal shift that centres the time bubble over the thumb; computed once in onCreate.
   */
  int popupOffsetX = 0;
  private AppInitializer playerImageProvider;
  /**
   * Set when a VIEW intent starts a song the player was not already on. Back then goes to the main
   * activity with type 10 instead of just closing.
   */
  private boolean openedFromExternal = false;
  private PowerManager powerManager = null;
  private PowerManager.WakeLock wakeLock = null;
  /**
   * Set after a Dolby switch stops the player. The next 1010 event clears it and plays currentSong
   * again, which completes the stop-and-restart.
   */
  private boolean pendingPlayAfterChange = false;
  private OnSeekBarChangeListener volumeListener = new VolumeChangeListener(this);
  private OnSeekBarChangeListener progressListener = new ProgressChangeListener(this);
  OnClickListener lrcClickListener = new LrcClickListener(this);
  /**
   * Screen x,y of progressSeekBar. It is filled only by showSeekPopup and reused by
   * updateSeekPopup.
   */
  int[] seekLocation = new int[2];
  private Button backButton;
  private TextView titleText;
  private ImageView qualityBadge;
  private ImageView localBadge;
  private TextView artistAlbumText;
  private Button listButton;
  private ImageView albumArt;
  ImageView coverView;
  private Button addButton;
  private Button shareButton;
  SmallLrcView smallLrcView;
  private Button playModeButton;
  SeekBar volumeSeekBar;
  private Button moreButton;
  private Button singerButton;
  private Button albumButton;
  ToggleButton doblyToggle;
  SeekBar progressSeekBar;
  private TextView durationText;
  private Button orderButton;
  private Button orderRingButton;
  private Button nextButton;
  Button playPauseButton;
  ProgressBar loadingBar;

  /**
   * Schedules handler message 5 after delay. The removeMessages call runs before the new message
   * is queued, so at most one such message waits here while earlier ones are dropped. onResume and
   * the 1011 event restart this loop with the delay updateProgress returns.
   */
  private void sendProgressMessage(long delay) {
    Message msg = this.handler.obtainMessage(5);
    this.handler.removeMessages(5);
    this.handler.sendMessageDelayed(msg, delay);
  }

  /**
   * Sends a request with code 5065 for online songs only; local songs send nothing. Fields that
   * equal "<unknown>" are sent as null. The duration parameter is the player's current position,
   * so it carries how far into the song the user got before skipping.
   */
  private void reportOnlinePlay(Song song) {
    if (song.mMusicType == MusicType.ONLINEMUSIC.ordinal()) {
      HttpRequest request = HttpRequestFactory.create(5065);
      long now = System.currentTimeMillis();
      // The same timeStamp string is used both to derive randkey and as the TimeStep header, so
      // the two stay consistent within one request.
      String timeStamp = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(now));
      request.addHeader("randkey", NetworkUtil.generateRandKey(UserSession.randKeySeed, timeStamp));
      request.addHeader("TimeStep", timeStamp);
      request.addHeader("mode", "android");
      String contentId = song.contentid;
      if ((contentId == null) || (contentId.equals("<unknown>")))
        contentId = null;
      request.addParam("contentid", contentId);
      String groupCode = song.groupcode;
      if ((groupCode == null) || (groupCode.equals("<unknown>")))
        groupCode = null;
      request.addParam("groupcode", groupCode);
      String formatId = song.formatid;
      if ((formatId == null) || (formatId.equals("<unknown>")))
        formatId = null;
      request.addParam("formatid", formatId);
      request.addParam("duration", String.valueOf(this.playController.getCurrentPosition()));
      request.addParam("ua", UserSession.userAgent);
      request.addParam("version", UserSession.version);
      this.requestSender.send(request, false);
    }
  }

  /**
   * Acquires only when the "is_highlight_when_open_lrc" preference is true. The PowerManager and
   * the lock are created lazily and reused. Releasing nulls the lock, so the next acquire creates
   * a fresh one. With false and no lock held, nothing happens.
   */
  private void updateWakeLock(Boolean acquire) {
    if (acquire.booleanValue()) {
      if ((getSharedPreferences("highlight_when_open_lrc", Context.MODE_PRIVATE) != null)
          && (getSharedPreferences("highlight_when_open_lrc", Context.MODE_PRIVATE).getBoolean("is_highlight_when_open_lrc", false))) {
        if (this.powerManager == null)
          this.powerManager = ((PowerManager) getSystemService("power"));
        if ((this.wakeLock == null) && (this.powerManager != null))
          this.wakeLock = this.powerManager.newWakeLock(10, getClass().getName());
        if ((this.wakeLock != null) && (this.powerManager != null))
          this.wakeLock.acquire();
      }
    } else if ((this.wakeLock != null) && (this.powerManager != null)) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  /**
   * The flag is inverted from what the name suggests: true hides controlPanel and pushes
   * contentFrame down by the full root height, off screen; false shows the panel again and pulls
   * the frame back up.
   */
  private void setLrcPanelVisible(boolean visible) {
    if (visible) {
      this.controlPanel.setVisibility(View.GONE);
      RelativeLayout.LayoutParams hiddenParams = new RelativeLayout.LayoutParams(-1, -1);
      hiddenParams.setMargins(0, this.rootLayout.getHeight(), 0, 0);
      this.contentFrame.setLayoutParams(hiddenParams);
      return;
    }
    // Converts 110 dp to pixels, rounding by adding 0.5 before truncation. At density 2.0 this
    // gives (int)220.5 = 220.
    int bottomMargin = (int) (0.5F + 110.0F * getResources().getDisplayMetrics().density);
    this.controlPanel.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams shownParams = new RelativeLayout.LayoutParams(-1, -2);
    // Negative offset of the height difference between root and panel. For example, a root of 1200
    // and a panel of 400 gives a top margin of -800, which slides the frame up over the space
    // above the panel.
    int topMargin = -Math.abs(this.controlPanel.getHeight() - this.rootLayout.getHeight());
    shownParams.setMargins(0, topMargin, 0, bottomMargin);
    this.contentFrame.setLayoutParams(shownParams);
    // The volume listener is attached only when the panel is shown. Until the first such call,
    // dragging the volume bar changes nothing.
    if (this.volumeSeekBar instanceof SeekBar)
      this.volumeSeekBar.setOnSeekBarChangeListener(this.volumeListener);
  }

  /**
   * Sets the ring and download button backgrounds from the song's 4-character control string. A
   * null song, or a control string of any other length, leaves the online buttons as they were.
   * Local songs always get the disabled art.
   */
  final void updateControlButtons() {
    if (this.currentSong != null) {
      if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
        this.orderRingButton.setBackgroundResource(R.drawable.player_ring_disabled);
        this.orderButton.setBackgroundResource(R.drawable.player_download_disabled);
        this.shareButton.setBackgroundResource(R.drawable.player_share_disabled);
      } else {
        this.shareButton.setBackgroundResource(R.drawable.player_share);
        // control flags: [0] unused here, [1] ring order, [2] and [3] song order
        String control = this.currentSong.control;
        if ((control != null) && (control.length() == 4)) {
          // The ring button looks enabled for any non-'0' flag, unless a logged-in user has an
          // empty mdn. With no user logged in at all, it stays enabled.
          if ((control.charAt(1) != '0') && ((UserSession.currentUser == null) || (!TextUtils.isEmpty(UserSession.currentUser.mdn))))
            this.orderRingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_ring));
          else
            this.orderRingButton.setBackgroundResource(R.drawable.player_ring_disabled);
          if ((control.charAt(2) == '0') && (control.charAt(3) == '0')) {
            this.orderButton.setBackgroundResource(R.drawable.player_download_disabled);
            return;
          }
          this.orderButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_download));
        }
      }
    }
  }

  /**
   * Like sendProgressMessage but for message 10. onSeek uses it to have the lyric views catch up
   * half a second after a jump.
   */
  private void sendLrcMessage(long duration) {
    Message msg = this.handler.obtainMessage(10);
    this.handler.removeMessages(10);
    this.handler.sendMessageDelayed(msg, duration);
  }

  private void setPlayPauseState(boolean playing) {
    if (playing) {
      this.playPauseButton.setBackgroundResource(R.drawable.player_pause);
      return;
    }
    this.playPauseButton.setBackgroundResource(R.drawable.player_play);
  }

  /**
   * Enables every control once a song exists; it does nothing when currentSong is null. It also
   * attaches this activity as lrcView's seek listener, so dragging lyrics reaches onSeek.
   */
  final void updateButtonsEnabled() {
    if (this.currentSong != null) {
      this.coverView.setEnabled(true);
      this.addButton.setEnabled(true);
      this.shareButton.setEnabled(true);
      this.smallLrcView.setEnabled(true);
      this.playModeButton.setEnabled(true);
      this.volumeSeekBar.setEnabled(true);
      this.progressSeekBar.setEnabled(true);
      this.nextButton.setEnabled(true);
      this.previousButton.setEnabled(true);
      this.playPauseButton.setEnabled(true);
      this.lrcView.setEnabled(true);
      this.lrcView.setOnSeekListener(this);
      this.lrcToggleButton.setEnabled(true);
      if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
        this.doblyToggle.setEnabled(false);
        this.singerButton.setEnabled(false);
        this.albumButton.setEnabled(false);
        this.moreButton.setEnabled(false);
        this.shareButton.setBackgroundResource(R.drawable.player_share_disabled);
        this.coverView.setImageBitmap(null);
        this.coverView.setBackgroundResource(R.drawable.player_cover_default);
      } else {
        // Online songs get the Dolby switch only when ResultChecker reports Dolby support for
        // them.
        if (ResultChecker.supportsDolby(this.currentSong))
          this.doblyToggle.setEnabled(true);
        else
          this.doblyToggle.setEnabled(false);
        this.singerButton.setEnabled(true);
        this.albumButton.setEnabled(true);
        this.moreButton.setEnabled(true);
        this.shareButton.setBackgroundResource(R.drawable.player_share);
      }
      // While the player is preparing a song, the spinner is shown and play/pause is disabled so
      // taps cannot reach a half-loaded player. In every other case the spinner is hidden.
      if ((this.playController.getCurrentSong() == null) || (!this.playController.isPreparing())) {
        this.loadingBar.setVisibility(View.GONE);
        this.playPauseButton.setEnabled(true);
        return;
      }
      this.loadingBar.setVisibility(View.VISIBLE);
      this.playPauseButton.setEnabled(false);
    }
  }

  /**
   * A delay of 0 means updateSecondaryProgress has nothing left to track, so the buffering loop
   * ends here instead of rescheduling.
   */
  private void sendSecondaryProgressMessage(long delay) {
    if (delay != 0L) {
      Message msg = this.handler.obtainMessage(11);
      this.handler.removeMessages(11);
      this.handler.sendMessageDelayed(msg, delay);
    }
  }

  /**
   * Answers whether one action is allowed by the control string. 0 is ring, 1 is download (flag 2
   * or 3), 2 is any of flags 1 to 3, and 3 is flag 0. A null song, a string not exactly 4 long, or
   * an unknown type gives false. Example: with "0110", types 0 (given a suitable user), 1 and 2
   * are true and 3 is false.
   */
  private boolean isControlAllowed(int controlType) {
    if (this.currentSong != null) {
      String control = this.currentSong.control;
      if ((control != null) && (control.length() == 4)) {
        switch (controlType) {
        case 0:
          // Ring needs flag 1 to be '1' and must not have a logged-in user with an empty mdn. No
          // user at all passes.
          if (!((UserSession.currentUser != null) && (TextUtils.isEmpty(UserSession.currentUser.mdn))) && (control.charAt(1) == '1'))
            return true;
          break;
        case 1:
          if ((control.charAt(2) == '1') || (control.charAt(3) == '1'))
            return true;
          break;
        case 2:
          if ((control.charAt(1) == '1') || (control.charAt(2) == '1') || (control.charAt(3) == '1'))
            return true;
          break;
        case 3:
          if (control.charAt(0) == '1')
            return true;
          break;
        default:
          break;
        }
      }
    }
    return false;
  }

  /**
   * Calls updateButtonsEnabled first, then either blanks the whole screen for a null song or fills
   * in its text, badges and background. It then queues cover loading, fixes the duration and
   * starts lyric loading. It needs every view, imageLoader and playerImageProvider to be set,
   * which is why onCreate calls it last.
   */
  final void refreshSongInfo() {
    updateButtonsEnabled();
    if (this.currentSong == null) {
      this.imageLoader.displayImage(null, this.albumArt);
      this.titleText.setText("");
      this.artistAlbumText.setText("");
      this.qualityBadge.setVisibility(View.GONE);
      this.localBadge.setVisibility(View.GONE);
      this.coverView.setImageBitmap(null);
      this.coverView.setBackgroundResource(R.drawable.player_cover_default);
      this.albumArt.setImageBitmap(null);
      this.albumArt.setBackgroundResource(R.drawable.player_background_default);
      this.addButton.setBackgroundResource(R.drawable.player_add);
      this.shareButton.setBackgroundResource(R.drawable.player_share);
      this.smallLrcView.setLrc(null);
      this.singerButton.setText("");
      this.albumButton.setText("");
      this.progressSeekBar.setProgress(0);
      this.progressSeekBar.setSecondaryProgress(0);
      this.playPauseButton.setBackgroundResource(R.drawable.player_play);
      this.lrcView.setLrc(null);
      this.doblyToggle.setChecked(false);
      this.durationText.setText("00:00");
      this.loadingBar.setVisibility(View.GONE);
      return;
    }
    TextView titleView = this.titleText;
    String title;
    if (this.currentSong.title == null)
      title = "<unknown>";
    else
      title = this.currentSong.title;
    titleView.setText(title);
    if (ResultChecker.supportsDolby(this.currentSong)) {
      this.qualityBadge.setVisibility(View.VISIBLE);
      this.qualityBadge.setImageResource(R.drawable.player_badge_dolby);
      this.doblyToggle.setChecked(true);
    } else {
      this.qualityBadge.setVisibility(View.GONE);
      this.doblyToggle.setChecked(false);
    }
    if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
      this.localBadge.setVisibility(View.VISIBLE);
      this.localBadge.setImageResource(R.drawable.player_badge_local);
    } else {
      this.localBadge.setVisibility(View.GONE);
      updateVideoToggle();
    }
    String singerName = this.currentSong.singer;
    if ((singerName == null) || (singerName.equals("")))
      singerName = getResources().getString(R.string.unknown_singer);
    // Singer ids 1 and -1 are both treated as "no singer info": the button becomes unclickable and
    // shows the disabled icon.
    if ((this.currentSong.singerid != 1) && (this.currentSong.singerid != -1)) {
      this.singerButton.setClickable(true);
      this.singerButton.setText(singerName);
      this.singerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_singer_icon, 0, 0, 0);
    } else {
      this.singerButton.setClickable(false);
      this.singerButton.setText(getString(R.string.player_singer_info_nothing));
      this.singerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_singer_icon_disabled, 0, 0, 0);
    }
    String albumName = this.currentSong.album;
    if ((albumName == null) || (albumName.equals("")))
      albumName = getResources().getString(R.string.unknown_album);
    // Same rule for albums: ids 1 and -1 disable the album button.
    if ((this.currentSong.albumid != 1) && (this.currentSong.albumid != -1)) {
      this.albumButton.setClickable(true);
      this.albumButton.setText(albumName);
      this.albumButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_album_icon, 0, 0, 0);
    } else {
      this.albumButton.setClickable(false);
      this.albumButton.setText(getString(R.string.player_album_info_nothing));
      this.albumButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_album_icon_disabled, 0, 0, 0);
    }
    this.artistAlbumText.setText(new StringBuilder(String.valueOf(singerName)).append("-").append(albumName).toString());
    // The cover is reset to the default art first. Message 8, queued below, can then replace it
    // without the previous song's picture showing in between.
    this.coverView.setImageBitmap(null);
    this.coverView.setBackgroundResource(R.drawable.player_cover_default);
    try {
      Date now = new Date(System.currentTimeMillis());
      DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
      // the background picture depends on the time of day
      int hours = now.getHours();
      PlayerImgBean backgroundImage;
      if ((5 <= hours) && (hours < 9)) {
        if (new Random().nextInt(2) == 0) {
          if (this.playerImageProvider.morningImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.morningImages.get(0);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.morningImages.size() > 1) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.morningImages.get(1);
        } else {
          backgroundImage = null;
        }
      } else if ((9 <= hours) && (hours < 12)) {
        if (new Random().nextInt(2) == 0) {
          if (this.playerImageProvider.forenoonImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.forenoonImages.get(0);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.forenoonImages.size() > 1) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.forenoonImages.get(1);
        } else {
          backgroundImage = null;
        }
      } else if ((12 <= hours) && (hours < 15)) {
        if (new Random().nextInt(2) == 0) {
          if (this.playerImageProvider.noonImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.noonImages.get(0);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.noonImages.size() > 1) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.noonImages.get(1);
        } else {
          backgroundImage = null;
        }
      } else if ((15 <= hours) && (hours < 18)) {
        if (new Random().nextInt(2) == 0) {
          if (this.playerImageProvider.afternoonImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.afternoonImages.get(0);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.afternoonImages.size() > 1) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.afternoonImages.get(1);
        } else {
          backgroundImage = null;
        }
      } else if ((18 <= hours) && (hours < 20)) {
        if (new Random().nextInt(2) == 0) {
          if (this.playerImageProvider.eveningImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.eveningImages.get(0);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.eveningImages.size() > 1) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.eveningImages.get(1);
        } else {
          backgroundImage = null;
        }
      } else {
        // Night hours choose among three entries instead of two. An index beyond the list size
        // falls back to null, just as in the daytime bands.
        int choice = new Random().nextInt(3);
        if (choice == 0) {
          if (this.playerImageProvider.nightImages.size() > 0)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.nightImages.get(0);
          else
            backgroundImage = null;
        } else if (choice == 1) {
          if (this.playerImageProvider.nightImages.size() > 1)
            backgroundImage = (PlayerImgBean) this.playerImageProvider.nightImages.get(1);
          else
            backgroundImage = null;
        } else if (this.playerImageProvider.nightImages.size() > 2) {
          backgroundImage = (PlayerImgBean) this.playerImageProvider.nightImages.get(2);
        } else {
          backgroundImage = null;
        }
      }
      if (backgroundImage != null)
        this.imageLoader.displayImage(backgroundImage.img, this.albumArt, options);
      else
        this.albumArt.setBackgroundResource(R.drawable.player_background_default);
    } catch (OutOfMemoryError e) {
      this.albumArt.setBackgroundResource(R.drawable.player_background_default);
    }
    // Cover art is requested with a 500 ms delay through message 8, and only when the song carries
    // a non-empty image address.
    if ((this.currentSong.img != null) && (!this.currentSong.img.equals("")))
      this.handler.sendEmptyMessageDelayed(8, 500L);
    // Songs without a known duration take it from the player once the player reports a positive
    // value. Otherwise the duration is 0, which displays as the formatted zero time and blocks
    // onSeek.
    if (this.currentSong.mDuration <= 0) {
      if (this.playController.getDuration() > 0)
        this.currentSong.mDuration = this.playController.getDuration();
      else
        this.currentSong.mDuration = 0;
    }
    this.durationText.setText(ResultChecker.formatTime((long) this.currentSong.mDuration));
    // A new layout listener is added on each refresh, so the small lyric view's height is measured
    // after it is laid out.
    this.smallLrcView.getViewTreeObserver().addOnGlobalLayoutListener(new SmallLrcHeightListener(this));
    // Lyrics already attached to the song are shown at once through message 9. Otherwise
    // LyricLoader is started and lyricText stays null in the meantime.
    if (this.currentSong.mLyric != null) {
      this.lyricText = this.currentSong.mLyric;
      this.handler.obtainMessage(9).sendToTarget();
    } else {
      this.lyricText = null;
      new LyricLoader(this).start();
    }
    setPlayPauseState(this.playController.isPlaying());
  }

  /**
   * Checks the Dolby switch exactly when the player's URL ends in "mp4". Member 3, and member 2 or
   * order 1, each get their own one-time toast, shown only while UserSession.dolbyHintPending is
   * set. The flag is then cleared; switching Dolby off in onClick sets it again.
   */
  private void updateVideoToggle() {
    String playUrl = this.playController.getPlayUrl();
    if ((UserSession.currentUser != null) && (UserSession.currentUser.member == 3)) {
      if ((playUrl != null) && (playUrl.endsWith("mp4"))) {
        if (UserSession.dolbyHintPending) {
          ToastUtil.makeText(this, R.string.player_try_dubly_play_vip_tip, Toast.LENGTH_SHORT).show();
          UserSession.dolbyHintPending = false;
        }
        this.doblyToggle.setChecked(true);
        return;
      }
      this.doblyToggle.setChecked(false);
      return;
    }
    if ((UserSession.currentUser != null) && ((UserSession.currentUser.member == 2) || (UserSession.currentUser.order == 1))) {
      if ((playUrl != null) && (playUrl.endsWith("mp4"))) {
        if (UserSession.dolbyHintPending) {
          ToastUtil.makeText(this, R.string.player_try_dubly_play_success_tip, Toast.LENGTH_SHORT).show();
          UserSession.dolbyHintPending = false;
        }
        this.doblyToggle.setChecked(true);
        return;
      }
      this.doblyToggle.setChecked(false);
      return;
    }
    if ((playUrl != null) && (playUrl.endsWith("mp4"))) {
      this.doblyToggle.setChecked(true);
      return;
    }
    this.doblyToggle.setChecked(false);
  }

  /**
   * Moves the already shown time bubble to follow the thumb. It does nothing until showSeekPopup
   * has created seekPopup. The text is duration × progress / 1000; for example, a duration of
   * 240000 at progress 500 shows the formatted 120000.
   */
  static void updateSeekPopup(MusicPlayerActivity activity) {
    if ((activity.progressSeekBar instanceof SeekBar) && (activity.seekPopup != null)) {
      if (activity.currentSong == null)
        activity.seekTimeText.setText("00:00");
      else
        activity.seekTimeText.setText(ResultChecker.formatTime((long) (activity.currentSong.mDuration * activity.progressSeekBar.getProgress() / 1000)));
      activity.seekPopup.update(activity.seekLocation[0] + activity.getProgressThumbX() - activity.popupOffsetX, activity.seekLocation[1] - activity.thumbHeight, -1, -1);
    }
  }

  /**
   * Returns the delay until the next tick: 500 when the player has no song, otherwise whatever
   * remains to the next multiple of 1000. For example, position 30250 gives 750. The bar uses a
   * 0..1000 scale, so position 30000 of duration 240000 sets progress 125. A negative position or
   * a zero duration leaves the bar as it is.
   */
  final long updateProgress() {
    long delay;
    if (this.playController.getCurrentSong() == null) {
      delay = 500L;
    } else {
      int duration = this.playController.getDuration();
      int position = this.playController.getCurrentPosition();
      delay = 1000 - position % 1000;
      if ((position >= 0) && (duration > 0)) {
        this.lrcView.getVisibility();
        if (this.autoUpdateProgress) {
          this.progressSeekBar.setProgress(position * 1000 / duration);
          return delay;
        }
      }
    }
    return delay;
  }

  /**
   * Must run before updateSeekPopup, because it records the bar's screen position in seekLocation
   * and creates seekPopup. The popup's top edge is placed thumbHeight above the bar.
   */
  static void showSeekPopup(MusicPlayerActivity activity) {
    activity.progressSeekBar.getLocationOnScreen(activity.seekLocation);
    View view = activity.getLayoutInflater().inflate(R.layout.player_time, null);
    activity.seekTimeText = (TextView) view.findViewById(R.id.player_time_text);
    if (activity.currentSong == null)
      activity.seekTimeText.setText("00:00");
    else
      activity.seekTimeText.setText(ResultChecker.formatTime((long) (activity.currentSong.mDuration * activity.progressSeekBar.getProgress() / 1000)));
    activity.seekTimeText.setTextColor(-1);
    activity.seekPopup = new PopupWindow(view, -2, -2);
    activity.seekPopup.showAtLocation(activity.progressSeekBar, 0, activity.seekLocation[0] + activity.getProgressThumbX() - activity.popupOffsetX,
        activity.seekLocation[1] - activity.thumbHeight);
  }

  /**
   * Shows how much of an online song has been fetched, on the same 0..1000 scale: 1500000 of
   * 6000000 bytes gives 250. It returns 500 to keep polling while the download is running. Once
   * the download finishes, or for local and null songs, it cancels message 11 and returns 0, which
   * ends the loop. Local songs show a full buffer.
   */
  final long updateSecondaryProgress() {
    if ((this.currentSong != null) && (this.currentSong.mMusicType != MusicType.LOCALMUSIC.ordinal())) {
      if (!this.playController.isDownloadFinished()) {
        long downloadedSize = this.playController.getDownloadedSize();
        long totalSize = this.playController.getTotalSize();
        if (totalSize > 0L)
          this.progressSeekBar.setSecondaryProgress((int) (1000L * downloadedSize / totalSize));
        return 500L;
      }
      long downloadedSize = this.playController.getDownloadedSize();
      long totalSize = this.playController.getTotalSize();
      if (totalSize > 0L)
        this.progressSeekBar.setSecondaryProgress((int) (downloadedSize * 1000L / totalSize));
      this.handler.removeMessages(11);
      return 0L;
    }
    this.progressSeekBar.setSecondaryProgress(this.progressSeekBar.getMax());
    this.handler.removeMessages(11);
    return 0L;
  }

  /**
   * Closes the time bubble and nulls seekPopup, so a later updateSeekPopup does nothing until the
   * bubble is shown again.
   */
  static void dismissSeekPopup(MusicPlayerActivity activity) {
    if (activity.seekPopup != null) {
      activity.seekPopup.dismiss();
      activity.seekPopup = null;
    }
  }

  /**
   * Returns the thumb's x offset inside the bar. Example: width 600, padding 20 on each side,
   * thumb 30 and thumb offset 15 give a track of 600−40−30+30 = 560; progress 500 of 1000 then
   * gives 280. A max of 0 gives 0 instead of dividing by zero.
   */
  final int getProgressThumbX() {
    int trackWidth = this.progressSeekBar.getWidth() - this.progressSeekBar.getPaddingLeft() - this.progressSeekBar.getPaddingRight() - this.thumbWidth + 2 * this.progressSeekBar.getThumbOffset();
    float fraction;
    if (this.progressSeekBar.getMax() > 0)
      fraction = (float) this.progressSeekBar.getProgress() / this.progressSeekBar.getMax();
    else
      fraction = 0.0F;
    return (int) (fraction * trackWidth);
  }

  /**
   * Plays a file handed over by a VIEW intent as a local song. It adds the song to the default
   * local list and looks up its tags in the media store. The intent is then replaced with an empty
   * one, so the later calls from onResume and event 28 do not play the same file again.
   */
  private void handleViewIntent() {
    Uri data = getIntent().getData();
    String action = getIntent().getAction();
    getIntent();
    if ("android.intent.action.VIEW".equals(action)) {
      if (data != null) {
        String url;
        if (!data.toString().startsWith("content://"))
          url = data.getPath();
        else
          url = data.toString();
        if (!TextUtils.isEmpty(url)) {
          this.currentSong = new Song();
          this.currentSong.url1 = url;
          this.currentSong.mMusicType = MusicType.LOCALMUSIC.ordinal();
          LocalPlaylistManager.getInstance();
          LocalPlaylistManager.getInstance().addSong(LocalPlaylistManager.getDefaultList(), this.currentSong);
          new ActivityHelper(this);
          String[] songTags = new String[3];
          Cursor cursor = MobileMusicApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
              "_data like ?", new String[] { "%" + url + "%" }, "title_key");
          if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            songTags[0] = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            songTags[0] = songTags[0].replace("[music-store.example]", "");
            songTags[1] = cursor.getString(cursor.getColumnIndexOrThrow("album"));
            songTags[1] = songTags[1].replace("[music-store.example]", "");
            songTags[2] = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
            songTags[2] = songTags[2].replace("[music-store.example]", "");
          } else {
            songTags[0] = "<未知歌曲>";
            songTags[1] = "<未知专辑>";
            songTags[2] = "<未知歌手>";
          }
          if ((cursor != null) && (!cursor.isClosed()))
            cursor.close();
          if (songTags.length == 3) {
            this.currentSong.album = songTags[1];
            this.currentSong.singer = songTags[2];
            this.currentSong.title = songTags[0];
          }
          // Song equality decides whether this is the file already loaded. If it is, the file is
          // only resumed when paused. A different file is played and sets openedFromExternal so
          // Back leads into the app.
          if (this.currentSong.equals(this.playController.getCurrentSong())) {
            if (!this.playController.isPlaying()) {
              this.playController.play(this.currentSong);
              refreshSongInfo();
            } else {
              refreshSongInfo();
            }
          } else {
            this.playController.play(this.currentSong);
            refreshSongInfo();
            this.openedFromExternal = true;
          }
        }
      }
      setIntent(new Intent());
    }
  }

  static long updateLyricPosition(MusicPlayerActivity activity) {
    int smallLine = activity.smallLrcView.getCurrentIndex(activity.playController.getCurrentPosition());
    activity.smallLrcView.setOffsetY(activity.smallLrcHeight / 2 - smallLine * activity.smallLrcView.getTextHeight());
    activity.smallLrcView.getCurrentIndex(activity.playController.getCurrentPosition());
    activity.smallLrcView.invalidate();
    int line = activity.lrcView.findLineIndex(activity.playController.getCurrentPosition());
    activity.lrcView.setOffsetY(activity.lrcHeight / 2 - line * activity.lrcView.getTextHeight());
    activity.lrcView.findLineIndex(activity.playController.getCurrentPosition());
    activity.lrcView.invalidate();
    return 500L;
  }

  @Override
  public final void onSeek(int time) {
    if ((this.currentSong == null) || (this.currentSong.mDuration <= 0)
        || (this.progressSeekBar.getSecondaryProgress() <= time * 1000 / this.currentSong.mDuration))
      return;
    this.playController.seekTo(time);
    sendLrcMessage(500L);
  }

  @Override
  public final void handleMessage(Message msg) {
    SharedPreferences prefs = getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE);
    Song playerSong = this.playController.getCurrentSong();
    switch (msg.what) {
    case 1005:
      this.progressSeekBar.setEnabled(true);
      this.loadingBar.setVisibility(View.GONE);
      // The duration is only filled in when it is still unknown, because some songs arrive without
      // one.
      if ((this.currentSong != null) && (this.currentSong.mDuration <= 0)) {
        if (this.playController.getDuration() > 0)
          this.currentSong.mDuration = this.playController.getDuration();
        else
          this.currentSong.mDuration = 0;
        this.durationText.setText(ResultChecker.formatTime((long) this.currentSong.mDuration));
      }
      setPlayPauseState(true);
      this.playPauseButton.setEnabled(true);
      if (this.currentSong.mMusicType == MusicType.ONLINEMUSIC.ordinal()) {
        updateVideoToggle();
        return;
      }
      break;
    case 1007:
      setPlayPauseState(false);
      return;
    case 1008:
      setPlayPauseState(false);
      return;
    case 1009:
      this.loadingBar.setVisibility(View.GONE);
      this.playPauseButton.setEnabled(true);
      this.progressSeekBar.setProgress(0);
      this.progressSeekBar.setSecondaryProgress(0);
      return;
    case 1010:
      // This completes a Dolby switch: onClick stopped the player and set the flag, and this event
      // starts currentSong again with the new setting.
      if (this.pendingPlayAfterChange) {
        this.pendingPlayAfterChange = false;
        this.playController.play(this.currentSong);
        return;
      }
      break;
    case 1011:
      // The spinner follows whether the player holds a song. Switching songs in the player
      // replaces currentSong and redraws the screen; then both polling loops are restarted from
      // their current state.
      if (playerSong != null) {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.playPauseButton.setEnabled(false);
      } else {
        this.loadingBar.setVisibility(View.GONE);
        this.playPauseButton.setEnabled(true);
      }
      if ((this.currentSong == null) || (!this.currentSong.equals(playerSong))) {
        this.currentSong = playerSong;
        refreshSongInfo();
      }
      sendProgressMessage(updateProgress());
      sendSecondaryProgressMessage(updateSecondaryProgress());
      return;
    case 1012:
      this.loadingBar.setVisibility(View.VISIBLE);
      setPlayPauseState(false);
      this.playPauseButton.setEnabled(false);
      return;
    case 1014:
      // Cancels the pending progress (5) and buffering (11) ticks; sendProgressMessage and
      // sendSecondaryProgressMessage start them again.
      this.loadingBar.setVisibility(View.GONE);
      this.playPauseButton.setEnabled(true);
      this.handler.removeMessages(5);
      this.handler.removeMessages(11);
      return;
    case 1018:
      boolean wlanOnly = ResultChecker.isJustUseWlanPlay(this);
      // Network types 1000 and 1001 together with the WLAN-only preference lead to a confirm
      // dialog. WxPlayConfirmListener receives the preferences so it can act on them.
      if (((NetworkUtil.getNetworkType() == 1000) || (NetworkUtil.getNetworkType() == 1001)) && (wlanOnly)) {
        this.dialog = DialogUtil.showConfirmDialog(this, getString(R.string.title_information_common), getString(R.string.not_wlan_play_music), false,
            new WxPlayConfirmListener(this, prefs), getString(R.string.ok), new DialogCancelListener(this), getString(R.string.cancel));
        return;
      }
      break;
    default:
      break;
    }
  }

  @Override
  public final void onHttpResponse(Message msg) {
    HttpResponse2 response = (HttpResponse2) msg.obj;
    if ((response != null) && (this.pendingRequest != null) && (response.getRequestId() == this.pendingRequest.getRequestId())) {
      if (this.pendingRequest != null)
        this.pendingRequest = null;
      if (this.dialog != null) {
        this.dialog.dismiss();
        this.dialog = null;
      }
      switch (msg.what) {
      case 3003:
        int requestCode = response.getRequest().getCode();
        if (!ResultChecker.isSuccess(new ResponseParser(response.getBody()))) {
          this.dialog = DialogUtil.showAlertDialog(this, getResources().getText(R.string.title_information_common), getResources().getText(R.string.fail_to_parse_xml_common),
              getResources().getText(R.string.ok), new OrderFailListener(this));
          return;
        }
        // Request code 5060 gets a success toast after it parses as a success. Other codes that
        // succeed do nothing further.
        if (requestCode == 5060) {
          ToastUtil.makeText(this, getString(R.string.report_error_success), Toast.LENGTH_LONG).show();
          return;
        }
        break;
      case 3004:
        NetworkUtil.showErrorDialog(this, 3004);
        return;
      case 3006:
        NetworkUtil.showErrorDialog(this, 3006);
        return;
      case 3010:
        NetworkUtil.showErrorDialog(this, 3010);
        return;
      default:
        return;
      }
    }
  }

  @Override
  public final void onMessageReceived(Message message) {
    switch (message.what) {
    case 28:
      handleViewIntent();
      return;
    default:
      return;
    }
  }

  @Override
  public void finish() {
    SettingsDb.savePlayMode(this.playMode);
    super.finish();
  }

  @Override
  public void onBackPressed() {
    // After an external file has been opened, Back returns to the main activity with type 10 and
    // clears the flag, so a second Back behaves normally.
    if (this.openedFromExternal) {
      this.openedFromExternal = false;
      Intent intent = new Intent(MobileMusicApplication.getInstance(), MobileMusicActivity.class);
      intent.putExtra("type", 10);
      startActivity(intent);
      finish();
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.player_cover_layout:
    case R.id.player_cover:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      // A panel visibility of 8 (gone) means the panel is hidden, so it is brought back with
      // setLrcPanelVisible(false). Otherwise it is hidden.
      if (this.controlPanel.getVisibility() == 8) {
        setLrcPanelVisible(false);
        return;
      }
      setLrcPanelVisible(true);
      return;
    case R.id.player_add_button:
      if (this.currentSong != null) {
        Intent addIntent = new Intent(this, AddToActivity.class);
        addIntent.putExtra("songInfo", this.currentSong);
        if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal())
          addIntent.putExtra("islocalmusic", true);
        else
          addIntent.putExtra("islocalmusic", false);
        startActivity(addIntent);
        return;
      }
      ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
      return;
    case R.id.player_share_button:
      if (this.currentSong != null) {
        if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
          ToastUtil.makeText(this, R.string.local_song_no_share, Toast.LENGTH_SHORT).show();
          return;
        }
        if (!NetworkUtil.isConnected()) {
          NetworkUtil.showErrorDialog(this, 3010);
          return;
        }
        Intent shareIntent = new Intent(this, WXEntryActivity.class);
        shareIntent.putExtra("songInfo", this.currentSong);
        startActivity(shareIntent);
        return;
      }
      ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
      return;
    case R.id.player_small_lrc:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      // Opens the full lyric view. The control panel is hidden, the screen is held awake if the
      // preference asks for it, and the cover, add and share taps are disabled until
      // player_lrc_close runs updateButtonsEnabled again.
      this.lrcView.getViewTreeObserver().addOnGlobalLayoutListener(new LrcLayoutListener(this));
      this.smallLrcView.setVisibility(View.GONE);
      this.controlPanel.setVisibility(View.GONE);
      this.lrcContainer.setVisibility(View.VISIBLE);
      updateWakeLock(Boolean.valueOf(true));
      RelativeLayout.LayoutParams lrcLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      lrcLayoutParams.setMargins(0, this.rootLayout.getHeight(), 0, 0);
      this.contentFrame.setLayoutParams(lrcLayoutParams);
      this.coverView.setEnabled(false);
      this.addButton.setEnabled(false);
      this.shareButton.setEnabled(false);
      return;
    case R.id.player_lrc_close:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      this.smallLrcView.setVisibility(View.VISIBLE);
      this.lrcContainer.setVisibility(View.GONE);
      updateWakeLock(Boolean.valueOf(false));
      updateButtonsEnabled();
      return;
    case R.id.player_mode_button:
      // Cycles 0 → 1 → 2 → 0. The toast adds playMode to the play_mode_shuffle string id, so the
      // next two string ids must be the repeat-one and in-order texts, in that order.
      this.playMode = (1 + this.playMode);
      this.playMode %= 3;
      ToastUtil.makeText(this, R.string.play_mode_shuffle + this.playMode, Toast.LENGTH_SHORT).show();
      switch (this.playMode) {
      case 0:
        this.playModeButton.setBackgroundResource(R.drawable.player_mode_shuffle);
        this.playController.setPlayMode(PlayListMode.ModeShuffle);
        return;
      case 1:
        this.playModeButton.setBackgroundResource(R.drawable.player_mode_repeat_one);
        this.playController.setPlayMode(PlayListMode.ModeRePlay);
        return;
      case 2:
        this.playModeButton.setBackgroundResource(R.drawable.player_mode_in_order);
        this.playController.setPlayMode(PlayListMode.ModeSeQuese);
        return;
      default:
        return;
      }
    case R.id.player_more_button:
      this.dialog = DialogUtil.showMoreDialog(this, new ShareDialogListener(this));
      return;
    case R.id.player_singer_button:
      // The control panel is pushed away before the singer page opens, like the album case below.
      // The id is sent as a string.
      this.controlPanel.setVisibility(View.GONE);
      RelativeLayout.LayoutParams singerLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      singerLayoutParams.setMargins(0, this.rootLayout.getHeight(), 0, 0);
      this.contentFrame.setLayoutParams(singerLayoutParams);
      Intent singerIntent = new Intent(this, SingerInfoActivity.class);
      singerIntent.putExtra("singerid", Integer.toString(this.currentSong.singerid));
      singerIntent.putExtra("TitleName", this.currentSong.singer);
      startActivity(singerIntent);
      return;
    case R.id.player_album_button:
      this.controlPanel.setVisibility(View.GONE);
      RelativeLayout.LayoutParams albumLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      albumLayoutParams.setMargins(0, this.rootLayout.getHeight(), 0, 0);
      this.contentFrame.setLayoutParams(albumLayoutParams);
      Intent albumIntent = new Intent(this, AlbumSongListInfoActivity.class);
      albumIntent.putExtra("TitleName", this.currentSong.album);
      albumIntent.putExtra("AlbumID", Integer.toString(this.currentSong.albumid));
      startActivity(albumIntent);
      return;
    case R.id.player_dolby_toggle:
      if (this.currentSong == null) {
        this.doblyToggle.setChecked(false);
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      Song playerSong = this.playController.getCurrentSong();
      if (playerSong != null) {
        // Switching on: members (3, or 2, or order 1) stop the player, store Dolby as enabled and
        // wait for event 1010 to play again. Others need SettingsDb.canPlayDolby for this song;
        // without it the trial dialog is shown and the switch is unchecked again, and the player
        // keeps playing.
        if (this.doblyToggle.isChecked()) {
          if ((UserSession.currentUser != null) && (UserSession.currentUser.member == 3)) {
            this.playController.stop();
            SettingsDb.setDolbyEnabled(true);
            this.pendingPlayAfterChange = true;
            if (UserSession.dolbyHintPending) {
              if (UserSession.dolbyToastPending) {
                ToastUtil.makeText(this, R.string.player_try_dubly_play_vip_tip, Toast.LENGTH_SHORT).show();
                UserSession.dolbyToastPending = false;
              }
              UserSession.dolbyHintPending = false;
            }
            return;
          }
          if ((UserSession.currentUser != null) && ((UserSession.currentUser.member == 2) || (UserSession.currentUser.order == 1))) {
            this.playController.stop();
            SettingsDb.setDolbyEnabled(true);
            this.pendingPlayAfterChange = true;
            if (UserSession.dolbyHintPending) {
              if (UserSession.dolbyToastPending) {
                ToastUtil.makeText(this, R.string.player_try_dubly_play_success_tip, Toast.LENGTH_SHORT).show();
                UserSession.dolbyToastPending = false;
              }
              UserSession.dolbyHintPending = false;
            }
            return;
          }
          if (!SettingsDb.canPlayDolby(this, playerSong.contentid)) {
            this.dialog = DialogUtil.showConfirmDialog(this, getString(R.string.player_try_dubly_title), getString(R.string.player_try_dubly_msg), false,
                new VipConfirmListener(this), getString(R.string.player_try_dubly_ok), new VipCancelListener(this), getString(R.string.player_try_dubly_cancel));
            this.doblyToggle.setChecked(false);
            return;
          }
          this.playController.stop();
          playerSong.notVipIsPlayDobly = true;
        } else {
          // Switching off also stops and replays. dolbyHintPending is set so the next switch-on
          // shows its toast again. Members clear the stored setting, while others clear only this
          // song's trial flag.
          this.playController.stop();
          UserSession.dolbyHintPending = true;
          if ((UserSession.currentUser != null) && ((UserSession.currentUser.member == 3) || (UserSession.currentUser.member == 2) || (UserSession.currentUser.order == 1)))
            SettingsDb.setDolbyEnabled(false);
          else
            playerSong.notVipIsPlayDobly = false;
        }
        this.pendingPlayAfterChange = true;
        return;
      }
      // With no song loaded in the player, a tap on the switch changes nothing.
      break;
    case R.id.player_play_pause:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      if (this.playController.isPlaying()) {
        this.playController.pause();
        return;
      }
      SharedPreferences wlanPrefs = getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE);
      boolean justUseWlan = wlanPrefs.getBoolean("is_just_use_wlan_play", false);
      Song loadedSong = this.playController.getCurrentSong();
      if (loadedSong != null) {
        if (loadedSong.mMusicType != MusicType.LOCALMUSIC.ordinal()) {
          // Online songs on network types 1000 or 1001 with the WLAN-only preference ask for
          // confirmation before resuming.
          if (((NetworkUtil.getNetworkType() == 1000) || (NetworkUtil.getNetworkType() == 1001)) && (justUseWlan)) {
            this.dialog = DialogUtil.showConfirmDialog(this, getString(R.string.title_information_common), getString(R.string.not_wlan_play_music), false,
                new WlanConfirmListener(this, wlanPrefs), getString(R.string.ok), new WlanCancelListener(this),
                getString(R.string.cancel));
            return;
          }
          if (this.playController.getCurrentSong() == null) {
            LogFile.logFileWrite("MusicPlayerActivity,onPlayPauseButtonClick 1调用playMusic(mSong)方法");
            this.playController.play(this.currentSong);
            sendProgressMessage(updateProgress());
            setPlayPauseState(this.playController.isPlaying());
            return;
          }
          // On network type 999 with the download unfinished, event 1014 is sent to the player
          // manager instead of resuming.
          if ((NetworkUtil.getNetworkType() == 999) && (!this.playController.isDownloadFinished())) {
            MessageDispatcher playerManager = MobileMusicApplication.getInstance().getPlayerManager();
            playerManager.sendMessage(playerManager.obtainMessage(1014));
            return;
          }
        }
        // Resumes the loaded song, then restarts the progress ticks and sets the icon from the
        // player's real state.
        LogFile.logFileWrite("MusicPlayerActivity,onPlayPauseButtonClick 1调用playMusic()方法");
        this.playController.play();
        sendProgressMessage(updateProgress());
        setPlayPauseState(this.playController.isPlaying());
        return;
      }
      LogFile.logFileWrite("MusicPlayerActivity,onPlayPauseButtonClick 1调用playMusic(mSong)方法");
      this.playController.play(this.currentSong);
      sendProgressMessage(updateProgress());
      setPlayPauseState(this.playController.isPlaying());
      return;
    case R.id.player_previous:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      // The play is reported before the switch, while the player's position still belongs to the
      // song being left. Removing message 1 before sending it merges fast repeated taps into a
      // single one.
      reportOnlinePlay(this.currentSong);
      this.handler.removeMessages(11);
      this.handler.removeMessages(1);
      this.handler.obtainMessage(1).sendToTarget();
      return;
    case R.id.player_next:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      reportOnlinePlay(this.currentSong);
      this.handler.removeMessages(11);
      this.handler.removeMessages(2);
      this.handler.obtainMessage(2).sendToTarget();
      return;
    case R.id.player_order_ring:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
        ToastUtil.makeText(this, R.string.local_song_no_ringtone, Toast.LENGTH_SHORT).show();
        return;
      }
      // A logged-in user with an empty mdn is refused here before isControlAllowed is checked.
      if ((UserSession.currentUser != null) && (TextUtils.isEmpty(UserSession.currentUser.mdn))) {
        ToastUtil.makeText(this, R.string.string_function_just_china_mobile, Toast.LENGTH_SHORT).show();
        return;
      }
      if (!isControlAllowed(0)) {
        ToastUtil.makeText(this, R.string.song_business_policy_no_ring_player, Toast.LENGTH_SHORT).show();
        return;
      }
      Intent ringIntent = new Intent(this, SongOperateOrderActivity.class);
      ringIntent.putExtra("songInfo", this.currentSong);
      ringIntent.putExtra("songOperateFlag", 1);
      startActivity(ringIntent);
      return;
    case R.id.player_download_button:
      if (this.currentSong == null) {
        ToastUtil.makeText(this, R.string.player_list_empty_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      if (this.currentSong.mMusicType == MusicType.LOCALMUSIC.ordinal()) {
        ToastUtil.makeText(this, R.string.local_song_no_download, Toast.LENGTH_SHORT).show();
        return;
      }
      if (!isControlAllowed(1)) {
        ToastUtil.makeText(this, R.string.song_business_policy_no_download_player, Toast.LENGTH_SHORT).show();
        return;
      }
      Intent downloadIntent = new Intent(this, SongDownloadChooseTypeActivity.class);
      downloadIntent.putExtra("songInfo", this.currentSong);
      downloadIntent.putExtra("songOperateFlag", 2);
      startActivity(downloadIntent);
      return;
    case R.id.player_back:
      if (this.openedFromExternal) {
        this.openedFromExternal = false;
        Intent mainIntent = new Intent(MobileMusicApplication.getInstance(), MobileMusicActivity.class);
        mainIntent.putExtra("type", 10);
        startActivity(mainIntent);
      } else {
        // If this activity is the only one in its task, the main activity is started with type 1
        // first, so closing the player does not leave the app.
        List tasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
        if ((tasks == null) || (((RunningTaskInfo) tasks.get(0)).numActivities <= 1)) {
          Intent mainIntent = new Intent(getApplicationContext(), MobileMusicActivity.class);
          mainIntent.putExtra("type", 1);
          startActivity(mainIntent);
        }
      }
      finish();
      return;
    case R.id.player_list_button:
      startActivity(new Intent(this, MusicPlayListActivity.class));
      // Passing true pushes the content frame away while the playlist screen is open.
      setLrcPanelVisible(true);
      return;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_player_layout);
    this.backButton = (Button) findViewById(R.id.player_back);
    this.backButton.setOnClickListener(this);
    this.titleText = (TextView) findViewById(R.id.player_title);
    this.qualityBadge = (ImageView) findViewById(R.id.player_quality_badge);
    this.localBadge = (ImageView) findViewById(R.id.player_local_badge);
    this.artistAlbumText = (TextView) findViewById(R.id.player_artist_album);
    this.listButton = (Button) findViewById(R.id.player_list_button);
    this.listButton.setOnClickListener(this);
    this.albumArt = (ImageView) findViewById(R.id.player_background);
    this.albumArt.setBackgroundResource(R.drawable.player_background_default);
    this.coverView = (ImageView) findViewById(R.id.player_cover);
    this.coverView.setOnClickListener(this);
    LinearLayout coverLayout = (LinearLayout) findViewById(R.id.player_cover_layout);
    if (coverLayout != null)
      coverLayout.setOnClickListener(this);
    this.addButton = (Button) findViewById(R.id.player_add_button);
    this.addButton.setOnClickListener(this);
    this.shareButton = (Button) findViewById(R.id.player_share_button);
    this.shareButton.setOnClickListener(this);
    this.smallLrcView = (SmallLrcView) findViewById(R.id.player_small_lrc);
    this.smallLrcView.setOnClickListener(this);
    this.playModeButton = (Button) findViewById(R.id.player_mode_button);
    this.playModeButton.setOnClickListener(this);
    // playMode is still its initial 0 here, because SettingsDb is read further down, so this
    // always draws the shuffle icon. onResume redraws the icon from the loaded value.
    switch (this.playMode) {
    case 0:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_shuffle);
      break;
    case 1:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_repeat_one);
      break;
    case 2:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_in_order);
      break;
    default:
      break;
    }
    this.volumeSeekBar = (SeekBar) findViewById(R.id.player_volume_bar);
    this.moreButton = (Button) findViewById(R.id.player_more_button);
    this.moreButton.setOnClickListener(this);
    this.singerButton = (Button) findViewById(R.id.player_singer_button);
    this.singerButton.setOnClickListener(this);
    this.albumButton = (Button) findViewById(R.id.player_album_button);
    this.albumButton.setOnClickListener(this);
    this.doblyToggle = (ToggleButton) findViewById(R.id.player_dolby_toggle);
    this.doblyToggle.setOnClickListener(this);
    this.progressSeekBar = (SeekBar) findViewById(R.id.player_progress_bar);
    // 1000 steps on the bar; updateProgress, updateSecondaryProgress and onSeek all scale to this
    // range.
    this.progressSeekBar.setMax(1000);
    if (this.progressSeekBar instanceof SeekBar)
      this.progressSeekBar.setOnSeekBarChangeListener(this.progressListener);
    this.durationText = (TextView) findViewById(R.id.player_duration);
    this.orderButton = (Button) findViewById(R.id.player_download_button);
    this.orderButton.setOnClickListener(this);
    this.orderRingButton = (Button) findViewById(R.id.player_order_ring);
    this.orderRingButton.setOnClickListener(this);
    this.nextButton = (Button) findViewById(R.id.player_next);
    this.nextButton.setOnClickListener(this);
    this.previousButton = (Button) findViewById(R.id.player_previous);
    this.previousButton.setOnClickListener(this);
    this.playPauseButton = (Button) findViewById(R.id.player_play_pause);
    this.playPauseButton.setOnClickListener(this);
    this.loadingBar = (ProgressBar) findViewById(R.id.player_loading);
    this.loadingBar.setOnClickListener(new LoadingClickListener(this));
    this.lrcView = (LrcView) findViewById(R.id.player_lrc);
    this.lrcToggleButton = (Button) findViewById(R.id.player_lrc_close);
    this.lrcToggleButton.setOnClickListener(this);
    this.lrcContainer = (RelativeLayout) findViewById(R.id.player_lrc_layout);
    this.controlPanel = (LinearLayout) findViewById(R.id.player_control_panel);
    this.contentFrame = (FrameLayout) findViewById(R.id.player_content_frame);
    this.rootLayout = (RelativeLayout) findViewById(R.id.player_root);
    // The cover's first layout triggers onGlobalLayout, which places the guide overlay.
    this.coverView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    this.mediaService = ((MobileMusicApplication) getApplication()).getSessionManager();
    this.playController = this.mediaService.getPlayer();
    this.requestSender = this.mediaService.getRequestSender();
    this.playMode = SettingsDb.getPlayMode();
    this.playerImageProvider = AppInitializer.getInstance((MobileMusicApplication) getApplication());
    this.mediaService.addListener(28, this);
    // A launching intent with extras must carry the song as the "song" parcelable. Without extras,
    // whatever the player holds is shown.
    if (getIntent().getExtras() == null)
      this.currentSong = this.playController.getCurrentSong();
    else
      this.currentSong = (Song) getIntent().getExtras().getParcelable("song");
    this.audioManager = (AudioManager) getSystemService("audio");
    // The volume bar runs from 0 to the maximum of stream 3 and starts at its current level.
    this.maxVolume = this.audioManager.getStreamMaxVolume(3);
    this.volumeSeekBar.setMax(this.maxVolume);
    this.currentVolume = this.audioManager.getStreamVolume(3);
    this.volumeSeekBar.setProgress(this.currentVolume);
    if (this.imageLoader == null)
      this.imageLoader = ImageLoader.getInstance();
    Drawable timeBubble = getResources().getDrawable(R.drawable.player_time_bubble);
    this.thumbHalfWidth = timeBubble.getIntrinsicWidth() / 2;
    this.thumbHeight = timeBubble.getIntrinsicHeight();
    this.thumbWidth = getResources().getDrawable(R.drawable.player_progress_thumb).getIntrinsicWidth();
    // Example: a bubble 80 wide (half 40), a dimension of 2 px (×12 = 24) and a thumb 30 wide give
    // (40 + 24 − 30) / 2 = 17.
    this.popupOffsetX = (int) ((this.thumbHalfWidth + 12.0F * getResources().getDimension(R.dimen.player_thumb_offset) - this.thumbWidth) / 2.0F);
    // Each addListener here has a matching removeListener in onDestroy; adding a code means adding
    // it in both places.
    this.mediaService.addListener(1002, this);
    this.mediaService.addListener(1007, this);
    this.mediaService.addListener(1005, this);
    this.mediaService.addListener(1004, this);
    this.mediaService.addListener(1010, this);
    this.mediaService.addListener(1017, this);
    this.mediaService.addListener(1011, this);
    this.mediaService.addListener(1012, this);
    this.mediaService.addListener(1014, this);
    this.mediaService.addListener(1009, this);
    this.mediaService.addListener(1018, this);
    this.mediaService.addListener(1008, this);
    this.mediaService.addListener(3003, this);
    this.mediaService.addListener(3005, this);
    this.mediaService.addListener(3004, this);
    this.mediaService.addListener(3006, this);
    this.mediaService.addListener(3010, this);
    this.mediaService.addListener(3009, this);
    refreshSongInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.wakeLock != null) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
    if (this.powerManager != null)
      this.powerManager = null;
    // Queued ticks are cancelled before views are nulled below, so a late tick does not reach a
    // cleared field.
    this.handler.removeMessages(1);
    this.handler.removeMessages(2);
    this.handler.removeMessages(3);
    this.handler.removeMessages(4);
    this.handler.removeMessages(5);
    this.handler.removeMessages(6);
    this.handler.removeMessages(7);
    this.handler.removeMessages(8);
    this.handler.removeMessages(10);
    this.handler.removeMessages(11);
    this.mediaService.removeListener(1002, this);
    this.mediaService.removeListener(1007, this);
    this.mediaService.removeListener(1005, this);
    this.mediaService.removeListener(1004, this);
    this.mediaService.removeListener(1010, this);
    this.mediaService.removeListener(1017, this);
    this.mediaService.removeListener(1011, this);
    this.mediaService.removeListener(1012, this);
    this.mediaService.removeListener(1014, this);
    this.mediaService.removeListener(1018, this);
    this.mediaService.removeListener(1009, this);
    this.mediaService.removeListener(1008, this);
    this.mediaService.removeListener(3003, this);
    this.mediaService.removeListener(3005, this);
    this.mediaService.removeListener(3004, this);
    this.mediaService.removeListener(3006, this);
    this.mediaService.removeListener(3010, this);
    this.mediaService.removeListener(3009, this);
    this.mediaService.removeListener(28, this);
    // The layout listener is removed only while the observer is still alive, because a dead
    // observer cannot be used.
    ViewTreeObserver observer = this.coverView.getViewTreeObserver();
    if ((observer != null) && (observer.isAlive()))
      observer.removeGlobalOnLayoutListener(this);
    this.mediaService = null;
    this.playController = null;
    this.requestSender = null;
    this.pendingRequest = null;
    this.backButton = null;
    this.titleText = null;
    this.qualityBadge = null;
    this.localBadge = null;
    this.artistAlbumText = null;
    this.listButton = null;
    this.albumArt = null;
    this.coverView = null;
    this.addButton = null;
    this.shareButton = null;
    this.smallLrcView = null;
    this.playModeButton = null;
    this.volumeSeekBar = null;
    this.moreButton = null;
    this.singerButton = null;
    this.albumButton = null;
    this.doblyToggle = null;
    this.progressSeekBar = null;
    this.durationText = null;
    this.orderButton = null;
    this.orderRingButton = null;
    this.nextButton = null;
    this.playPauseButton = null;
    this.loadingBar = null;
    this.previousButton = null;
    this.lrcView = null;
    this.lrcToggleButton = null;
    this.lrcContainer = null;
    this.controlPanel = null;
    this.contentFrame = null;
    this.rootLayout = null;
    this.imageLoader.clearMemoryCache();
    this.imageLoader = null;
    this.guideImage = null;
    this.dialog = null;
    this.guidePosition = null;
    this.guideView = null;
    this.handler = null;
    this.audioManager = null;
    this.lyricText = null;
    this.currentSong = null;
    System.gc();
  }

  /**
   * Runs on every layout of the cover, but the guide is shown only once per process. It also needs
   * firstPlay from the preference, and guideView, which onResume assigns. The guide image is
   * placed 10 px below the cover with rule 14 applied.
   */
  public void onGlobalLayout() {
    this.guidePosition = ResultChecker.getViewLocation(this.coverView);
    if ((this.firstPlay) && (guideShown == 0)) {
      guideShown = 1;
      this.guideView.setVisibility(View.VISIBLE);
      this.guideImage = (ImageView) this.guideView.findViewById(R.id.guide_image);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.setMargins(this.guidePosition[0], 10 + this.guidePosition[1], 0, 0);
      layoutParams.addRule(14);
      this.guideImage.setLayoutParams(layoutParams);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (this.currentSong != null) {
      switch (keyCode) {
      case 4:
        List tasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
        if ((tasks != null) && (((RunningTaskInfo) tasks.get(0)).numActivities > 1))
          break;
        Intent intent = new Intent(getApplicationContext(), MobileMusicActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
        return true;
      case 24:
        this.audioManager.adjustStreamVolume(3, 1, 0);
        this.currentVolume = this.audioManager.getStreamVolume(3);
        this.volumeSeekBar.setProgress(this.currentVolume);
        setLrcPanelVisible(false);
        return true;
      case 25:
        this.audioManager.adjustStreamVolume(3, -1, 0);
        this.currentVolume = this.audioManager.getStreamVolume(3);
        this.volumeSeekBar.setProgress(this.currentVolume);
        setLrcPanelVisible(false);
        return true;
      default:
        break;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent lets the next onResume hand its data to handleViewIntent.
    setIntent(intent);
  }

  @Override
  protected void onPause() {
    // The screen lock is let go whenever the activity leaves the foreground. onResume takes it
    // again if the lyric view is still open.
    if (this.wakeLock != null) {
      this.wakeLock.release();
      this.wakeLock = null;
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (this.audioManager != null) {
      this.currentVolume = this.audioManager.getStreamVolume(3);
      if (this.volumeSeekBar != null)
        this.volumeSeekBar.setProgress(this.currentVolume);
    }
    // Visibility 0 means the lyric container is showing. Only then, and with the preference on, is
    // the lock taken again, using the same lazy creation as updateWakeLock.
    if ((this.lrcContainer.getVisibility() == 0) && (getSharedPreferences("highlight_when_open_lrc", Context.MODE_PRIVATE) != null)
        && (getSharedPreferences("highlight_when_open_lrc", Context.MODE_PRIVATE).getBoolean("is_highlight_when_open_lrc", false))) {
      if (this.powerManager == null)
        this.powerManager = ((PowerManager) getSystemService("power"));
      if ((this.wakeLock == null) && (this.powerManager != null))
        this.wakeLock = this.powerManager.newWakeLock(10, getClass().getName());
      if ((this.wakeLock != null) && (this.powerManager != null))
        this.wakeLock.acquire();
    }
    // A pending VIEW intent is handled only once the player service reports ready. Otherwise event
    // 28 triggers it later.
    if (this.playController.isServiceReady())
      handleViewIntent();
    updateControlButtons();
    // With nothing loaded in the player and an empty default list, the screen is cleared. If the
    // player has a song, the progress and buffering loops are restarted, since their messages may
    // have been cancelled while the screen was away.
    if (this.playController.getCurrentSong() == null) {
      LocalPlaylistManager playlistManager = LocalPlaylistManager.getInstance();
      int songCount;
      if (playlistManager.getSongs(LocalPlaylistManager.getDefaultList()) == null)
        songCount = 0;
      else
        songCount = playlistManager.getSongs(LocalPlaylistManager.getDefaultList()).size();
      if (songCount == 0) {
        this.currentSong = null;
        refreshSongInfo();
      }
    } else {
      sendProgressMessage(updateProgress());
      sendSecondaryProgressMessage(updateSecondaryProgress());
    }
    switch (this.playMode) {
    case 0:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_shuffle);
      break;
    case 1:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_repeat_one);
      break;
    case 2:
      this.playModeButton.setBackgroundResource(R.drawable.player_mode_in_order);
      break;
    default:
      break;
    }
    // guideView is looked up here, not in onCreate, and onGlobalLayout depends on it being set.
    this.guideView = findViewById(R.id.guide_view);
    this.guideView.setOnClickListener(new GuideClickListener(this));
    this.firstPlay = getSharedPreferences("SP_First_Player", Context.MODE_PRIVATE).getBoolean("SP_First_Player", true);
  }
}
