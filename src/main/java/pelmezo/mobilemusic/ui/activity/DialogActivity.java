/*
 * Sets up a single layout whose sections and buttons are shown, hidden and relabelled in onCreate
 * according to the requested type, and assigns each button's click handler per type. Type 2 also
 * blocks the back key, so its own buttons are the way out. openUpdateUrl opens updateInfo's link,
 * trying the stock browser first and then any app that handles the view action.
 */
package pelmezo.mobilemusic.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.UpdateInfoBean;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.util.ExtraKeys;

/**
 * One screen for several update and notice dialogs, chosen by the TYPE_EXTRA extra. Each type
 * shows its own set of layouts and buttons.
 */
public class DialogActivity extends BaseActivity {
    /**
     * Read from BEAN_EXTRA; it supplies the text shown for the update types and the link that
     * openUpdateUrl opens.
     */
    UpdateInfoBean updateInfo;
    CheckBox agreeCheckBox;
    private Button confirmButton;
    /**
     * Stays -1 until onCreate reads TYPE_EXTRA; onBackPressed checks it.
     */
    private int dialogType;
    private Button secondaryButton;
    private TextView contentView2;
    private TextView titleView;
    private Intent launchIntent;
    private Button primaryButton;
    private LinearLayout layoutNoCheck;
    private LinearLayout layoutSingle;
    private LinearLayout layoutUpdate;
    private LinearLayout layoutCheckBox;
    private TextView tipView;

    public DialogActivity() {
        this.launchIntent = null;
        this.dialogType = -1;
        this.titleView = null;
        this.contentView2 = null;
        this.confirmButton = null;
        this.secondaryButton = null;
        this.primaryButton = null;
        this.agreeCheckBox = null;
        this.layoutNoCheck = null;
        this.layoutSingle = null;
        this.layoutUpdate = null;
        this.layoutCheckBox = null;
    }

