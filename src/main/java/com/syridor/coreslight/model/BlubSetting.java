/*
 * Holds one bulb's two connect options as 0/1 ints, one row per address.
 */
package com.syridor.coreslight.model;

/**
 * 灯的连接设置，1为打开
 */
public class BlubSetting {

	public String deviceAddress;

	/**
	 * 连接后开灯
	 */
	public int connectTurnOn;

	/**
	 * 断开后关灯
	 */
	public int disconnectTurnOff;
}
