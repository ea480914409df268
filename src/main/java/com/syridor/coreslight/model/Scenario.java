/*
 * Describes one lighting scenario: a name, a comma-separated four-value color, an image source and
 * the owning device address, passed between components as a Parcelable. Equality and hash use only
 * id, so an edited copy with the same id takes the original's place in collections.
 */
package com.syridor.coreslight.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 情景，以id区分
 */
public class Scenario implements Parcelable {

	public int id;

	public String name;

	/**
	 * 颜色，以逗号分隔的四个数值
	 */
	public String color;

	/**
	 * 预置情景为图片资源号，自定义情景为文件路径
	 */
	public String imagePath;

	public int isCheck;

	/**
	 * 是否为预置情景
	 */
	public int isPreset;

	public String deviceAddress;

	/**
	 * Field order here must match writeToParcel; ints and strings are read by position, so a
	 * mismatch assigns values to the wrong fields without any error.
	 */
	public static final Parcelable.Creator<Scenario> CREATOR = new Parcelable.Creator<Scenario>() {
		@Override
		public Scenario createFromParcel(Parcel in) {
			Scenario scenario = new Scenario();
			scenario.id = in.readInt();
			scenario.name = in.readString();
			scenario.color = in.readString();
			scenario.imagePath = in.readString();
			scenario.isCheck = in.readInt();
			scenario.isPreset = in.readInt();
			scenario.deviceAddress = in.readString();
			return scenario;
		}

		@Override
		public Scenario[] newArray(int size) {
			return new Scenario[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(color);
		dest.writeString(imagePath);
		dest.writeInt(isCheck);
		dest.writeInt(isPreset);
		dest.writeString(deviceAddress);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Scenario && id == ((Scenario) o).id;
	}

	@Override
	public int hashCode() {
		// Returning id itself keeps the hash consistent with equals; scenarios not yet saved all
		// have id 0 and so compare equal.
		return id;
	}
}
