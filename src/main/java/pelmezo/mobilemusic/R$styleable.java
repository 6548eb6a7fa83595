/*
 * Pairs arrays of R$attr IDs with index constants. A constant named Array_attribute gives that
 * attribute's position in the array, so ImageShadowStyle_MaskingColorEnd, 3, selects 0x7f010004,
 * R$attr.MaskingColorEnd.
 */
package pelmezo.mobilemusic;

/**
 * 可自定义属性资源的索引类
 */
public final class R$styleable {
	public static final int ImageRound_RoundValue=0;
	public static final int[] ImageRound={
		0x7f010000
	};
	public static final int ImageShadowStyle_MaskingColorEnd=3;
	public static final int ImageShadowStyle_MaskingColorStart=2;
	public static final int ImageShadowStyle_MaskingMode=1;
	/**
	 * Left at the default 0, it selects 0x7f010001, which equals R$attr.ReflectionMode.
	 */
	public static int ImageShadowStyle_ReflectionMode;
	public static final int[] ImageShadowStyle={
		0x7f010001,
		0x7f010002,
		0x7f010003,
		0x7f010004
	};
	public static int SongListViewUseInPlayList_isNeedTips=0;
	public static final int[] SongListViewUseInPlayList={
		0x7f01000b
	};
}
