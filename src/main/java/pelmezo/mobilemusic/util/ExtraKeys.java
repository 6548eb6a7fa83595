package pelmezo.mobilemusic.util;

/**
 * Names of the Intent extras that screens pass to each other.
 */
public final class ExtraKeys {
	/** int: the kind of message DialogActivity shows. */
	public static final String TYPE_EXTRA = "dialog_type";
	/** Parcelable: the update info DialogActivity shows. */
	public static final String BEAN_EXTRA = "update_info";
	/** int: the network type (NetworkUtil.getNetworkType) at start. */
	public static final String NETWORK_TYPE = "network_type";
	/** boolean: the song menu opens in share mode. */
	public static final String EXTRA_SHARE_MODE = "share_mode";
	/** boolean: the song menu offers "collect". */
	public static final String EXTRA_SHOW_COLLECT = "show_collect";
	/** boolean: the song menu offers "delete". */
	public static final String EXTRA_SHOW_DELETE = "show_delete";
	/** boolean: the local song menu offers the play-list entries. */
	public static final String showPlaylist = "show_playlist";

	private ExtraKeys() {
	}
}
