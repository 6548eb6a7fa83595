/*
 * Pops up an action menu for one song taken from the "songInfo" extra. onCreate uses intent flags
 * to pick which rows show. It reads the song's four-character control string to hide the
 * operations row or swap icons to disabled drawables. onClick first checks the network, then
 * checks the same control string through hasControlPermission. It then starts another activity,
 * returns a result or posts a share message, and finishes. A refused permission shows a toast and
 * leaves the menu open. The isNetworkAllowed login check applies only to the two order actions
 * that start SongOperateOrderActivity.
 */
package pelmezo.mobilemusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.MusicType;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.dispatch.MessageDispatcher;
import pelmezo.mobilemusic.player.MusicPlayer;
import pelmezo.mobilemusic.playlist.LocalPlaylistManager;
import pelmezo.mobilemusic.ui.activity.order.SongOperateOrderActivity;
import pelmezo.mobilemusic.util.ExtraKeys;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.wxapi.WXEntryActivity;

import java.util.List;

public class SongOpteatorActivity extends Activity implements OnClickListener {
	private LinearLayout shareLayout, addToLayout, collectLayout, deleteLayout,
			orderLayout, orderSecondLayout, orderThirdLayout, wxShareLayout,
			operationsLayout;
	private ImageButton cancelButton;

	private Song song;

	private Intent addToIntent;

	// 分享模式
	private boolean isShareMode = false;

	// 是否显示收藏按钮，默认是显示的
	private boolean showCollectLayout = true;

	// 默认不显示删除按钮
	private boolean showDeleteLayout = false;

	// 歌手，歌名
	private TextView singerView, titleView;

	// 订购，分享，删除，收藏的图标
	private ImageView orderIcon, shareIcon, deleteIcon, collectIcon;

	// 消息Handler
	private MessageDispatcher messageHandler;

	/**
	 * 验证登录的有效性
	 * 
	 * @return true有效，false无效
	 */
	private boolean isNetworkAllowed() {
		// Defaults to allowed, so with no current user this always returns true.
		boolean flag = true;

		// Refuses only when a user is set but ResultChecker reports the login invalid. The
		// explaining toast is shown here, so callers just skip the action.
		if (UserSession.currentUser != null && !ResultChecker.isLoginValid()) {
			ToastUtil.makeText(this, getString(R.string.string_function_just_china_mobile), Toast.LENGTH_LONG)
					.show();
			flag = false;
		}

		return flag;
	}

