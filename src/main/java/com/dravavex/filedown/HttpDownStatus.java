/*
 * Download states, from not started through to finished or paused, plus two setup failures.
 */
package com.dravavex.filedown;

public enum HttpDownStatus {
	ENoStartDown,
	EFileDowning,
	EDownComplete,
	EPauseDown,
 
	ECreateHttpClientFail,
	EUrlError 
}
