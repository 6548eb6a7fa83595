package pelmezo.mobilemusic.util;

import android.icu.text.Transliterator;

/**
 * Pinyin for sorting and searching local music by title, artist and album: Chinese characters
 * become their pinyin (without tones), other letters and digits stay as they are.
 */
public final class PinyinUtil {
	private static Transliterator transliterator;

	private PinyinUtil() {
	}

	/**
	 * The upper-case initials: the first pinyin letter of each Chinese character, and every other
	 * letter or digit itself ("周杰伦" gives "ZJL", "Beyond" gives "BEYOND"). Never empty: text
	 * without any gives "#".
	 */
	public static String getInitials(String text) {
		StringBuilder initials = new StringBuilder();
		if (text != null) {
			for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
				int codePoint = text.codePointAt(i);
				if (isHan(codePoint)) {
					String pinyin = toLatin(new String(Character.toChars(codePoint)));
					if (pinyin.length() > 0) {
						initials.append(Character.toUpperCase(pinyin.charAt(0)));
					}
				} else if (Character.isLetterOrDigit(codePoint)) {
					initials.append(toLatin(new String(Character.toChars(codePoint))).toUpperCase());
				}
			}
		}
		return initials.length() == 0 ? "#" : initials.toString();
	}

	/**
	 * The full pinyin in lower case, syllables run together ("周杰伦" gives "zhoujielun"); other
	 * characters are kept, lower-cased.
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int codePoint = text.codePointAt(i);
			String character = new String(Character.toChars(codePoint));
			if (isHan(codePoint)) {
				pinyin.append(toLatin(character));
			} else {
				pinyin.append(character.toLowerCase());
			}
		}
		return pinyin.toString();
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}

	/** One character in plain Latin letters, lower case, without spaces. */
	private static synchronized String toLatin(String character) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator.transliterate(character).replace(" ", "");
	}
}
