package pelmezo.mobilemusic.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener
{
  private TitleBarView titleBar;
  /**
   * Reused on each website tap; every tap builds a fresh Intent and overwrites the previous one.
   */
  private Intent intent;
  private TextView versionText;
  private TextView copyrightText;
  private Button websiteButton;
  private Button licenseButton;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_about_layout);
    this.titleBar = ((TitleBarView)findViewById(R.id.about_title));
    this.versionText = ((TextView)findViewById(R.id.about_version_text));
    this.copyrightText = ((TextView)findViewById(R.id.about_copyright_text));
    this.websiteButton = ((Button)findViewById(R.id.about_website_button));
    this.licenseButton = ((Button)findViewById(R.id.about_license_button));
    
    this.titleBar.setTitle(R.string.setting_about_string);
    this.titleBar.setButtons(2);
    this.titleBar.setBackBtnOnClickListner(new SettingAboutBackListener(this));
    
    this.versionText.setText(UserSession.versionName);
    this.copyrightText.setText(UserSession.copyrightText);
    // This activity is the click listener for the website button, and onClick's only case matches
    // that button's id.
    this.websiteButton.setOnClickListener(this);
    
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.about_website_button:
        this.intent = new Intent();
        // The action string is the value of Intent.ACTION_VIEW, so the system chooses an app able
        // to show the parsed address.
        this.intent.setAction("android.intent.action.VIEW");
        this.intent.setData(Uri.parse("http://www.music-portal.example"));
        startActivity(this.intent);
        break;
    }
  }
  
  protected void onDestroy()
  {
    // The null check means release runs at most once for this activity's title bar.
    if (this.titleBar != null)
    {
      this.titleBar.release();
      this.titleBar = null;
    }
    super.onDestroy();
  }
}
