package pelmezo.mobilemusic.ui.activity;

/**
 * Back on a local song pop-up's "delete?" question: the question and the pop-up close.
 */
final class DeleteKeyListener extends RemoveKeyListener {
	DeleteKeyListener(LocalSongOpteatorActivity activity) {
		super(activity);
	}
}
