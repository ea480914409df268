// Stand-in for the Samsung BLE SDK (Android 4.2), which no registry serves; written from its callers in this app.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

/**
 * BluetoothGatt通过它通知应用
 */
public abstract class BluetoothGattCallback {

    /**
     * 应用注册完成; 子类会调用super, 这里没有要做的事
     */
    public void onAppRegistered(int status) {
        // 默认不处理
    }

    public abstract void onConnectionStateChange(BluetoothDevice device, int status, int newState);

    public abstract void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    public abstract void onServicesDiscovered(BluetoothDevice device, int status);

    public abstract void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);

    public abstract void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
}
