/*
 * Cache-cleaning options screen with three toggles. Any change on any of them only shows a short
 * toast with the new checked state; no value is stored. The title bar's back button gets a
 * listener that receives this activity, and onDestroy releases the title bar.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingCleanCacheActivity extends BaseActivity
  implements CompoundButton.OnCheckedChangeListener
{
  private TitleBarView titleBar;
  private ToggleButton autoCleanToggle;
  private ToggleButton cleanOnStartToggle;
  private ToggleButton cleanOnExitToggle;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_clean_cache_layout);
    this.titleBar = ((TitleBarView)findViewById(R.id.clean_cache_title));
    this.autoCleanToggle = ((ToggleButton)findViewById(R.id.clean_cache_auto_toggle));
    this.cleanOnStartToggle = ((ToggleButton)findViewById(R.id.clean_cache_on_start_toggle));
    this.cleanOnExitToggle = ((ToggleButton)findViewById(R.id.clean_cache_on_exit_toggle));
    this.titleBar.setTitle(R.string.setting_clean_cache_string);
    this.titleBar.setButtons(2);
    this.titleBar.setBackBtnOnClickListner(new CleanCacheBackListener(this));
    this.autoCleanToggle.setOnCheckedChangeListener(this);
    this.cleanOnStartToggle.setOnCheckedChangeListener(this);
    this.cleanOnExitToggle.setOnCheckedChangeListener(this);
  }

  protected void onDestroy()
  {
    if (this.titleBar != null)
    {
      this.titleBar.release();
      this.titleBar = null;
    }
    super.onDestroy();
  }
  
  /**
   * All three toggles land here without telling them apart. String.valueOf turns the state into
   * the text true or false, and 1000 is passed as ToastUtil's duration argument.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    buttonView.getId();
    ToastUtil.makeText(this, String.valueOf(isChecked), 1000).show();
  }
}
