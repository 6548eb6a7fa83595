/*
 * Stages a file download can be in, from connecting through to its end.
 */
package com.dravavex.filedown;

public enum FileDownStatus
{
	CONNECT,
	SAVE,
	ERROR,
	SUCCESS,
	CANCEL;
}
