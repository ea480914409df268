/*
 * Holds one Bluetooth bulb's name, address, custom name and the int flags the list screen reads,
 * and carries it between components as a Parcelable. Equality and hash use only deviceAddress, so
 * two Blubs built from separate scans of the same device count as one in lists and sets, whatever
 * their names or flags.
 */
package com.syridor.coreslight.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 蓝牙灯，以设备地址区分
 */
public class Blub implements Parcelable {

	public String deviceName;

	public String deviceAddress;

	/**
	 * 自定义名称
	 */
	public String customName;

	/**
	 * 开灯/关灯状态，见EnumBlubStatus
	 */
	public int status;

	/**
	 * 是否已连接:未连接(0);连接(1)
	 */
	public int check;

	/**
	 * 是否为选中条目
	 */
	public int isClick;

	/**
	 * 是否正在编辑名称
	 */
	public int editName;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
	 * the other shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<Blub> CREATOR = new Parcelable.Creator<Blub>() {
		@Override
		public Blub createFromParcel(Parcel in) {
			Blub blub = new Blub();
			blub.deviceName = in.readString();
			blub.deviceAddress = in.readString();
			blub.customName = in.readString();
			blub.status = in.readInt();
			blub.check = in.readInt();
			blub.isClick = in.readInt();
			blub.editName = in.readInt();
			return blub;
		}

		@Override
		public Blub[] newArray(int size) {
			return new Blub[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceName);
		dest.writeString(deviceAddress);
		dest.writeString(customName);
		dest.writeInt(status);
		dest.writeInt(check);
		dest.writeInt(isClick);
		dest.writeInt(editName);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Blub && TextUtils.equals(deviceAddress, ((Blub) o).deviceAddress);
	}

	/**
	 * A null address hashes to 0, which matches equals, where TextUtils.equals treats two null
	 * addresses as equal.
	 */
	@Override
	public int hashCode() {
		return deviceAddress == null ? 0 : deviceAddress.hashCode();
	}
}
