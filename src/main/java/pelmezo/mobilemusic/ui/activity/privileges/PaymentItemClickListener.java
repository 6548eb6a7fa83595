/*
 * Handles a tap on a payment way in MusicPrivilegeOnlineMusicPayActivity's list. Every
 * UserCenterModePaymentItem is cleared, the tapped one is marked, and the list is redrawn.
 * CountTextWatcher.showTotal then recomputes the total from the count field's current text and the
 * chosen item.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;

/**
 * A payment way tapped on MusicPrivilegeOnlineMusicPayActivity: it becomes the only chosen one,
 * and the total to pay follows its ratio.
 */
final class PaymentItemClickListener implements OnItemClickListener {
	final MusicPrivilegeOnlineMusicPayActivity activity;

	PaymentItemClickListener(MusicPrivilegeOnlineMusicPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap before paymentItems is set, or at a position past its end, is ignored rather than
		// throwing.
		if (activity.paymentItems == null || position >= activity.paymentItems.size()) {
			return;
		}
		for (Object item : activity.paymentItems) {
			((UserCenterModePaymentItem) item).mSel = false;
		}
		UserCenterModePaymentItem chosen = (UserCenterModePaymentItem) activity.paymentItems.get(position);
		chosen.mSel = true;
		activity.paymentAdapter.notifyDataSetChanged();
		CountTextWatcher.showTotal(activity, activity.countInput.getText().toString(), chosen);
	}
}
