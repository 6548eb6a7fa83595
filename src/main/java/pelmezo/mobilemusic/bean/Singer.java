package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Singer implements Parcelable ,IType{
	
	public String mName;
	public int mSingerId;
	public int mCount;
	
	/**
	 * Returns 0 because this parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
