/*
 * Pairs each server result flag with its int code: 1, 0 or -1.
 */
package com.syridor.coreslight.enums;

/**
 * 服务端返回的flag
 */
public enum EnumFlag {

	成功(1), 失败(0), 异常(-1);

	private final int value;

	EnumFlag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
