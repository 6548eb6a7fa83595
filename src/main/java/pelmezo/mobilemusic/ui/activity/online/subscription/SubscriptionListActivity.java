/*
 * Lists the user's subscriptions read from the subscription table and opens the tapped one in the
 * ranking list screen with its url and title. The list is read again on each onResume, so the rows
 * always match the table when the screen shows. The subscriptions list and the adapter are filled
 * together, so a grid position is also an index into subscriptions.
 */
package pelmezo.mobilemusic.ui.activity.online.subscription;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.Subscription;
import pelmezo.mobilemusic.db.SubscriptionColumns;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.online.search.RankingDetailsListActivity;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * "My subscriptions", a page of the main screen: the rankings and lists the user subscribed to
 * (the subscription table), in the order subscribed. A tap opens that list.
 */
public class SubscriptionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Kept in step with the adapter: item i here is the subscription whose title is grid cell i.
	 */
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private ArrayAdapter<String> adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscriptionlist_layout);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.meun_subscription_item);
		titleBar.setButtons(0);
		emptyView = (TextView) findViewById(R.id.subscription_empty);
		GridView grid = (GridView) findViewById(R.id.subscription_grid);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		grid.setAdapter(adapter);
		grid.setEmptyView(emptyView);
		grid.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A list subscribed to on its own page shows up on return.
		load();
	}

	/** Reads the subscriptions again. */
	final void load() {
		// Both lists are emptied before reading, so repeated loads do not stack rows.
		subscriptions.clear();
		adapter.clear();
		Cursor cursor = null;
		try {
			cursor = SubscriptionColumns.getDatabase().query(SubscriptionColumns.TABLE_NAME, null, null, null, null,
					null, "_id");
			while (cursor.moveToNext()) {
				Subscription s = new Subscription();
				s.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				s.img = cursor.getString(cursor.getColumnIndexOrThrow("img"));
				s.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				s.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
				s.sub_type = cursor.getString(cursor.getColumnIndexOrThrow("sub_type"));
				s.sub_order = cursor.getString(cursor.getColumnIndexOrThrow("sub_order"));
				s.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
				subscriptions.add(s);
				adapter.add(s.title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal and the failing path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on subscriptions and the adapter having been filled in the same order by the last
		// load.
		Subscription s = subscriptions.get(position);
		Intent intent = new Intent(this, RankingDetailsListActivity.class);
		intent.putExtra("url", s.url);
		intent.putExtra("title", s.title);
		startActivity(intent);
	}
}
