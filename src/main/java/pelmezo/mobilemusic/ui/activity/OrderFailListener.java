package pelmezo.mobilemusic.ui.activity;

/**
 * OK on the player's "report failed" dialog: closes it.
 */
final class OrderFailListener extends DialogCancelListener {
	OrderFailListener(MusicPlayerActivity activity) {
		super(activity);
	}
}
