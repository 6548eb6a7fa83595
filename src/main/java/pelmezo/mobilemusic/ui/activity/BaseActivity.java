/*
 * Base for the app's screens: it drops the window title, prepares an image loader and caching
 * display options for subclasses, and registers with the session manager for message 22, on which
 * it closes the activity; onDestroy removes that registration. Once enableMenu has been called,
 * the menu key toggles a LoadingDialog popup over the content view, and the back key closes that
 * popup before any normal back handling.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.view.LoadingDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity implements EventListener {
    /**
     * Off by default; only enableMenu turns it on, and nothing here turns it off again.
     */
    private boolean menuEnabled;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;
    private LoadingDialog menuPopup;
    private View contentView;

    public BaseActivity() {
        this.contentView = null;
        this.menuEnabled = false;
    }

    public final void enableMenu() {
        this.menuEnabled = true;
    }

    @Override
    public void onMessageReceived(Message message) {
        switch (message.what) {
            case 22:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before any setContentView,
        // so subclasses call super.onCreate before setting their layout.
        requestWindowFeature(1);
        if (this.imageLoader == null) {
            this.imageLoader = ImageLoader.getInstance();
        }
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        MobileMusicApplication.getInstance().getSessionManager().addListener(22, this);
    }

    @Override
    protected void onDestroy() {
        MobileMusicApplication.getInstance().getSessionManager().removeListener(22, this);
        this.imageLoader = null;
        this.displayOptions = null;
        if (this.menuPopup != null && this.menuPopup.getDialog() != null && this.menuPopup.getDialog().isShowing()) {
            this.menuPopup.dismiss();
        }
        this.menuPopup = null;
        // super.onDestroy runs last, after the listener removal and the popup dismissal.
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // 82 is the menu key: toggles the menu popup when enabled
        if (keyEvent.getKeyCode() == 82 && this.menuEnabled) {
            if (!(this.menuPopup == null || this.menuPopup.getDialog() == null || !this.menuPopup.getDialog().isShowing())) {
                this.menuPopup.dismiss();
                this.menuPopup = null;
                return true;
            }
            // 16908290 is android.R.id.content
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the subclass's layout root, and it is passed
            // to the popup.
            this.contentView = viewGroup.getChildAt(0);
            this.menuPopup = new LoadingDialog(this.contentView, (Activity) this);
            this.menuPopup.show();
            return true;
        } else if (keyEvent.getKeyCode() != 4 || this.menuPopup == null || this.menuPopup.getDialog() == null || !this.menuPopup.getDialog().isShowing()) {
            return super.onKeyUp(i, keyEvent);
        } else {
            this.menuPopup.dismiss();
            this.menuPopup = null;
            return true;
        }
    }
}
