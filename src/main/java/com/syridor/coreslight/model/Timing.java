/*
 * Holds one timer for a device: its kind, on/off switch, hour and minute, an R, G, B, W color as
 * bytes and a 0/1 flag per weekday; TimingDao stores it keyed by address and kind.
 */
package com.syridor.coreslight.model;

/**
 * 定时，以设备地址和种类区分：开定时(1)，关定时(0)
 */
public class Timing {

	public String deviceAddress;

	public byte kind;

	/**
	 * 定时开关:关(0);开(1)
	 */
	public int switchStatus;

	public byte hour;

	public byte minute;

	public byte color_R;

	public byte color_G;

	public byte color_B;

	public byte color_W;

	public int MondayCheck;

	public int TuesdayCheck;

	public int WednesdayCheck;

	public int ThursdayCheck;

	public int FridayCheck;

	public int SaturdayCheck;

	public int SundayCheck;

	public Timing() {
	}

	public Timing(String address, byte kind) {
		this.deviceAddress = address;
		this.kind = kind;
	}
}
