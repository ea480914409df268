/*
 * Implements IGetter over the cursor's current row, resolving each key to a column index on every
 * call, so callers move the cursor first and then read.
 */
package com.syridor.coreslight.model.utils;

import android.database.Cursor;

import java.util.Date;
import java.util.UUID;

/**
 * 从Cursor当前行按列名读取值。日期存为毫秒数，UUID与枚举存为文本，空值读为null
 */
public class CursorGetter implements IGetter {

	private final Cursor cursor;

	public CursorGetter(Cursor cursor) {
		this.cursor = cursor;
	}

	private int index(String key) {
		return cursor.getColumnIndex(key);
	}

	@Override
	public boolean containsKey(String key) {
		// getColumnIndex gives -1 for an unknown column; this is the only method that checks it,
		// while the other getters pass the index straight to the cursor.
		return index(key) != -1;
	}

	@Override
	public String GetString(String key) {
		return cursor.getString(index(key));
	}

	@Override
	public int GetInt(String key) {
		return cursor.getInt(index(key));
	}

	@Override
	public long GetLong(String key) {
		return cursor.getLong(index(key));
	}

	@Override
	public double GetDouble(String key) {
		return cursor.getDouble(index(key));
	}

	@Override
	public Date GetDate(String key) {
		// Checks SQL NULL first so a missing date reads as null rather than as the epoch.
		return cursor.isNull(index(key)) ? null : new Date(GetLong(key));
	}

	@Override
	public byte[] GetByteArray(String key) {
		return cursor.getBlob(index(key));
	}

	@Override
	public UUID GetGuid(String key) {
		String value = GetString(key);
		return value == null ? null : UUID.fromString(value);
	}

	@Override
	public boolean GetBoolean(String key) {
		return GetInt(key) != 0;
	}

	@Override
	public byte GetByte(String key) {
		// The cast keeps the low 8 bits, so a stored 200 reads back as -56.
		return (byte) GetInt(key);
	}

	@Override
	public <T extends Enum<T>> T GetEnum(Class<T> type, String key) {
		String value = GetString(key);
		// Enum.valueOf throws IllegalArgumentException when the text names no constant of type.
		return value == null ? null : Enum.valueOf(type, value);
	}
}