	/**
	 * 验证按钮的权限
	 * 
	 * @param index
	 *            按钮索引
	 * @return 权限值
	 */
	private boolean hasControlPermission(int index) {
		boolean flag = true;
		if (song != null) {
			String control = song.control;
			// Maps action index to control characters. Index 0 needs char 1; index 1 needs char 2
			// or 3; index 2 needs any of chars 1 to 3; index 3 needs char 0. With "0100", indexes
			// 0 and 2 pass and indexes 1 and 3 fail. A null song, a control of any other length,
			// or an unknown index returns false.
			if (control != null && control.length() == 4) {
				switch (index) {
				case 0:
					if (control.charAt(1) == '1') {
						flag = true;
					} else {
						flag = false;
					}
					break;
				case 1:
					if (control.charAt(2) == '1' || control.charAt(3) == '1') {
						flag = true;
					} else {
						flag = false;
					}
					break;
				case 2:
					if (control.charAt(1) == '1' || control.charAt(2) == '1'
							|| control.charAt(3) == '1') {
						flag = true;
					} else {
						flag = false;
					}
					break;
				case 3:
					if (control.charAt(0) == '1') {
						flag = true;
					} else {
						flag = false;
					}
					break;
				default:
					flag = false;
					break;
				}
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		// 如果无网络，并且歌曲为在线歌曲，弹出无网络提示
		if ((view.getId() != R.id.music_opteator_add_to)
				&& (view.getId() != R.id.music_opteator_delete)
				&& (view.getId() != R.id.cancel)
				&& NetworkUtil.getNetworkType() == 999
				&& song.mMusicType == MusicType.ONLINEMUSIC.ordinal()) {
			// Add-to, delete and cancel are exempt from this check. The toast uses the application
			// context and string, and the menu then closes.
			ToastUtil.makeText(MobileMusicApplication.getInstance()
					.getApplicationContext(),
					MobileMusicApplication.getInstance().getString(
							R.string.online_music_can_no_play), Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		switch (view.getId()) {
		case R.id.music_opteator_collect:
			// 添加到播放列表
			if (hasControlPermission(3)) {
				MusicPlayer player = MobileMusicApplication.getInstance()
						.getSessionManager().getPlayer();
				List dataList = player.getPlayList();
				// Both branches add the song to the default local list. Only when the player's
				// list is empty is the song also played at once.
				if (dataList != null && dataList.size() > 0) {
					LocalPlaylistManager.getInstance().addSong(
							LocalPlaylistManager.getInstance()
									.getDefaultList(), song);
				} else {
					LocalPlaylistManager.getInstance().addSong(
							LocalPlaylistManager.getInstance()
									.getDefaultList(), song);
					player.play(song);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.song_business_play_later),
						Toast.LENGTH_SHORT).show();
				// Returning here skips the finish call at the end, so the menu stays open after
				// the refusal toast.
				return;
			}
			break;
		case R.id.music_opteator_add_to:
			addToIntent = new Intent(this, AddToActivity.class);
			// Add-to passes the song on with no permission check.
			addToIntent.putExtra("songInfo", song);
			startActivity(addToIntent);
			break;
		case R.id.music_opteator_delete:
			// Nothing is removed here. The song goes back as a RESULT_OK result tagged
			// "fromdelete", set before the finish call below so the starting activity receives it.
			Intent returnData = new Intent();
			returnData.putExtra("songInfo", song);
			returnData.putExtra("onlineTag", "fromdelete");
			setResult(RESULT_OK, returnData);
			break;
		case R.id.music_opteator_order:
			if (hasControlPermission(0)) {
				// If the login check fails, its toast is shown and the menu still closes through
				// the finish at the end.
				if (isNetworkAllowed()) {
					Intent it = new Intent(this, SongOperateOrderActivity.class);
					it.putExtra("songInfo", song);
					it.putExtra("songOperateFlag", 1);
					startActivity(it);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.song_business_policy_no_ring),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.order_second:
			if (hasControlPermission(1)) {
				// Download uses index 1 and skips the login check, unlike the two order paths.
				Intent it = new Intent(this, SongDownloadChooseTypeActivity.class);
				it.putExtra("songInfo", song);
				it.putExtra("songOperateFlag", 2);
				startActivity(it);
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.song_business_policy_no_download),
						Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		case R.id.order_third:
			if (hasControlPermission(2)) {
				if (isNetworkAllowed()) {
					Intent it = new Intent(this, SongOperateOrderActivity.class);
					it.putExtra("songInfo", song);
					it.putExtra("songOperateFlag", 3);
					startActivity(it);
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.song_business_policy_no_send),
						Toast.LENGTH_SHORT).show();
				return;
			}

			break;
		case R.id.music_opteator_share:
			// Sharing posts message 4002 with the song to the dispatcher taken from
			// getPlayerManager in onCreate.
			messageHandler
					.sendMessage(messageHandler.obtainMessage(
							4002, song));
			break;
		case R.id.music_opteator_share_wx:
			Intent intent = new Intent(this, WXEntryActivity.class);
			intent.putExtra("songInfo", song);
			startActivity(intent);
			break;
		case R.id.cancel:
			// Cancel only falls through to finish.
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_operate_layout);
		// The song may be null. Then the operations row is hidden, the text views stay unset, and
		// every permission check returns false.
		song = getIntent().getParcelableExtra("songInfo");
		isShareMode = getIntent().getBooleanExtra(ExtraKeys.EXTRA_SHARE_MODE, false);
		showCollectLayout = getIntent().getBooleanExtra(ExtraKeys.EXTRA_SHOW_COLLECT, true);
		showDeleteLayout = getIntent().getBooleanExtra(ExtraKeys.EXTRA_SHOW_DELETE, false);
		operationsLayout = (LinearLayout) findViewById(R.id.music_opteator_operations);
		shareLayout = (LinearLayout) findViewById(R.id.music_opteator_share);
		addToLayout = (LinearLayout) findViewById(R.id.music_opteator_add_to);
		collectLayout = (LinearLayout) findViewById(R.id.music_opteator_collect);
		deleteLayout = (LinearLayout) findViewById(R.id.music_opteator_delete);
		orderLayout = (LinearLayout) findViewById(R.id.music_opteator_order);
		orderSecondLayout = (LinearLayout) findViewById(R.id.order_second);
		orderThirdLayout = (LinearLayout) findViewById(R.id.order_third);
		wxShareLayout = (LinearLayout) findViewById(R.id.music_opteator_share_wx);
		cancelButton = (ImageButton) findViewById(R.id.cancel);
		singerView = (TextView)findViewById(R.id.songoperator_singer);
		titleView = (TextView)findViewById(R.id.songoperator_title);
		
		orderIcon = (ImageView)findViewById(R.id.music_opteator_order_icon);
		shareIcon = (ImageView)findViewById(R.id.music_opteator_share_icon_icon);
		deleteIcon = (ImageView)findViewById(R.id.music_opteator_delete_icon);
		collectIcon = (ImageView)findViewById(R.id.music_opteator_collect_icon);
		shareLayout.setOnClickListener(this);
		addToLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		orderSecondLayout.setOnClickListener(this);
		orderThirdLayout.setOnClickListener(this);
		wxShareLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Share mode swaps the add-to row for the share row.
		if (isShareMode) {			
			shareLayout.setVisibility(View.VISIBLE);
			addToLayout.setVisibility(View.GONE);
		} else {
			shareLayout.setVisibility(View.GONE);
			addToLayout.setVisibility(View.VISIBLE);
		}

		if (!showCollectLayout) {
			collectLayout.setVisibility(View.GONE);
		} else {
			collectLayout.setVisibility(View.VISIBLE);
		}

		// Delete shows only when asked for and not in share mode.
		if (showDeleteLayout && !isShareMode) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
		

		if (song != null) {
			String control = song.control;
			if (control != null && control.length() == 4) {
				// A '0' first character greys collect and also hides add-to, whatever the
				// share-mode setting.
				if (control.charAt(0) == '0') {
					collectIcon
							.setBackgroundResource(R.drawable.song_operate_play_later_disabled);
					addToLayout.setVisibility(View.GONE);
				}
				// In these two strings chars 1 to 3 are all '0', so every action in the row would
				// be refused and the whole row is hidden.
				if (control.equals("0000") || control.equals("1000")) {
					
					operationsLayout.setVisibility(View.GONE);
				} else {
					
					// The greyed icons follow the same rules as hasControlPermission. onClick
					// still re-checks, so an icon's look does not decide the outcome.
					if (control.charAt(1) == '0') {
						orderIcon
								.setBackgroundResource(R.drawable.song_operate_ring_disabled);
						
					}

					// shareIcon gets the download-disabled drawable when index 1 would be refused.
					if (control.charAt(2) == '0' && control.charAt(3) == '0') {
						shareIcon
								.setBackgroundResource(R.drawable.song_operate_download_disabled);
						
					}

					// deleteIcon gets the gift-disabled drawable when index 2 would be refused.
					if (control.charAt(1) == '0' && control.charAt(2) == '0'
							&& control.charAt(3) == '0') {
						deleteIcon
								.setBackgroundResource(R.drawable.song_operate_gift_disabled);
				
					}
				
				}
			} else {
				// A null control or one of the wrong length hides the row, matching
				// hasControlPermission refusing every index.
				operationsLayout.setVisibility(View.GONE);
				
			}
			// An invalid login greys the two icons whose actions go through isNetworkAllowed, even
			// if the control string allows them.
			if (UserSession.currentUser != null
					&& !ResultChecker.isLoginValid()) {
				orderIcon
						.setBackgroundResource(R.drawable.song_operate_ring_disabled);
				deleteIcon
					.setBackgroundResource(R.drawable.song_operate_gift_disabled);
				
			}
		} else {
			
			operationsLayout.setVisibility(View.GONE);
		}
		
		if (song != null) {
			singerView.setText(song.singer);
			titleView.setText(song.title);
		}
		
		// Must be set before any share click, because onClick sends through it.
		messageHandler = MobileMusicApplication.getInstance()
				.getPlayerManager();
	}

}
