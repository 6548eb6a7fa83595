package pelmezo.mobilemusic.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The order buttons of an OrderColorRingView: hands the tapped button's id to the view's
 * OperateListener, when it has one.
 */
final class ButtonClickListener implements OnClickListener {
	final OrderColorRingView view;

	ButtonClickListener(OrderColorRingView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.operateListener != null) {
			view.operateListener.onOperate(v.getId());
		}
	}
}
