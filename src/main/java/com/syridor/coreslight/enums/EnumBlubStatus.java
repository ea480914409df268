/*
 * Pairs each bulb state with the int kept in Blub.check (0, 1) or Blub.status (2, 3).
 */
package com.syridor.coreslight.enums;

/**
 * 灯的连接状态与开关状态。新灯的status为0，显示为关灯图标
 */
public enum EnumBlubStatus {

	连接(1), 未连接(0), 开灯(2), 关灯(3);

	private final int value;

	EnumBlubStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
