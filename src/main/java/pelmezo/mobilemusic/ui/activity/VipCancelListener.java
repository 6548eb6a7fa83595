package pelmezo.mobilemusic.ui.activity;

/**
 * Cancel on the player's Dolby offer: closes it; the song stays as it was.
 */
final class VipCancelListener extends DialogCancelListener {
	VipCancelListener(MusicPlayerActivity activity) {
		super(activity);
	}
}
