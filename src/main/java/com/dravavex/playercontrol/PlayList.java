package com.dravavex.playercontrol;

import com.dravavex.mediaplayer.BaseSongType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @breif 控制播放器播放列表属性与方法
 * 
 *
 */
public class PlayList {
	// 播放列表
	private List mSongList = null;
	// 当前播放歌曲的位置信息
	private int mCurrentPlayedMusic = -1;
	// 当前歌单的播放模式
	private PlayListMode mPlayerMode = null;

	/**
	 * 构造函数
	 */
	public PlayList() {
		mSongList = new ArrayList();
		mPlayerMode = PlayListMode.ModeSeQuese;
	}

	/**
	 * @param destIndex目标位置
	 * @param song音频文件信息
	 * @return 添加音频在列表中的位置
	 */
	public int addMusic(int destIndex, BaseSongType song) {
		// The size is compared before and after to report whether the insert happened. List.add
		// throws for a destIndex outside 0..size.
		int retSize = mSongList.size();
		mSongList.add(destIndex, song);
		if (retSize < mSongList.size()) {
			return destIndex;
		}

		return -1;

	}

	/**
	 * 添加音频文件
	 * 
	 * @param song音频文件信息
	 * @return 添加音频的位置信息
	 */
	public int addMusic(BaseSongType song) {

		if (mSongList.add(song)) {
			// This returns the index of the appended song, which is the new size minus one.
			// Appending to 3 songs returns 3, and the song sits at index 3.
			return mSongList.size() - 1;
		}

		return -1;
	}

	/**
	 * 清空播放列表
	 */
	public void clear(boolean flag) {
		if (mSongList == null)
			return;

		// With true the list is emptied and mCurrentPlayedMusic is left unchanged. With false only
		// the current song is kept, and it becomes index 0.
		if (flag) {
			mSongList.clear();
		} else {
			BaseSongType tempObj = null;
			if (mCurrentPlayedMusic >= 0
					&& mCurrentPlayedMusic < mSongList.size()) {
				tempObj = (BaseSongType) mSongList.get(mCurrentPlayedMusic);
			}

			mSongList.clear();
			mCurrentPlayedMusic = -1;
			if (tempObj != null) {
				mSongList.add(tempObj);
				mCurrentPlayedMusic = 0;
			}
		}
	}

	/**
	 * 获取当前正在播放文件的索引(在播放列表中的位置)
	 */
	public int currentPlayedindex() {
		return mCurrentPlayedMusic;
	}

	/**
	 * 获取播放列表中当前正在播放的歌曲信息
	 * 
	 * @return 播放列表中当前播放的列表信息
	 */
	public BaseSongType getCurrentMusic() {
		BaseSongType temp = null;

		int listMaxSize = mSongList.size();
		// An index outside the list falls back to the first song and resets mCurrentPlayedMusic to
		// 0. An empty list returns null.
		if (listMaxSize >= 0 && mCurrentPlayedMusic >= 0 && mCurrentPlayedMusic < listMaxSize) {
			temp = (BaseSongType) mSongList.get(mCurrentPlayedMusic);
		} else if (listMaxSize > 0) {
			mCurrentPlayedMusic = 0;
			temp = (BaseSongType) mSongList.get(0);
		}
		return temp;
	}

	/**
	 * @param index索引
	 * @return 返回播放列表中指定位置的对象
	 */
	public BaseSongType getMusicByIndex(int index) {
		return (BaseSongType) mSongList.get(index);
	}

	/**
	 * @breif 返回播放列表中歌曲的数量
	 * @return 播放列表中歌曲的数量
	 */
	public int getMusicCount() {
		return mSongList.size();
	}

	/**
	 * 获取播放列表指定索引的路径
	 * 
	 * @param index索引
	 * @return 预定索引的歌曲的播放路径
	 */
	public String getPathByIndex(int index) {
		int size = mSongList.size();
		if (size >= 0 && index < size && index >= 0) {
			return ((BaseSongType) mSongList.get(index)).getSongPath();

		} else {
			return null;
		}
	}

