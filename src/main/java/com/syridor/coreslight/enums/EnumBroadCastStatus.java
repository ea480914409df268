/*
 * Pairs each Bluetooth service broadcast state with its int code, 1 to 5, returned by getValue.
 */
package com.syridor.coreslight.enums;

/**
 * 蓝牙服务广播的状态。从1开始，缺少的广播值(0)不对应任何状态
 */
public enum EnumBroadCastStatus {

	服务注册成功(1), 自动停止搜索设备(2), 搜到新设备(3), 连接成功(4), 连接失败(5);

	private final int value;

	EnumBroadCastStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
