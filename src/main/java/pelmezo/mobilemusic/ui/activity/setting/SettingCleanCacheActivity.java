package pelmezo.mobilemusic.ui.activity.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * Three cache-cleaning toggles. No state is loaded or saved here; each change only shows a toast.
 */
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
    setContentView(2130903105);
    this.titleBar = ((TitleBarView)findViewById(2131362237));
    this.autoCleanToggle = ((ToggleButton)findViewById(2131362240));
    this.cleanOnStartToggle = ((ToggleButton)findViewById(2131362243));
    this.cleanOnExitToggle = ((ToggleButton)findViewById(2131362246));
    this.titleBar.setTitle(2131165433);
    this.titleBar.setButtons(2);
    this.titleBar.setBackBtnOnClickListner(new CleanCacheBackListener(this));
    this.autoCleanToggle.setOnCheckedChangeListener(this);
    this.cleanOnStartToggle.setOnCheckedChangeListener(this);
    this.cleanOnExitToggle.setOnCheckedChangeListener(this);
  }

  /**
   * Releases the title bar once, then hands off to the base teardown.
   */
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
   * All three toggles share this handler, so the toast text is just "true" or "false", whichever
   * toggle changed.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    buttonView.getId();
    ToastUtil.makeText(this, String.valueOf(isChecked), 1000).show();
  }
}
