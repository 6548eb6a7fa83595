/*
 * Holds a folder's name and its song count as public fields, typed as Parcelable and IType.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Folder implements Parcelable,IType {

	public String mName;// 文件夹名
	public int mCount;// 文件夹中的歌曲数量

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

	}
}
