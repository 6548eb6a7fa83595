/*
 * Holds an online singer's id and name as public strings, typed as both Parcelable and IType.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线歌手信息
 * 
 */
public class OnlineSingerInfo implements Parcelable,IType {
	public String singerid;
	public String singername;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
