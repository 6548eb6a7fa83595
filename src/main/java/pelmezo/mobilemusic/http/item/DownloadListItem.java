package pelmezo.mobilemusic.http.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of a batch download (reply element "policy"); price is in hundredths. Parcelable, as
 * the batch screen hands the list to its price screen in an Intent.
 */
public class DownloadListItem implements Parcelable {
	public String durl;
	public String filename;
	public String singer;
	public String filesize;
	public String contentid;
	public String groupcode;
	public String formatid;
	public String bizcode;
	public String price;

	public static final Parcelable.Creator<DownloadListItem> CREATOR = new Parcelable.Creator<DownloadListItem>() {
		@Override
		public DownloadListItem createFromParcel(Parcel in) {
			DownloadListItem item = new DownloadListItem();
			item.durl = in.readString();
			item.filename = in.readString();
			item.singer = in.readString();
			item.filesize = in.readString();
			item.contentid = in.readString();
			item.groupcode = in.readString();
			item.formatid = in.readString();
			item.bizcode = in.readString();
			item.price = in.readString();
			return item;
		}

		@Override
		public DownloadListItem[] newArray(int size) {
			return new DownloadListItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/** Writes in the order CREATOR reads. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(durl);
		out.writeString(filename);
		out.writeString(singer);
		out.writeString(filesize);
		out.writeString(contentid);
		out.writeString(groupcode);
		out.writeString(formatid);
		out.writeString(bizcode);
		out.writeString(price);
	}
}
