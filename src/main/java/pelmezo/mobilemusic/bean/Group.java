/*
 * A raw-typed ArrayList that also carries a time string, a type string and a page count. The copy
 * constructor fills it from any collection.
 */
package pelmezo.mobilemusic.bean;

import java.util.ArrayList;
import java.util.Collection;

public class Group extends ArrayList implements IType {

	private static final long serialVersionUID = 1L;

	public String mTime;

	public String mType;

	public int mPageCount;

	public Group() {
	}

	public Group(Collection collection) {
		super(collection);
	}

	public String getType() {
		return mType;
	}

	public void setType(String t) {
		mType = t;
	}
}
