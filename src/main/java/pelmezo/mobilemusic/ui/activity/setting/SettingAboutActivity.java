package pelmezo.mobilemusic.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener
{
  private TitleBarView titleBar;
  private Intent intent;
  private TextView versionText;
  private TextView copyrightText;
  private Button websiteButton;
  private Button licenseButton;
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903104);
    this.titleBar = ((TitleBarView)findViewById(2131362226));
    this.versionText = ((TextView)findViewById(2131362228));
    this.copyrightText = ((TextView)findViewById(2131362229));
    this.websiteButton = ((Button)findViewById(2131362232));
    this.licenseButton = ((Button)findViewById(2131362231));
    
    this.titleBar.setTitle(2131165441);
    this.titleBar.setButtons(2);
    this.titleBar.setBackBtnOnClickListner(new SettingAboutBackListener(this));
    
    this.versionText.setText(UserSession.versionName);
    this.copyrightText.setText(UserSession.copyrightText);
    this.websiteButton.setOnClickListener(this);
    
  }
  
  /**
   * Only the website button is registered with this listener, so any other id falls through the
   * switch and does nothing.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case 2131362232:
        this.intent = new Intent();
        this.intent.setAction("android.intent.action.VIEW");
        this.intent.setData(Uri.parse("http://www.music-portal.example"));
        startActivity(this.intent);
        break;
    }
  }
  
  /**
   * The title bar is released before the base teardown, and nulling it makes a repeated call skip
   * the release.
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
}
