/*
 * Two kinds of song; Song stores the ordinal in mMusicType, with 0 for online and 1 for local.
 */
package pelmezo.mobilemusic.bean;

public enum MusicType {
	ONLINEMUSIC, LOCALMUSIC;// 在线音乐，本地音乐
}
