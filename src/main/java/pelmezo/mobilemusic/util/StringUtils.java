package pelmezo.mobilemusic.util;

/**
 * Checks on what the user types in the sign-in forms.
 */
public final class StringUtils {
	/** Longest user name accepted. */
	private static final int MAX_NAME_LENGTH = 20;
	/** Longest password accepted. */
	private static final int MAX_PASSWORD_LENGTH = 16;

	private StringUtils() {
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/**
	 * Whether the text has characters that must be URL-encoded: anything but ASCII letters,
	 * digits and . - * _
	 */
	public static boolean needsEncoding(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.'
					|| c == '-' || c == '*' || c == '_';
			if (!plain) {
				return true;
			}
		}
		return false;
	}

	/** Letters, digits and underscores, at most 20; the caller checks the minimum length. */
	public static boolean isValidUserName(String name) {
		return name != null && name.length() <= MAX_NAME_LENGTH && name.matches("[\\p{L}\\p{N}_]+");
	}

	/** Printable ASCII without spaces, at most 16; the caller checks the minimum length. */
	public static boolean isValidPassword(String password) {
		return password != null && password.length() <= MAX_PASSWORD_LENGTH && password.matches("[\\x21-\\x7e]+");
	}
}
