/*
 * Declares typed reads of one record by key; containsKey lets callers test for a key before
 * reading, and CursorGetter implements it for database rows.
 */
package com.syridor.coreslight.model.utils;

import java.util.Date;
import java.util.UUID;

/**
 * 按名称读取一条记录中的值
 */
public interface IGetter {

	boolean containsKey(String key);

	String GetString(String key);

	int GetInt(String key);

	long GetLong(String key);

	double GetDouble(String key);

	Date GetDate(String key);

	byte[] GetByteArray(String key);

	UUID GetGuid(String key);

	boolean GetBoolean(String key);

	byte GetByte(String key);

	<T extends Enum<T>> T GetEnum(Class<T> type, String key);
}
