/*
 * Shows the push message passed in the intent extras and lets the user step through the unread
 * messages with previous and next buttons. All rows are read from the database, and only rows with
 * type "0" and status "1" that are either unread or the opened message are kept. currentIndex
 * starts on the opened message. The opened message is marked read and its title is put in the
 * title bar. Each step wraps around the list and marks the newly shown message read.
 */
package pelmezo.mobilemusic.ui.activity.online.recommend;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.db.PushMessage;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.PushMessageItem;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class PushMessageInfo extends BaseActivity {

	/**
	 * Index into pushMessages of the message on screen.
	 */
	int currentIndex = 0;
	TitleBarView titleBar;
	TextView messageView = null;
	private String pushId = "";
	private Button prevButton = null;
	private Button nextButton = null;
	private LinearLayout navLayout = null;
	List pushMessages = new ArrayList();

	/**
	 * Wraps to the end: with 3 messages, index 0 goes to 2.
	 */
	private void moveToPrevious() {
		currentIndex--;
		if (currentIndex == -1)
			currentIndex = pushMessages.size() - 1;
	}

	/**
	 * Wraps to the start: with 3 messages, index 2 goes to 0.
	 */
	private void moveToNext() {
		int size = pushMessages.size();
		currentIndex++;
		if (size <= currentIndex)
			currentIndex = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_info_layout);
		titleBar = (TitleBarView) findViewById(R.id.menu_title_bar);
		titleBar.setButtons(2);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("SHOW_PUSHMSG_MSG");
		messageView = (TextView) findViewById(R.id.push_message_text);
		if (msg != null && messageView != null)
			messageView.setText(msg);
		pushId = intent.getStringExtra("SHOW_PUSHMSG_ID");
		Cursor result = PushMessage.queryMessages();
		int totalCount = 0;
		if (result == null || result.getCount() == 0) {
			if (result != null)
				result.close();
		} else {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				PushMessageItem item = new PushMessageItem();
				item.id = result.getString(result
								.getColumnIndex("id"));
				// The opened message counts as read in memory here, yet it still passes the filter
				// below through the id check.
				if (pushId.equals(item.id))
					item.isRead = "1";
				else
					item.isRead = result.getString(result
									.getColumnIndex("is_read"));
				item.type = result.getString(result
								.getColumnIndex("type"));
				item.status = result.getString(result
								.getColumnIndex("status"));
				item.title = result.getString(result
								.getColumnIndex("title"));
				item.message = result.getString(result
								.getColumnIndex("message"));
				item.contentType = result.getString(result
								.getColumnIndex("content_type"));
				item.contentUrl = result.getString(result
								.getColumnIndex("content_url"));
				item.startTime = result.getString(result
								.getColumnIndex("start_time"));
				item.endTime = result.getString(result
								.getColumnIndex("end_time"));
				item.pushTime = result.getString(result
								.getColumnIndex("push_time"));
				item.updateTime = result.getString(result
								.getColumnIndex("update_time"));
				if (pushMessages == null)
					pushMessages = new ArrayList();
				// Keeps active unread messages plus the opened one, and records the opened
				// message's position in the list as currentIndex.
				if ("0".equals(item.type) && "1".equals(item.status)
						&& ("0".equals(item.isRead) || item.id.equals(pushId))) {
					pushMessages.add(item);
					if (item.id.equals(pushId))
						currentIndex = pushMessages.size() - 1;
				}
				// Marks the opened row read and sets the title even when the row fails the filter.
				if (pushId.equals(item.id)) {
					titleBar.setTitle(item.title);
					PushMessage.markAsRead(item);
				}
				result.moveToNext();
			}

			result.close();
			if (pushMessages == null)
				totalCount = 0;
			else
				totalCount = pushMessages.size();
		}
		// The navigation bar becomes visible only when more than one message is kept.
		if (totalCount > 1) {
			navLayout = (LinearLayout) this.findViewById(R.id.push_nav_bar);
			navLayout.setVisibility(View.VISIBLE);
		}

		titleBar.setBackBtnOnClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prevButton = (Button) findViewById(R.id.push_prev_btn);
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against clicks that arrive after onDestroy has set the list to null.
				if (pushMessages == null)
					return;
				moveToPrevious();
				// Shows the message at the new index and marks it read.
				messageView
						.setText(((PushMessageItem) pushMessages.get(currentIndex)).message);
				titleBar.setTitle(((PushMessageItem) pushMessages.get(currentIndex)).title);
				PushMessage.markAsRead((PushMessageItem) pushMessages.get(currentIndex));
			}
		});
		nextButton = (Button) findViewById(R.id.push_next_btn);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pushMessages == null)
					return;
				moveToNext();
				messageView
						.setText(((PushMessageItem) pushMessages.get(currentIndex)).message);
				titleBar.setTitle(((PushMessageItem) pushMessages.get(currentIndex)).title);
				PushMessage.markAsRead((PushMessageItem) pushMessages.get(currentIndex));
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		messageView = null;
		prevButton = null;
		nextButton = null;
		navLayout = null;
		pushMessages = null;
		super.onDestroy();
	}
}
