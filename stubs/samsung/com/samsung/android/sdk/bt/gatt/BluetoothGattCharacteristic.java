// Stand-in for the Samsung BLE SDK (Android 4.2), which no registry serves; written from its callers in this app.
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

/**
 * 一个特性: 保存最后设置(写入)的值
 */
public class BluetoothGattCharacteristic {

    private final UUID uuid;

    private byte[] value;

    public BluetoothGattCharacteristic(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean setValue(byte[] value) {
        this.value = value;
        return true;
    }
}
