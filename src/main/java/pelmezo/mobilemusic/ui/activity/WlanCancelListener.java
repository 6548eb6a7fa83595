package pelmezo.mobilemusic.ui.activity;

/**
 * Cancel on the player's "play on mobile data?" question: closes it; nothing plays.
 */
final class WlanCancelListener extends DialogCancelListener {
	WlanCancelListener(MusicPlayerActivity activity) {
		super(activity);
	}
}
