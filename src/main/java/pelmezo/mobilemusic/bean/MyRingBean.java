/*
 * Holds one ringback tone entry: a type code plus a title, singer, song name and activation time.
 * It can travel as a Parcel or through Java serialization. writeToParcel and CREATOR must handle
 * the same fields in the same order: type, song name, singer, activation time.
 */
package pelmezo.mobilemusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 我的彩铃实体类
 * 
 */
public class MyRingBean implements Parcelable, IType, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so classes in this package can set it directly as well as through setType.
	 */
	int type;

	/**
	 * Not written by writeToParcel, so a copy rebuilt from a Parcel comes back with a null title.
	 */
	private String myRingTitle;// 我的彩铃title
	String myRingSongSinger;// 我的彩铃的演唱者
	String myRingPassTime;// 我的彩铃开通时间
	String myRingSongNameString;// 我的彩铃的名称

	/**
	 * Reads an int and three strings in exactly the order writeToParcel wrote them. Changing the
	 * order on one side alone shifts every later field.
	 */
	public static final Creator<MyRingBean> CREATOR = new Creator<MyRingBean>() {

		@Override
		public MyRingBean createFromParcel(Parcel in) {
			MyRingBean myRing = new MyRingBean();
			myRing.type = in.readInt();
			myRing.myRingSongNameString = in.readString();
			myRing.myRingSongSinger = in.readString();
			myRing.myRingPassTime = in.readString();
			return myRing;
		}

		@Override
		public MyRingBean[] newArray(int size) {
			return new MyRingBean[size];
		}
	};

	/**
	 * 获得类型
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获得彩铃title
	 * 
	 * @return
	 */
	public String getMyRingTitle() {
		return myRingTitle;
	}

	public void setMyRingTitle(String myRingTitle) {
		this.myRingTitle = myRingTitle;
	}

	/**
	 * 获得彩铃的演唱者
	 * 
	 * @return
	 */
	public String getMyRingSongSinger() {
		return myRingSongSinger;
	}

	/**
	 * 设置彩铃的演唱者
	 */
	public void setMyRingSongSinger(String myRingSongSinger) {
		this.myRingSongSinger = myRingSongSinger;
	}

	/**
	 * 获得彩铃的开通时间
	 * 
	 * @return
	 */
	public String getMyRingPassTime() {
		return myRingPassTime;
	}

	/**
	 * 设置 彩铃的开通时间
	 * 
	 * @param myRingPassTime
	 */
	public void setMyRingPassTime(String myRingPassTime) {
		this.myRingPassTime = myRingPassTime;
	}

	/**
	 * 获得彩铃的 歌曲名称
	 * 
	 * @return
	 */

	public String getMyRingSongNameString() {
		return myRingSongNameString;
	}

	/**
	 * 设置彩铃的 歌曲名称
	 */
	public void setMyRingSongNameString(String myRingSongNameString) {
		this.myRingSongNameString = myRingSongNameString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with CREATOR, so both sides must change together.
		dest.writeInt(type);
		dest.writeString(myRingSongNameString);
		dest.writeString(myRingSongSinger);
		dest.writeString(myRingPassTime);
	}
}
