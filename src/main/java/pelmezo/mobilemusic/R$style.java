/*
 * Maps style and theme names to integer IDs; fourteen names use each ID from 0x7f080000 to
 * 0x7f08000d once. They are listed in character-code order, so capitalised names come before
 * lower-case ones, while the IDs follow no listing order.
 */
package pelmezo.mobilemusic;

/**
 * 样式资源的索引类
 */
public final class R$style {
	public static final int AppBaseTheme = 0x7f080000;
	public static final int AppTheme = 0x7f080001;
	public static final int CustomCheckboxTheme = 0x7f080008;
	public static final int CustomDialogTheme = 0x7f080005;
	public static final int CustomShareDialogTheme= 0x7f080007;
	public static final int LoadingDialogTheme = 0x7f08000b;
	public static final int MyLoadProgressBar = 0x7f08000c;
	public static final int Transparent= 0x7f080006;
	public static final int bklistDialog = 0x7f080003;
	public static final int launch = 0x7f080004;
	public static final int listview = 0x7f080009;
	public static final int mypopwindow_anim_style= 0x7f08000d;
	public static final int search_edittext_style = 0x7f080002;
	public static final int song_operate_dialog_style = 0x7f08000a;



}
