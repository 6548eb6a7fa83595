/*
 * Holds two strings, first and second, both starting empty rather than null.
 */
package pelmezo.mobilemusic.cache;

public class TextPair {
	public String first = "";
	public String second = "";
}
