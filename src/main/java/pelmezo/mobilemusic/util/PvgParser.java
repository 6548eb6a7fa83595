package pelmezo.mobilemusic.util;

/**
 * Reads the reply to a purchase check. It has the same form as every other reply, so it is read
 * the same way and ResultChecker.isSuccess accepts it.
 */
public class PvgParser extends ResponseParser {
	public PvgParser(byte[] body) {
		super(body);
	}
}
