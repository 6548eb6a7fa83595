package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song list as the list screens show it: its stored id and its name (the key
 * LocalPlaylistManager knows it by).
 */
public class UIMusicList implements Parcelable {
	private final long id;
	private final String songMenusName;

	public UIMusicList(long id, String songMenusName) {
		this.id = id;
		this.songMenusName = songMenusName;
	}

	public long getId() {
		return id;
	}

	public String getSongMenusName() {
		return songMenusName;
	}

	public static final Parcelable.Creator<UIMusicList> CREATOR = new Parcelable.Creator<UIMusicList>() {
		@Override
		public UIMusicList createFromParcel(Parcel in) {
			long id = in.readLong();
			return new UIMusicList(id, in.readString());
		}

		@Override
		public UIMusicList[] newArray(int size) {
			return new UIMusicList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(songMenusName);
	}
}
