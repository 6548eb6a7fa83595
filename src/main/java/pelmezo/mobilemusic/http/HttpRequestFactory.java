package pelmezo.mobilemusic.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes requests by type (5xxx); each type has its path under the server address.
 */
public final class HttpRequestFactory {
	private static final Map<Integer, String> PATHS = new HashMap<Integer, String>();

	static {
		// start-up, update check, side menu
		PATHS.put(5002, "config");
		PATHS.put(5003, "update");
		PATHS.put(5064, "apprecommend");
		// push messages (util.NotificationService)
		PATHS.put(5080, "push");
		// song lists, banners, search
		PATHS.put(5008, "songlist");
		PATHS.put(5009, "songlist");
		PATHS.put(5061, "banner");
		PATHS.put(5020, "search");
		// sign-in (AccountRequester)
		PATHS.put(5004, "login");
		PATHS.put(5005, "autologin");
		PATHS.put(5006, "register");
		PATHS.put(5007, "verifycode");
		PATHS.put(5010, "resetpwd");
		// rankings, categories, singers, albums (RankingRequester); 5016-5018 use a server url
		PATHS.put(5011, "ranklist");
		PATHS.put(5012, "classlist");
		PATHS.put(5013, "singerlist");
		PATHS.put(5014, "singeralbums");
		PATHS.put(5015, "albumsongs");
		PATHS.put(5016, "ranklist");
		PATHS.put(5017, "songlist");
		PATHS.put(5018, "songlist");
		// favourites
		PATHS.put(5050, "fav/add");
		PATHS.put(5051, "fav/del");
		PATHS.put(5052, "fav/list");
		// feedback, reports, agreement
		PATHS.put(5059, "feedback");
		PATHS.put(5060, "errorreport");
		PATHS.put(5065, "playlog");
		PATHS.put(5067, "agreement");
		// ring tones
		PATHS.put(5033, "ring/info");
		PATHS.put(5042, "ring/order");
		PATHS.put(5043, "ring/list");
		PATHS.put(5046, "ring/giftresult");
		PATHS.put(5053, "ring/gift");
		PATHS.put(5019, "song/send");
		// membership, monthly packs, account
		PATHS.put(5025, "member/info");
		PATHS.put(5026, "member/open");
		PATHS.put(5027, "member/cancel");
		PATHS.put(5028, "crbt/open");
		PATHS.put(5036, "month/open");
		PATHS.put(5037, "month/open");
		PATHS.put(5072, "month/open");
		PATHS.put(5055, "monthdl/policies");
		PATHS.put(5056, "monthdl/order");
		PATHS.put(5057, "monthdl/cancel");
		PATHS.put(5069, "account");
		PATHS.put(5071, "account/recharge");
		// downloads
		PATHS.put(5039, "dl/info");
		PATHS.put(5040, "dl/info");
		PATHS.put(5041, "dl/buy");
		PATHS.put(5054, "dl/batch");
	}

	private HttpRequestFactory() {
	}

	/** A new request of the given type. */
	public static HttpRequest create(int type) {
		String path = PATHS.get(type);
		if (path == null) {
			throw new IllegalArgumentException("unknown request type " + type);
		}
		return new HttpRequest(type, path);
	}
}
