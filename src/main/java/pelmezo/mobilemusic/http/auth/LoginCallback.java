package pelmezo.mobilemusic.http.auth;

/**
 * Hears AccountRequester. Both run on the main thread: onStart2 when a request is over, then
 * onResult.
 */
public interface LoginCallback {
	void onStart2();

	/**
	 * @param status 0 done; 1 refused by the server; 3004, 3006 or 3010 when the request failed
	 * @param result LoginSucessInfo (login, null unless done) or SuccessInfo (the others)
	 * @param requestType 0 login, 1 register, 2 reset password, 3 verification code
	 */
	void onResult(int status, Object result, int requestType);
}
