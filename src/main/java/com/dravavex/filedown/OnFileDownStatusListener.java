/*
 * Callbacks a download reports through: sizes, errors as a code with text, and status changes.
 */
package com.dravavex.filedown;

public interface OnFileDownStatusListener 
{
	public void onDownSize(long downsize);
	public void onDownError(int state,String errorString);
	public void onHttpDownStatus(HttpDownStatus eHttpDownStatus);
}
