package pelmezo.mobilemusic.ui.activity.download;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on BatchDownLoadActivity's purchase question: opens the price list of the songs, where they
 * are bought (request 9; a purchase closes the batch screen).
 */
final class PurchaseListener implements DialogInterface.OnClickListener {
	final BatchDownLoadActivity activity;

	PurchaseListener(BatchDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = null;
		Intent intent = new Intent(activity, BatchDownLoadPriceInfoActivity.class);
		intent.putParcelableArrayListExtra("download_conrent", activity.downloadItems);
		activity.startActivityForResult(intent, 9);
	}
}
