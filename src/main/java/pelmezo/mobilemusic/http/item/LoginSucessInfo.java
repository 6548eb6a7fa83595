package pelmezo.mobilemusic.http.item;

/**
 * The signed-in user, from the login reply; held as UserSession.currentUser.
 */
public class LoginSucessInfo {
	public String username;
	/** The user's phone number. */
	public String mdn;
	/** Account id, sent as header uid. */
	public String uid;
	/** Membership grade 0-3 (3 = super member). */
	public int member;
	/** 1 when the user's region offers membership. */
	public int flag;
	/** 1 when the online-music monthly pack is ordered. */
	public int order;
	/** 1 when the ring-back tone service is open. */
	public int crbtuser;
	/** 1 when the download monthly pack is subscribed. */
	public int qqorder2;
}
