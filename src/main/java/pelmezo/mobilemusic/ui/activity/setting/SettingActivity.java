/*
 * Main settings screen: its toggles for network use, messages, earphone pause and lyric
 * highlighting are loaded from SharedPreferences or SettingsDb in onResume and written back as
 * soon as they change. Tappable rows open sub-screens, show confirm dialogs for cache cleaning and
 * logout, or send an update-check request. onCreate subscribes to the session manager for five
 * response codes and onDestroy unsubscribes the same five; onHttpResponse acts only on the reply
 * whose id matches pendingRequest. finish always reports an OK result to the caller.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.Toast;
import android.content.Context;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingActivity extends BaseActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, HttpResponseListener
{
  private TitleBarView titleBar;
  private RelativeLayout voiceQualityLayout;
  private RelativeLayout flowControlLayout;
  private RelativeLayout shareLayout;
  private RelativeLayout cleanCacheLayout;
  private RelativeLayout timingLayout;
  private RelativeLayout cancelAccountLayout;
  private RelativeLayout aboutLayout;
  private RelativeLayout feedbackLayout;
  LinearLayout logoutLayout;
  private ToggleButton cellularPlayToggle;
  private ToggleButton cellularDownloadToggle;
  private ToggleButton wlanPlayToggle;
  private ToggleButton wlanDownloadToggle;
  private ToggleButton receiveMessageToggle;
  private ToggleButton earphonePauseToggle;
  private ToggleButton highlightLrcToggle;
  /**
   * Each preference-backed flag lives in its own private preferences file holding one boolean key;
   * all five files are opened in onCreate.
   */
  private SharedPreferences wlanPlayPrefs;
  private SharedPreferences wlanDownloadPrefs;
  private SharedPreferences earphonePrefs;
  private SharedPreferences lrcPrefs;
  private SharedPreferences messagePrefs;
  /**
   * Cached copies of the flags, refreshed in onResume; onCheckedChanged writes straight to the
   * preferences instead of updating these.
   */
  private boolean isJustUseWlanDownload;
  private boolean isJustUseWlanPlay;
  private boolean isReceiveMessage;
  private boolean isPauseWhenExtractEarphone;
  /**
   * Set only by onClick cases that open another screen, then started and cleared at the end of
   * onClick so no target carries over to the next click.
   */
  private Intent pendingIntent;
  Dialog confirmDialog;
  Dialog logoutDialog;
  /**
   * Holds whichever dialog onClick stored last, the logout confirm dialog or the update-check
   * loading dialog; onHttpResponse dismisses whatever it holds.
   */
  Dialog loadingDialog;
  RequestSender requestSender = null;
  private AppComponent httpManager = null;
  /**
   * Handle returned by the last send; its request id is how onHttpResponse tells this screen's
   * reply from other replies delivered on the same codes.
   */
  HttpResponse2 pendingRequest = null;

  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_layout);
    this.messagePrefs = getSharedPreferences("receive_message", Context.MODE_PRIVATE);
    this.wlanPlayPrefs = getSharedPreferences("just_use_wlan_play", Context.MODE_PRIVATE);
    
    this.earphonePrefs = getSharedPreferences("pause_when_extract_earphone", Context.MODE_PRIVATE);
    this.lrcPrefs = getSharedPreferences("highlight_when_open_lrc", Context.MODE_PRIVATE);
    this.wlanDownloadPrefs = getSharedPreferences("just_use_wlan_download", Context.MODE_PRIVATE);
    

    this.titleBar = ((TitleBarView)findViewById(R.id.setting_title));
    this.voiceQualityLayout = ((RelativeLayout)findViewById(R.id.setting_voice_quality_layout));
    this.flowControlLayout = ((RelativeLayout)findViewById(R.id.setting_flow_control_layout));
    this.shareLayout = ((RelativeLayout)findViewById(R.id.setting_share_layout));
    this.cleanCacheLayout = ((RelativeLayout)findViewById(R.id.setting_clean_cache_layout));
    this.timingLayout = ((RelativeLayout)findViewById(R.id.setting_timing_layout));
    // The field named cancelAccountLayout is bound to the check-update row, so its clicks reach
    // the setting_check_update_layout case in onClick.
    this.cancelAccountLayout = ((RelativeLayout)findViewById(R.id.setting_check_update_layout));
    this.aboutLayout = ((RelativeLayout)findViewById(R.id.setting_about_layout));
    this.feedbackLayout = ((RelativeLayout)findViewById(R.id.setting_feedback_layout));
    this.cellularPlayToggle = ((ToggleButton)findViewById(R.id.setting_cellular_play_toggle));
    this.cellularDownloadToggle = ((ToggleButton)findViewById(R.id.setting_cellular_download_toggle));
    this.wlanPlayToggle = ((ToggleButton)findViewById(R.id.setting_wlan_play_toggle));
    this.wlanDownloadToggle = ((ToggleButton)findViewById(R.id.setting_wlan_download_toggle));
    this.receiveMessageToggle = ((ToggleButton)findViewById(R.id.setting_receive_message_toggle));
    this.earphonePauseToggle = ((ToggleButton)findViewById(R.id.setting_earphone_pause_toggle));
    this.highlightLrcToggle = ((ToggleButton)findViewById(R.id.setting_highlight_lrc_toggle));
    this.logoutLayout = ((LinearLayout)findViewById(R.id.setting_logout_layout));
    
    this.titleBar.setTitle(R.string.setting_string);
    this.titleBar.setButtons(2);
    this.titleBar.setBackBtnOnClickListner(new SettingBackListener(this));
    
    this.voiceQualityLayout.setOnClickListener(this);
    this.flowControlLayout.setOnClickListener(this);
    this.shareLayout.setOnClickListener(this);
    this.cleanCacheLayout.setOnClickListener(this);
    this.timingLayout.setOnClickListener(this);
    this.cancelAccountLayout.setOnClickListener(this);
    this.aboutLayout.setOnClickListener(this);
    this.feedbackLayout.setOnClickListener(this);
    this.logoutLayout.setOnClickListener(this);
    
    // Listeners are attached here, before onResume sets the toggle states, so each of those
    // setChecked calls also runs onCheckedChanged whenever the stored value differs from the
    // toggle's current state; the handler then writes the same value back.
    this.cellularPlayToggle.setOnCheckedChangeListener(this);
    this.cellularDownloadToggle.setOnCheckedChangeListener(this);
    this.wlanPlayToggle.setOnCheckedChangeListener(this);
    this.wlanDownloadToggle.setOnCheckedChangeListener(this);
    this.receiveMessageToggle.setOnCheckedChangeListener(this);
    this.highlightLrcToggle.setOnCheckedChangeListener(this);
    this.earphonePauseToggle.setOnCheckedChangeListener(this);
    
    // Registers for the five message codes that onHttpResponse switches on; onDestroy removes
    // exactly these five, so any code added here needs a matching removal.
    this.httpManager = MobileMusicApplication.getInstance().getSessionManager();
    this.httpManager.addListener(3003, this);
    this.httpManager.addListener(3005, this);
    this.httpManager.addListener(3004, this);
    this.httpManager.addListener(3006, this);
    this.httpManager.addListener(3010, this);
  }
  
  /**
   * Reloads every toggle each time the screen comes to the foreground, so values changed while it
   * was paused show up. The logout row is visible only while UserSession holds a current user.
   */
  protected void onResume()
  {
    super.onResume();
    
    if (UserSession.currentUser != null)
      this.logoutLayout.setVisibility(View.VISIBLE);
    else
      this.logoutLayout.setVisibility(View.GONE);
    this.isJustUseWlanPlay = this.wlanPlayPrefs.getBoolean("is_just_use_wlan_play", false);
    this.isJustUseWlanDownload = this.wlanDownloadPrefs.getBoolean("is_just_use_wlan_download", false);
    // Receiving messages defaults to on; the other preference-backed flags default to off when
    // they were never saved.
    this.isReceiveMessage = this.messagePrefs.getBoolean("is_receive_message", true);
    this.isPauseWhenExtractEarphone = this.earphonePrefs.getBoolean("is_pause_when_extract_earphone", false);
    // The two cellular toggles are backed by SettingsDb rather than SharedPreferences.
    this.cellularPlayToggle.setChecked(SettingsDb.isCellularPlayEnabled());
    this.cellularDownloadToggle.setChecked(SettingsDb.isCellularDownloadEnabled());
    this.wlanPlayToggle.setChecked(this.isJustUseWlanPlay);
    this.wlanDownloadToggle.setChecked(this.isJustUseWlanDownload);
    this.receiveMessageToggle.setChecked(this.isReceiveMessage);
  
    this.highlightLrcToggle.setChecked(this.lrcPrefs.getBoolean("is_highlight_when_open_lrc", false));
    this.earphonePauseToggle.setChecked(this.isPauseWhenExtractEarphone);
  }

  /**
   * Persists each toggle as soon as it changes. The setChecked call on the same button matches its
   * current state, so it does not fire this handler again. Preference writes use commit, which
   * saves synchronously before returning.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    case R.id.setting_cellular_play_toggle:
      this.cellularPlayToggle.setChecked(isChecked);
      SettingsDb.setCellularPlayEnabled(isChecked);
      // The player is notified only after SettingsDb already holds the new value.
      this.httpManager.getPlayer().networkChanged();
      break;
    case R.id.setting_cellular_download_toggle:
      this.cellularDownloadToggle.setChecked(isChecked);
      SettingsDb.setCellularDownloadEnabled(isChecked);
      break;
    case R.id.setting_wlan_download_toggle:
      this.wlanDownloadToggle.setChecked(isChecked);
      this.wlanDownloadPrefs.edit().putBoolean("is_just_use_wlan_download", isChecked).commit();
      break;
    case R.id.setting_wlan_play_toggle:
      MusicPlayer player = this.httpManager.getPlayer();
      // The player is restricted only when WLAN-only play is on while on network type 1000 or 1001
      if ((NetworkUtil.getNetworkType() == 1000) || (NetworkUtil.getNetworkType() == 1001))
      {
        if (isChecked)
          player.setNetworkRestricted(true);
        else
          player.setNetworkRestricted(false);
      }
      else
        player.setNetworkRestricted(false);
      // The restriction above applies to the current network right away; the saved flag is what
      // onResume reloads later.
      this.wlanPlayToggle.setChecked(isChecked);
      this.wlanPlayPrefs.edit().putBoolean("is_just_use_wlan_play", isChecked).commit();
      break;
    case R.id.setting_receive_message_toggle:
      this.receiveMessageToggle.setChecked(isChecked);
      this.messagePrefs.edit().putBoolean("is_receive_message", isChecked).commit();
      break;
    case R.id.setting_earphone_pause_toggle:
        this.earphonePauseToggle.setChecked(isChecked);
        this.earphonePrefs.edit().putBoolean("is_pause_when_extract_earphone", isChecked).commit();
        break;
    case R.id.setting_highlight_lrc_toggle:
        this.highlightLrcToggle.setChecked(isChecked);
        this.lrcPrefs.edit().putBoolean("is_highlight_when_open_lrc", isChecked).commit();
        break;

    }
      
  }

  
  /**
   * Rows that open a screen only set pendingIntent, and the shared tail launches it; the
   * clean-cache, logout and check-update cases leave it null and start nothing. The default case
   * comes first but matches only ids not listed.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      break;
    case R.id.setting_voice_quality_layout:
      this.pendingIntent = new Intent(this, SettingVoiceQualityChoiceActivity.class);
      break;
    case R.id.setting_flow_control_layout:
      this.pendingIntent = new Intent(this, SettingFlowControlActivity.class);
      break;
    case R.id.setting_share_layout:
      this.pendingIntent = new Intent(this, SettingShareActivity.class);
      break;
    case R.id.setting_clean_cache_layout:
      // No cache is touched here; this only shows the confirm dialog, and both its confirm and
      // cancel listeners receive this activity.
      this.confirmDialog = DialogUtil.showConfirmDialog(this, getResources().getString(R.string.title_information_common), getResources().getString(R.string.setting_clean_cache_comfirm_string), true, new CleanCacheConfirmListener(this), null, new CleanCacheCancelListener(this), null);
      break;
    case R.id.setting_timing_layout:
      this.pendingIntent = new Intent(this, SettingTimingActivity.class);
      break;
    case R.id.setting_feedback_layout:
      this.pendingIntent = new Intent(this, SettingFeedBackActivity.class);
      break;
    case R.id.setting_about_layout:
      this.pendingIntent = new Intent(this, SettingAboutActivity.class);
      break;
    case R.id.setting_logout_layout:
       // The logout confirm dialog is stored in loadingDialog, the same field the update-check
       // case uses.
       this.loadingDialog = DialogUtil.showConfirmDialog(this,getString(R.string.title_information_common),getString(R.string.setting_logout_string_comfir),true,new LogoutConfirmListener(this),null,new LogoutCancelListener(this),null);  
      break;
    case R.id.setting_check_update_layout:
      // When NetworkUtil reports type 999, the row shows a toast and returns before any request is
      // built or sent.
      if (NetworkUtil.getNetworkType() == 999)
      {
        ToastUtil.makeText(this, getResources().getText(R.string.online_music_can_no_play), Toast.LENGTH_LONG).show();
        return;
      }
      
      UserSession.needRelogin = false;
      this.requestSender = MobileMusicApplication.getInstance().getSessionManager().getRequestSender();
      HttpRequest request = HttpRequestFactory.create(5003);
      // The handle is kept so onHttpResponse can match the reply by request id; the loading dialog
      // is shown only after the send call returns.
      this.pendingRequest = this.requestSender.send(request);
       loadingDialog =  DialogUtil.showLoadingDialog(this, getResources().getString(R.string.global_check_update_string), new LoadingDialogListener(this));
      break;
    }
    // Shared tail for every case that did not return early: start the chosen screen if one was
    // set, then clear the field.
    if (this.pendingIntent != null)
      startActivity(this.pendingIntent);
    this.pendingIntent = null;
  }
  
  /**
   * -1 equals Activity.RESULT_OK, so the caller gets an OK result whenever this screen closes
   * through finish.
   */
  public void finish()
  {
    setResult(-1);
    super.finish();
  }
  
  /**
   * Removes the five codes registered in onCreate so the session manager stops delivering replies
   * to this destroyed activity.
   */
  protected void onDestroy()
  {
    if (this.titleBar != null)
    {
      this.titleBar.release();
      this.titleBar = null;
    }
    this.httpManager.removeListener(3003, this);
    this.httpManager.removeListener(3005, this);
    this.httpManager.removeListener(3004, this);
    this.httpManager.removeListener(3006, this);
    this.httpManager.removeListener(3010, this);
    super.onDestroy();
  }

  /**
   * Drops null replies, replies that arrive before anything was sent, and replies whose id differs
   * from pendingRequest, so requests made by other screens on the same codes pass by. A matching
   * reply first dismisses and clears loadingDialog.
   */
  @Override
  public final void onHttpResponse(Message msg)
  {
    HttpResponse2 response = (HttpResponse2)msg.obj;
    if ((null == response) || (null == this.pendingRequest) || (response.getRequestId() != this.pendingRequest.getRequestId()))
      return;
    if (null != this.loadingDialog)
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
    // A matching reply to the update-check request (code 5003) stops here, right after the dialog
    // is dismissed, so the switch below only sees matching replies with other request codes.
    if(response.getRequest().getCode()==5003)
    {
    	return;
    }
    
    // Codes 3010, 3004 and 3006 each show NetworkUtil's error dialog for that code; 3005 has no
    // case, and 3003 acts only for request code 5003.
    switch (msg.what)
    {
    case 3010:
      NetworkUtil.showErrorDialog(this, 3010);
      break;
    case 3003:
      if(response.getRequest()!=null)
      {
      switch(response.getRequest().getCode())
      {
      case 5003:
    	  if(this.loadingDialog!=null&&this.loadingDialog.isShowing())
    	  {
    		  this.loadingDialog.dismiss();
    	  }
        break;
      }
      }
      break;
    case 3004:
      NetworkUtil.showErrorDialog(this, 3004);
      break;
    case 3006:
      NetworkUtil.showErrorDialog(this, 3006);
      break;
    }
  }
  
}
