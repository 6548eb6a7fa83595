/*
 * Describes one song, online or local, and picks the address the player should open. Up to eight
 * source URLs come with matching file sizes and format ids. getSongPath chooses one from the music
 * type, the user's membership, Dolby support, network type and quality settings, and records the
 * chosen format in formatid. Online songs match by contentid and local songs by url1. The Parcel
 * layout is the field order shared by writeToParcel and CREATOR.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.NetworkUtil;

import com.dravavex.mediaplayer.BaseSongType;
import com.dravavex.mediaplayer.DecodeType;

public class Song extends BaseSongType implements IType{

	/**
	 * Slots 1 to 4 feed the normal selection and slots 5 to 8 the Dolby selection. For a local
	 * song, url1 is the path returned as is and the key for equals and hashCode.
	 */
	public String url1 = null;
	public String url2 = null;
	public String url3 = null;
	public String url4 = null;
	public String url5 = null;
	public String url6 = null;
	public String url7 = null;
	public String url8 = null;
	public String title = "<unknown>";
	public String singer = "<unknown>";
	public String album = "<unknown>";
	/**
	 * Set to the format id of the URL that the two selection helpers return; it is not parcelled.
	 */
	public String formatid;
	public int albumid = 1;
	public int singerid = 1;
	public long filesize1 = 0;
	public long filesize2 = 0;
	public long filesize3 = 0;
	public long filesize4 = 0;
	public long filesize5 = 0;
	public long filesize6 = 0;
	public long filesize7 = 0;
	public long filesize8 = 0;
	public String formatid1 = "<unknown>";
	public String formatid2 = "<unknown>";
	public String formatid3 = "<unknown>";
	public String formatid4 = "<unknown>";
	public String formatid5 = "<unknown>";
	public String formatid6 = "<unknown>";
	public String formatid7 = "<unknown>";
	public String formatid8 = "<unknown>";
	/**
	 * Key for equals and hashCode of online songs; it starts as a placeholder rather than null.
	 */
	public String contentid= "<unknown>";
	/** 音乐类型（在线音乐或本地音乐，见 MusicType） **/
	public int mMusicType = 0;
	/** 歌曲的时长 **/
	public int mDuration = 0;
	/** 歌词的下载地址 **/
	public String mLyric = null;

	/**
	 * 网络歌曲封面地址
	 */
	public String img = null;

	public String groupcode = "<unknown>";
	
	/** 是否杜比 **/
	public boolean mIsDolby = false;
	/** 本地歌曲是否被选中 **/
	public boolean mLocalSongIsCheck = false;
	/** 标记本地音乐是否处于播放状态 **/
	public boolean mLocalSongPlayState = false;

	public String company = "<unknown>";

	/**
	 * Read and written through isItemSelected and setItemSelected; any value other than "1" reads
	 * as not selected.
	 */
	public String isSelected = "0";//false 0 true 1

	/** 是否播放杜比音质（针对未订购用户） */
	public boolean notVipIsPlayDobly = false;

	/** 本地音乐ID **/
	public long mId = 0;
	
	public String control = "1000";

	public Song() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with each boolean as a byte
	 * where 1 means true. formatid is not carried, so it comes back null.
	 */
	public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
		@Override
		public Song createFromParcel(Parcel in) {
			Song song = new Song();

			song.url1 = in.readString();
			song.url2 = in.readString();
			song.url3 = in.readString();
			song.url4 = in.readString();
			song.url5 = in.readString();
			song.url6 = in.readString();
			song.url7 = in.readString();
			song.url8 = in.readString();
			song.title = in.readString();
			song.singer = in.readString();
			song.album = in.readString();
			song.albumid = in.readInt();
			song.singerid = in.readInt();
			song.mId = in.readLong();
			song.filesize1 = in.readLong();
			song.filesize2 = in.readLong();
			song.filesize3 = in.readLong();
			song.filesize4 = in.readLong();
			song.filesize5 = in.readLong();
			song.filesize6 = in.readLong();
			song.filesize7 = in.readLong();
			song.filesize8 = in.readLong();
			song.formatid1 = in.readString();
			song.formatid2 = in.readString();
			song.formatid3 = in.readString();
			song.formatid4 = in.readString();
			song.formatid5 = in.readString();
			song.formatid6 = in.readString();
			song.formatid7 = in.readString();
			song.formatid8 = in.readString();
			song.contentid = in.readString();
			song.mMusicType = in.readInt();
			song.mDuration = in.readInt();
			song.mLyric = in.readString();
			song.img = in.readString();
			song.groupcode = in.readString();
			song.mIsDolby = in.readByte() == 1;
			song.mLocalSongIsCheck = in.readByte() == 1;
			song.mLocalSongPlayState = in.readByte() == 1;
			song.company = in.readString();
			song.isSelected = in.readString();
			song.notVipIsPlayDobly = in.readByte() == 1;
			song.control = in.readString();
			return song;
		}

		@Override
		public Song[] newArray(int size) {
			return new Song[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Two songs are equal only when both have the same music type. Online pairs compare contentid;
	 * local pairs compare url1, and a null url1 on the other song never matches. Mixed types, or
	 * any other type value, are never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Song)) {
			return false;
		} else {
			if ((((Song)o).mMusicType == MusicType.ONLINEMUSIC.ordinal())
					&& (mMusicType == MusicType.ONLINEMUSIC.ordinal())) {
				if ((((Song)o).contentid).equals(contentid)) {
					return true;
				} else {
					return  false;
				}
			} else if ((((Song)o).mMusicType == MusicType.LOCALMUSIC.ordinal())
					&& (mMusicType == MusicType.LOCALMUSIC.ordinal())) {
				if (((Song)o).url1 != null && ((Song)o).url1.equals(url1)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
	}

	/**
	 * Local songs return url1 unchanged without touching formatid. Online songs depend on the
	 * user: member 2 or 3, or order 1, get the Dolby choice only when ResultChecker.supportsDolby
	 * accepts the song and SettingsDb.isDolbyPreferred() is true, and the normal choice otherwise.
	 * Other users, or no user, get Dolby only when notVipIsPlayDobly is set. Example: member 3,
	 * Dolby supported, preference off gives getNotDoblyUrl.
	 */
	@Override
	public String getSongPath() {
		mDecodeType = DecodeType.ECommonDecode;
		if (mMusicType == MusicType.LOCALMUSIC.ordinal()) {
			return url1;
		} else {
			if (UserSession.currentUser != null &&
					(UserSession.currentUser.member == 3 || UserSession.currentUser.member == 2 || UserSession.currentUser.order == 1)) {
				if (ResultChecker.supportsDolby(this)) {
					if (SettingsDb.isDolbyPreferred()) {
						return getDoblyUrl();
					} else {
						return getNotDoblyUrl();
					}
				}
				return getNotDoblyUrl();
			} else {
				if (notVipIsPlayDobly) {
					return getDoblyUrl();
				} else {
					return getNotDoblyUrl();
				}
			}
		}
	}

	// 按网络类型和音质设置选择杜比音源
	private String getDoblyUrl() {
		// Network type 1002 tries slots 8, 7, 6 then 5 with best quality, and 7, 6, 5 then 8
		// without it. Other networks use only slots 6 and 5: 6 then 5 for high quality, 5 then 6
		// otherwise. The last slot is returned unchecked, so it can be empty. Example: on 1002
		// with best quality and only url6 and url5 set, url6 and formatid6 are chosen.
		if (NetworkUtil.getNetworkType() == 1002) {
			if (SettingsDb.preferBestQuality()) {
				if (!TextUtils.isEmpty(url8)) {
					formatid = formatid8;
					return url8;
				}
				if (!TextUtils.isEmpty(url7)) {
					formatid = formatid7;
					return url7;
				}
				if (!TextUtils.isEmpty(url6)) {
					formatid = formatid6;
					return url6;
				}
				formatid = formatid5;
				return url5;
			} else {
				if (!TextUtils.isEmpty(url7)) {
					formatid = formatid7;
					return url7;
				}
				if (!TextUtils.isEmpty(url6)) {
					formatid = formatid6;
					return url6;
				}
				if (!TextUtils.isEmpty(url5)) {
					formatid = formatid5;
					return url5;
				}
				formatid = formatid8;
				return url8;
			}
		} else {
			if (SettingsDb.preferHighQuality()) {
				if (!TextUtils.isEmpty(url6)) {
					formatid = formatid6;
					return url6;
				}
				formatid = formatid5;
				return url5;
			} else {
				if (!TextUtils.isEmpty(url5)) {
					formatid = formatid5;
					return url5;
				}
				formatid = formatid6;
				return url6;
			}
		}
	}

	// 按网络类型和音质设置选择普通音源
	private String getNotDoblyUrl() {
		// Applies the same scheme to slots 1 to 4. On 1002, best quality tries 4, 3, 2 then 1, and
		// otherwise 3, 2, 1 then 4. Other networks try 3, 2 then 1 for high quality, else 1, 2
		// then 3. Example: off 1002, with high quality off, url1 empty and url2 set, the result is
		// url2 with formatid2.
		if (NetworkUtil.getNetworkType() == 1002) {
			if (SettingsDb.preferBestQuality()) {
				if (!TextUtils.isEmpty(url4)) {
					formatid = formatid4;
					return url4;
				}
				if (!TextUtils.isEmpty(url3)) {
					formatid = formatid3;
					return url3;
				}
				if (!TextUtils.isEmpty(url2)) {
					formatid = formatid2;
					return url2;
				}
				formatid = formatid1;
				return url1;
			} else {
				if (!TextUtils.isEmpty(url3)) {
					formatid = formatid3;
					return url3;
				}
				if (!TextUtils.isEmpty(url2)) {
					formatid = formatid2;
					return url2;
				}
				if (!TextUtils.isEmpty(url1)) {
					formatid = formatid1;
					return url1;
				}
				formatid = formatid4;
				return url4;
			}
		} else {
			if (SettingsDb.preferHighQuality()) {
				if (!TextUtils.isEmpty(url3)) {
					formatid = formatid3;
					return url3;
				}
				if (!TextUtils.isEmpty(url2)) {
					formatid = formatid2;
					return url2;
				}
				formatid = formatid1;
				return url1;
			} else {
				if (!TextUtils.isEmpty(url1)) {
					formatid = formatid1;
					return url1;
				}
				if (!TextUtils.isEmpty(url2)) {
					formatid = formatid2;
					return url2;
				}
				formatid = formatid3;
				return url3;
			}
		}
	}

	@Override
	public int hashCode() {
		// Local songs hash by url1, which is what equals compares. Online songs hash by
		// contentid read as a decimal integer, so "123" gives 123, or by its string hash otherwise.
		if (mMusicType == MusicType.LOCALMUSIC.ordinal()) {
			return url1 == null ? 0 : url1.hashCode();
		} else {
			try {
				// Ids longer than nine characters are cut to their first eight before parsing,
				// which keeps the value in int range. For example, "12345678901" hashes as
				// 12345678.
				if (this.contentid.length() > 9) {
					return Integer.valueOf(contentid.substring(0, 8)).intValue();
				}
				return Integer.valueOf(this.contentid).intValue();
			} catch (NumberFormatException e) {
				// Non-numeric ids such as the "<unknown>" default fall back to the string hash,
				// which still agrees with equals on contentid.
				return contentid.hashCode();
			}
		}
	}

	public boolean isItemSelected() {
		return "1".equals(isSelected) ? true : false;
	}
	public void setItemSelected(boolean t) {
		if (t) {
			isSelected = "1";
		 } else {
			 isSelected = "0";
		 }
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the Parcel format that CREATOR reads back; a field added on one side only
		// misaligns every later read.
		dest.writeString(url1);
		dest.writeString(url2);
		dest.writeString(url3);
		dest.writeString(url4);
		dest.writeString(url5);
		dest.writeString(url6);
		dest.writeString(url7);
		dest.writeString(url8);
		dest.writeString(title);
		dest.writeString(singer);
		dest.writeString(album);
		dest.writeInt(albumid);
		dest.writeInt(singerid);
		dest.writeLong(mId);
		dest.writeLong(filesize1);
		dest.writeLong(filesize2);
		dest.writeLong(filesize3);
		dest.writeLong(filesize4);
		dest.writeLong(filesize5);
		dest.writeLong(filesize6);
		dest.writeLong(filesize7);
		dest.writeLong(filesize8);
		dest.writeString(formatid1);
		dest.writeString(formatid2);
		dest.writeString(formatid3);
		dest.writeString(formatid4);
		dest.writeString(formatid5);
		dest.writeString(formatid6);
		dest.writeString(formatid7);
		dest.writeString(formatid8);
		dest.writeString(contentid);
		dest.writeInt(mMusicType);
		dest.writeInt(mDuration);
		dest.writeString(mLyric);
		dest.writeString(img);
		dest.writeString(groupcode);
		dest.writeByte((byte) (mIsDolby ? 1 : 0));

		dest.writeByte((byte) (mLocalSongIsCheck ? 1 : 0));
		dest.writeByte((byte) (mLocalSongPlayState ? 1 : 0));
		dest.writeString(company);
		dest.writeString(isSelected);
		dest.writeByte((byte) (notVipIsPlayDobly ? 1 : 0));
		dest.writeString(control);
	}
}
