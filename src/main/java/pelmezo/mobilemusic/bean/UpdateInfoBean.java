/*
 * Carries an update's text and download address across an Intent as a Parcelable; the CREATOR
 * rebuilds it from a Parcel in the order writeToParcel wrote it.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text and download address of an app update, handed to the dialog screen in an Intent.
 */
public class UpdateInfoBean implements Parcelable {
	public String updateinfo;
	public String updateurl;

	public UpdateInfoBean() {
	}

	public static final Parcelable.Creator<UpdateInfoBean> CREATOR = new Parcelable.Creator<UpdateInfoBean>() {
		@Override
		public UpdateInfoBean createFromParcel(Parcel in) {
			UpdateInfoBean bean = new UpdateInfoBean();
			// Fields are read in the order writeToParcel writes them, text first and then address;
			// changing the order on one side only would swap the two fields.
			bean.updateinfo = in.readString();
			bean.updateurl = in.readString();
			return bean;
		}

		@Override
		public UpdateInfoBean[] newArray(int size) {
			return new UpdateInfoBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(updateinfo);
		dest.writeString(updateurl);
	}
}
