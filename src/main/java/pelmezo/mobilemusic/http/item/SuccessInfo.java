package pelmezo.mobilemusic.http.item;

/**
 * The outcome of a register, password or verification-code request: the server's code
 * ("000000" = done).
 */
public class SuccessInfo {
	public String code;
}
