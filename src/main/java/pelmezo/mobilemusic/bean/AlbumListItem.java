/*
 * Holds an album's cover image, id and name as public fields. The class is declared Parcelable.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumListItem implements Parcelable {
	public String img;// 专辑封面
	public String albumid;// 专辑id
	public String albumname;// 专辑名称

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
