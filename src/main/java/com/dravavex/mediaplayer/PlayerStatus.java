/*
 * Lists the playback states reported to status listeners, from IDLE through playback to ERROR and
 * END.
 */
package com.dravavex.mediaplayer;

public enum PlayerStatus {
	IDLE,
	INITIALING,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    SEEKING,
    PAUSED,
    STOPPED,
    COMPLETED,
    ERROR,
    END,
    MUSICCHANGE, /* 播放切换频道 */
    LOADING, /*加载状态 */
}
