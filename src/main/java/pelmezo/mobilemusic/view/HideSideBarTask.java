package pelmezo.mobilemusic.view;

import android.view.View;

/**
 * Hides a PhoneNumberSideBar's letter pop-up; posted when the finger leaves the bar.
 */
final class HideSideBarTask implements Runnable {
	final PhoneNumberSideBar sideBar;

	/** The byte only tells this constructor apart; its value is not used. */
	HideSideBarTask(PhoneNumberSideBar sideBar, byte unused) {
		this.sideBar = sideBar;
	}

	@Override
	public void run() {
		if (sideBar.popupView != null) {
			sideBar.popupView.setVisibility(View.GONE);
		}
	}
}
