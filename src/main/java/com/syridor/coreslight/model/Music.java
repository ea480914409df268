/*
 * Describes one song by name and file path; equality and hash use only path, so the same file
 * listed twice counts as one song.
 */
package com.syridor.coreslight.model;

import android.text.TextUtils;

/**
 * 歌曲，以文件路径区分
 */
public class Music {

	public String name;

	public String path;

	/**
	 * 是否为当前播放的歌曲
	 */
	public int isClick;

	public Music(String name, String path) {
		this.name = name;
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Music && TextUtils.equals(path, ((Music) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
