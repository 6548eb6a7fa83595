/*
 * Maps attribute names to integer IDs; the twelve names use each ID from 0x7f010000 to 0x7f01000b
 * once, in no listing order.
 */
package pelmezo.mobilemusic;

/**
 * 属性资源的索引类
 */
public final class R$attr {
	/**
	 * Listed first but holding the highest ID; this ID and the RoundValue, Masking and
	 * ReflectionMode IDs reappear in R$styleable's arrays, so a change here must match there.
	 */
	public static final int isNeedTips=0x7f01000b;
	public static final int MaskingColorEnd=0x7f010004;
	public static final int MaskingColorStart=0x7f010003;
	public static final int MaskingMode=0x7f010002;
	public static final int ReflectionMode=0x7f010001;
	public static final int RoundValue=0x7f010000;
	public static final int gdItemViewPreferredHalfHeight = 0x7f010007;
	public static final int gdItemViewPreferredHeight = 0x7f010006;
	public static final int gdItemViewPreferredPaddingLeft = 0x7f010008;
	public static final int gdSeparatorItemViewPreferredHeight = 0x7f01000a;
	public static final int gdSeparatorItemViewStyle = 0x7f010009;
	public static final int gdTextItemViewStyle = 0x7f010005;
}
