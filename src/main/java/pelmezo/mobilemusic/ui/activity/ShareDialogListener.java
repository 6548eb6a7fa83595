package pelmezo.mobilemusic.ui.activity;

import android.content.DialogInterface;

import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;

/**
 * A choice in the player's "more" dialog: reports a problem with the playing song to the server
 * (request 5060; type 0 sound quality, 1 lyrics, 2 picture). The screen shows how the report went
 * when the reply comes.
 */
final class ShareDialogListener implements DialogInterface.OnClickListener {
	final MusicPlayerActivity activity;

	ShareDialogListener(MusicPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.currentSong == null || activity.requestSender == null) {
			return;
		}
		HttpRequest request = HttpRequestFactory.create(5060);
		request.addParam("contentid", activity.currentSong.contentid);
		request.addParam("groupcode", activity.currentSong.groupcode);
		request.addParam("type", String.valueOf(which));
		activity.pendingRequest = activity.requestSender.send(request);
	}
}