	/**
	 * 返回当前播放列表的播放模式
	 * 
	 * @return 当前播放列表的播放模式
	 */
	public final PlayListMode getPlayListMode() {
		return mPlayerMode;
	}

	/**
	 * 返回随机播放位置
	 */
	public int getRandomPostion() {
		int maxSize = mSongList.size();
		if (maxSize == 0) {
			return -1;
		} else if (maxSize == 1) {
			return 0;
		}

		int handChanceIndex = 0;
		Random rand = new Random();
		// A random index that equals the current one is moved forward and wraps to 0. With 5 songs
		// and current 4, a pick of 4 becomes 5 and then 0.
		handChanceIndex = Math.abs(rand.nextInt()) % maxSize;
		if (mCurrentPlayedMusic == handChanceIndex) {
			handChanceIndex++;
		}

		if (handChanceIndex >= maxSize) {
			handChanceIndex = 0;
		}
		return handChanceIndex;
	}

	/**
	 * @breif 返回播放列表
	 * @return 返回播放列表
	 */
	public List getSonglist() {
		return mSongList;
	}

	/**
	 * 查找播放列表中是否存在指定对象
	 * 
	 * @param obj
	 *            指定的对象
	 * @return 指定对象在列表中的位置， -1表示不存在
	 */
	public int indexOf(BaseSongType obj) {
		return mSongList.indexOf(obj);
	}

	/**
	 * @breif 移除播放列表中所有数据
	 */
	public void removeAll() {
		mSongList.clear();
	}

	/**
	 * 移除指定位置的歌曲信息
	 * 
	 * @param index
	 *            指定位置
	 */
	public void removeMusicByIndex(int index) {
		mSongList.remove(index);
		if (index < mCurrentPlayedMusic) {
			mCurrentPlayedMusic--;
		}
	}

	/**
	 * 删除指定的歌曲信息
	 * 
	 * @param obj
	 *            指定歌曲对象
	 */
	public void removeMusicByObject(BaseSongType obj) {
		int index = mSongList.indexOf(obj);
		if (index >= 0)
			removeMusicByIndex(index);
	}

	/**
	 * 移除列表中包含的音频文件
	 * 
	 * @param list
	 *            需要移除的歌曲列表
	 */
	public void removeMusicList(List list) {
		mSongList.removeAll(list);
	}

	/**
	 * 
	 * 设置当前播放的音频文件位置,并更新mCurrentPlayedMusic
	 *
	 * @param index  音频的播放位置
	 */
	public void setCurrentPlayedPos(int index) {
		// Negative indexes are ignored and there is no upper bound check. getCurrentMusic falls
		// back to index 0 when the stored index is past the end.
		if (index >= 0) {
			mCurrentPlayedMusic = index;
		}
	}

	/**
	 * @brief 设置新的播放列表
	 * @param playLists
	 * 			新的播放列表
	 * @param startIndex
	 * 			播放开始的第一首歌在playLists中的位置
	 */
	public void setNewPlayList(List playLists, int startIndex) {
		if (mSongList != null && mSongList != playLists) {
			// When the given list is another object, the old list object is emptied, so any reference
			// obtained from getSonglist now sees no songs. The given list is then used directly, not copied.
			mSongList.clear();
			mSongList = null;
		}

		mSongList = playLists;
		mCurrentPlayedMusic = startIndex;
	}

	/**
	 * 添加播放列表
	 * 
	 * @param playList播放列表
	 */
	public void setPlayList(List playList) {
		setPlayList(playList, false);
	}

	/**
	 * 设置播放列表
	 * 
	 * @param playList
	 *            播放列表
	 * @param playNow
	 *            是否先清空原有列表
	 */
	public void setPlayList(List playList, boolean playNow) {
		if (playNow) {
			mSongList.clear();
		}
		// New songs are appended after the existing ones, and the current index is not changed.
		mSongList.addAll(mSongList.size(), playList);
	}

	/**
	 * 设置当前播放列表的播放模式
	 * 
	 * @param mode
	 *            播放列表的播放模式
	 */
	public final void setPlayListMode(PlayListMode mode) {
		mPlayerMode = mode;
	}
}
