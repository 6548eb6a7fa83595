package pelmezo.mobilemusic.ui.activity.download;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.item.DownloadListItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The price list of a batch download (extra "download_conrent", the DownloadListItem list of the
 * batch policy): each song with its price, the total, and a buy button. Buying sends each song's
 * purchase (5041) to the server; the songs bought go to the download list, and when all are
 * bought the screen returns RESULT_OK, otherwise the server's reason is shown.
 */
public class BatchDownLoadPriceInfoActivity extends BaseActivity implements View.OnClickListener,
		HttpResponseListener {
	private static final int[] HTTP_CODES = { 3003, 3004, 3005, 3006, 3010 };

	private AppComponent serviceHub;
	private ArrayList<DownloadListItem> items;
	private TitleBarView titleBar;
	private Dialog progressDialog;
	/** Purchases waiting for their reply, with their songs. */
	private final Map<HttpResponse2, DownloadListItem> pending = new HashMap<HttpResponse2, DownloadListItem>();
	private final List<DownloadListItem> bought = new ArrayList<DownloadListItem>();
	/** The first refusal's reason, or null. */
	private String failure;
	/** The first transport failure (3004, 3006, 3010), or 0. */
	private int errorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_music_batch_download_price_layout);
		items = getIntent().getParcelableArrayListExtra("download_conrent");
		if (items == null) {
			items = new ArrayList<DownloadListItem>();
		}
		serviceHub = ((MobileMusicApplication) getApplication()).getSessionManager();
		for (int code : HTTP_CODES) {
			serviceHub.addListener(code, this);
		}

		titleBar = (TitleBarView) findViewById(R.id.batch_price_title_bar);
		titleBar.setTitle(R.string.music_batch);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(this);

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		float total = 0;
		for (DownloadListItem item : items) {
			float price = priceOf(item);
			total += price;
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", titleOf(item));
			row.put("price", getString(R.string.string_amount, Float.valueOf(price)));
			rows.add(row);
		}
		((ListView) findViewById(R.id.batch_price_list)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.list_cell_activity_song_price, new String[] { "name", "price" },
				new int[] { R.id.song_price_name, R.id.song_price_value }));
		((TextView) findViewById(R.id.batch_price_total)).setText(getString(R.string.batch_download_price_total,
				Float.valueOf(total)));
		findViewById(R.id.batch_price_buy).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		for (int code : HTTP_CODES) {
			serviceHub.removeListener(code, this);
		}
		for (HttpResponse2 request : pending.keySet()) {
			serviceHub.getRequestSender().cancel(request);
		}
		pending.clear();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.batch_price_buy) {
			buy();
		} else {
			finish();
		}
	}

	/** Sends the purchase of each listed song. */
	private void buy() {
		if (items.isEmpty() || !pending.isEmpty()) {
			return;
		}
		bought.clear();
		failure = null;
		errorCode = 0;
		for (DownloadListItem item : items) {
			HttpRequest request = HttpRequestFactory.create(5041);
			request.addParam("contentid", item.contentid);
			request.addParam("groupcode", item.groupcode);
			request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
			if (UserSession.currentUser != null) {
				request.addHeader("uid", UserSession.currentUser.uid);
			}
			pending.put(serviceHub.getRequestSender().send(request), item);
		}
		progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.order_requesting), null);
	}

	/**
	 * Collects the purchase replies. When the last one is in, the bought songs go to the download
	 * list; if every song was bought the screen closes with RESULT_OK, else it tells why not.
	 */
	@Override
	public void onHttpResponse(Message msg) {
		HttpResponse2 response = (HttpResponse2) msg.obj;
		DownloadListItem item = response == null ? null : pending.remove(response);
		if (item == null) {
			return;
		}
		if (msg.what == 3003) {
			ResponseParser parser = new ResponseParser(response.getBody());
			if (ResultChecker.isSuccess(parser)) {
				bought.add(item);
			} else if (failure == null) {
				String info = parser.getValue("info");
				failure = info == null || info.trim().length() == 0 ? getString(R.string.orderfailed) : info;
			}
		} else if (errorCode == 0) {
			errorCode = msg.what;
		}
		if (!pending.isEmpty()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		queueDownloads(bought);
		if (bought.size() == items.size()) {
			ToastUtil.makeText(this, R.string.ordersuccess, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else if (failure != null) {
			progressDialog = DialogUtil.showAlertDialog(this, getText(R.string.dialog_warning_title), failure,
					getText(R.string.tip_confirm), null);
		} else {
			NetworkUtil.showErrorDialog(this, errorCode);
		}
	}

	/** Puts the bought songs on the download list as waiting tasks; songs already there stay. */
	private void queueDownloads(List<DownloadListItem> songs) {
		DownloadDao dao = serviceHub.getDownloadDao();
		long now = System.currentTimeMillis();
		for (DownloadListItem item : songs) {
			long size = 0;
			try {
				size = Long.parseLong(item.filesize);
			} catch (NumberFormatException e) {
				// size unknown
			}
			int type = item.filename != null && item.filename.toLowerCase().endsWith(".mp4") ? 3 : 2;
			DownloadTask task = new DownloadTask(-1L, 2, item.durl, now, now, item.filename, item.filename,
					titleOf(item), size == 0 ? -1000L : size, 0L, 0L, null, 0, type, item.contentid, item.groupcode,
					item.singer, NetworkUtil.getNetworkTag(), item.formatid, item.bizcode, item.price, item.bizcode);
			task.init();
			if (!dao.exists(task) && dao.find(task) == null) {
				dao.insert(task);
			}
		}
	}

	/** The song title: the file name up to its last "(". */
	private static String titleOf(DownloadListItem item) {
		String name = item.filename;
		if (name == null) {
			return "";
		}
		int bracket = name.lastIndexOf('(');
		return bracket > 0 ? name.substring(0, bracket) : name;
	}

	/** The price in yuan (the reply gives hundredths); 0 when it is missing. */
	private static float priceOf(DownloadListItem item) {
		try {
			return Float.parseFloat(item.price) / 100;
		} catch (Exception e) {
			return 0;
		}
	}
}
