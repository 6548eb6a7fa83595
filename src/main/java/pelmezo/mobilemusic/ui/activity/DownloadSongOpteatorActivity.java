/*
 * Shows an operations menu for one song received as the songInfo extra: set as ringtone, share,
 * add to a playlist, delete, order and cancel order. Each tap runs or launches its action and then
 * closes this screen, except delete, which hides the content and asks for confirmation in a
 * dialog. Order and cancel order first pass canOperate, which refuses with a toast when a user is
 * logged in but ResultChecker reports no calling line; the same condition switches the two
 * background icons in onCreate.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;

public class DownloadSongOpteatorActivity extends Activity implements OnClickListener {
    private Intent intent;
    private TextView singerView;
    private TextView titleView;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout ringLayout;
    private MessageDispatcher musicManager;
    private LinearLayout addToLayout;
    private LinearLayout orderLayout;
    private LinearLayout cancelOrderLayout;
    private ImageButton closeButton;
    ImageView bgIconFirst;
    ImageView bgIconSecond;
    Song song;
    Dialog confirmDialog;

    /**
     * Returns true when no user is logged in or a calling line is available; only a user without a
     * calling line gives false, after the toast.
     */
    private boolean canOperate() {
        boolean z = true;
        if (!(UserSession.currentUser == null || ResultChecker.isCallingLineAvailable())) {
            ToastUtil.makeText(this, getString(R.string.operation_not_support_for_nongd), Toast.LENGTH_LONG).show();
            z = false;
        }
        return z;
    }

    static void clearConfirmDialog(DownloadSongOpteatorActivity activity) {
        activity.confirmDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_song_menu);
        this.song = (Song) getIntent().getParcelableExtra("songInfo");
        this.ringLayout = (LinearLayout) findViewById(R.id.ringlayoutView);
        this.shareLayout = (LinearLayout) findViewById(R.id.sharelayoutView);
        this.addToLayout = (LinearLayout) findViewById(R.id.addtolayoutView);
        this.deleteLayout = (LinearLayout) findViewById(R.id.deletelayoutView);
        this.orderLayout = (LinearLayout) findViewById(R.id.orderlayoutView);
        this.cancelOrderLayout = (LinearLayout) findViewById(R.id.cancelOrderlayoutView);
        this.closeButton = (ImageButton) findViewById(R.id.imageButtonCloseView);
        this.bgIconFirst = (ImageView) findViewById(R.id.bg_icon_first);
        this.bgIconSecond = (ImageView) findViewById(R.id.background_icon_second);
        if (!(UserSession.currentUser == null || ResultChecker.isCallingLineAvailable())) {
            this.bgIconFirst.setBackgroundResource(R.drawable.order_line);
            this.bgIconSecond.setBackgroundResource(R.drawable.cacelorder_line);
        }
        this.singerView = (TextView) findViewById(R.id.textViewSingerMenu);
        this.titleView = (TextView) findViewById(R.id.textViewNameMenu);
        this.ringLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.addToLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
        this.orderLayout.setOnClickListener(this);
        this.cancelOrderLayout.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        if (this.song != null) {
            // A non-empty control value is replaced with "1111"; a null or empty one stays as it
            // is.
            if (this.song.control != null && !"".equals(this.song.control)) {
                this.song.control = "1111";
            }
            this.singerView.setText(this.song.singer);
            this.titleView.setText(this.song.title);
        }
        this.musicManager = MobileMusicApplication.getInstance().getPlayerManager();
    }

    @Override
    public void onClick(View view) {
        // The close button has no case of its own; like the other entries it reaches the finish
        // after the switch.
        switch (view.getId()) {
            case R.id.ringlayoutView:
                // Needs a non-null song, since url1 is read from it.
                ResultChecker.setRingtone(this, this.song.url1);
                break;
            case R.id.sharelayoutView:
                ResultChecker.shareSong(this, this.song);
                break;
            case R.id.addtolayoutView:
                // The islocalmusic flag makes AddToActivity leave out the first playlist.
                this.intent = new Intent(this, AddToActivity.class);
                this.intent.putExtra("songInfo", this.song);
                this.intent.putExtra("islocalmusic", true);
                startActivity(this.intent);
                break;
            case R.id.deletelayoutView:
                // Any earlier confirmation is dismissed first, so at most one is open.
                if (this.confirmDialog != null) {
                    this.confirmDialog.dismiss();
                    this.confirmDialog = null;
                }
                String string = getString(R.string.delete_confirm_from_album);
                // 16908290 is android.R.id.content
                ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                // The activity's own layout is hidden so only the confirmation dialog shows.
                viewGroup.getChildAt(0).setVisibility(View.INVISIBLE);
                this.confirmDialog = DialogUtil.showDialog(this, getString(R.string.par_Warning), string, true, new DeleteOkListener(this), getString(R.string.par_Delete), new DeleteCancelListener(this), getString(R.string.par_Cancel));
                break;
            case R.id.orderlayoutView:
                if (canOperate()) {
                    this.intent = new Intent(this, SongOperateOrderActivity.class);
                    this.intent.putExtra("songInfo", this.song);
                    // Flag 1 is sent from the order entry; the cancel-order entry below sends 3 to
                    // the same activity.
                    this.intent.putExtra("songOperateFlag", 1);
                    startActivity(this.intent);
                    break;
                }
                // When canOperate refuses, nothing is launched, yet the screen still closes after
                // the switch.
                break;
            case R.id.cancelOrderlayoutView:
                if (canOperate()) {
                    this.intent = new Intent(this, SongOperateOrderActivity.class);
                    this.intent.putExtra("songInfo", this.song);
                    this.intent.putExtra("songOperateFlag", 3);
                    startActivity(this.intent);
                    break;
                }
                break;
        }
        // The delete confirmation dialog keeps this screen open
        if (view.getId() != R.id.deletelayoutView) {
            finish();
        }
    }
}
