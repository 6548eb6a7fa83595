package com.dravavex.playercontrol;

/**
 * @brief 歌单列表的模式
 */
public enum PlayListMode {
	// 顺序方式
	ModeSeQuese,
	// 随机方式
	ModeShuffle,
	// 重复播放
	ModeRePlay 
}