    static void openUpdateUrl(DialogActivity activity) {
        // Needs updateInfo to be set; both intents carry the new-task flag.
        String updateurl = activity.updateInfo.updateurl;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(updateurl);
        intent.setData(uri);
        // Prefer the stock browser; fall back to any app that can open the link
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The fallback names no component, so the system picks any activity that handles VIEW
            // for this link; if none exists, this second startActivity throws out of the method.
            Intent fallbackIntent = new Intent();
            fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fallbackIntent.setAction("android.intent.action.VIEW");
            fallbackIntent.setData(uri);
            activity.startActivity(fallbackIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for type 2, so that dialog is left through its two buttons.
        if (this.dialogType != 2) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_versionupdate);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.contentView2 = (TextView) findViewById(R.id.dialogcontent);
        // Lets long update text scroll inside the text view.
        this.contentView2.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.confirmButton = (Button) findViewById(R.id.okbutton);
        this.secondaryButton = (Button) findViewById(R.id.negtivebutton);
        this.primaryButton = (Button) findViewById(R.id.posetivebutton);
        this.layoutNoCheck = (LinearLayout) findViewById(R.id.okLayout);
        this.layoutSingle = (LinearLayout) findViewById(R.id.AlertLayout);
        this.layoutUpdate = (LinearLayout) findViewById(R.id.VersionUpdate);
        this.layoutCheckBox = (LinearLayout) findViewById(R.id.agreementLayout);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.selectBox);
        this.tipView = (TextView) findViewById(R.id.agreementtip);
        // The default checkbox listener; type 999 replaces it below.
        this.agreeCheckBox.setOnClickListener(new CheckBoxListener(this));
        this.launchIntent = getIntent();
        // A missing extra gives 0, the no-network message, not the -1 set in the constructor.
        // Types -1, 1, 2 and 5 read updateInfo.updateinfo, so they need the BEAN_EXTRA extra; 0
        // and 3 do not.
        this.dialogType = this.launchIntent.getIntExtra(ExtraKeys.TYPE_EXTRA, 0);
        this.updateInfo = (UpdateInfoBean) this.launchIntent.getParcelableExtra(ExtraKeys.BEAN_EXTRA);
        switch (this.dialogType) {
            // Hides the update, no-check and checkbox sections and the line5 divider, leaving the
            // update text and the confirm button, which gets DismissListener.
            case -1:
                this.layoutUpdate.setVisibility(View.GONE);
                this.layoutNoCheck.setVisibility(View.GONE);
                this.layoutCheckBox.setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                this.contentView2.setText(this.updateInfo.updateinfo);
                this.confirmButton.setOnClickListener(new DismissListener(this));
                return;
            // Same sections hidden as for -1, but with the fixed no-network text, so no update
            // bean is read, and CloseListener on the confirm button.
            case 0:
                this.layoutUpdate.setVisibility(View.GONE);
                this.layoutNoCheck.setVisibility(View.GONE);
                this.layoutCheckBox.setVisibility(View.GONE);
                findViewById(R.id.line5).setVisibility(View.GONE);
                this.contentView2.setText(R.string.updateNoNetworkMsg);
                this.confirmButton.setOnClickListener(new CloseListener(this));
                return;
            // The agreement checkbox section appears only when UserSession.agreementRequired is
            // set; the primary button shows the forceIgnore label and the secondary button gets
            // LaterListener.
            case 1:
                if (UserSession.agreementRequired) {
                    this.layoutCheckBox.setVisibility(View.VISIBLE);
                }
                this.layoutSingle.setVisibility(View.GONE);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.primaryButton.setText(R.string.forceIgnore);
                this.contentView2.setText(this.updateInfo.updateinfo);
                this.primaryButton.setOnClickListener(new UpdateNowListener(this));
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setOnClickListener(new LaterListener(this));
                return;
            // The primary button is relabelled forceUpdate and the secondary relabelled as exit,
            // each with its own listener.
            case 2:
                this.layoutCheckBox.setVisibility(View.GONE);
                this.layoutSingle.setVisibility(View.GONE);
                this.primaryButton.setText(R.string.forceUpdate);
                this.contentView2.setText(this.updateInfo.updateinfo);
                this.primaryButton.setOnClickListener(new ForceUpdateListener(this));
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setText(R.string.par_MenuExit);
                this.secondaryButton.setOnClickListener(new ExitAppListener(this));
                return;
            // Shows a warning title with the downloadNoNetwork text and reads no update bean; the
            // confirm button gets RetryListener.
            case 3:
                this.layoutNoCheck.setVisibility(View.GONE);
                this.titleView.setText(R.string.par_Warning);
                this.contentView2.setText(R.string.downloadNoNetwork);
                this.confirmButton.setOnClickListener(new RetryListener(this));
                return;
            // Like type 1, except that the checkbox section is hidden whatever agreementRequired
            // says.
            case 5:
                this.layoutCheckBox.setVisibility(View.GONE);
                this.layoutSingle.setVisibility(View.GONE);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.primaryButton.setText(R.string.forceIgnore);
                this.contentView2.setText(this.updateInfo.updateinfo);
                this.primaryButton.setOnClickListener(new ConfirmUpdateListener(this));
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setOnClickListener(new CancelUpdateListener(this));
                return;
            // Hides the content text and shows the agreement tip in its place, swapping the
            // checkbox listener for ToggleAgreeListener.
            case 999:
                this.layoutNoCheck.setVisibility(View.GONE);
                this.titleView.setText(R.string.par_Warning);
                this.contentView2.setVisibility(View.GONE);
                this.layoutCheckBox.setVisibility(View.GONE);
                this.tipView.setText(R.string.agreementhint1);
                this.tipView.setVisibility(View.VISIBLE);
                this.agreeCheckBox.setOnClickListener(new ToggleAgreeListener(this));
                this.confirmButton.setOnClickListener(new AgreeConfirmListener(this));
                return;
            // Any other type, 4 included, keeps the layout as inflated, and no button gets a
            // listener.
            default:
                return;
        }
    }
}
