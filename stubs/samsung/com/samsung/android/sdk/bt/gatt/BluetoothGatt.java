// Stand-in for the Samsung BLE SDK (Android 4.2), which no registry serves; written from its callers in this app.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GATT代理: 保存注册的回调和各设备的连接状态, 每个操作都在调用者的线程里通过回调应答.
 * 没有真实的无线电: 设备一方(如测试)用addService提供设备的服务, 用reportScanResult报告搜到的设备.
 */
public class BluetoothGatt implements BluetoothProfile {

    public static final int GATT_SUCCESS = 0;

    private static final int GATT_FAILURE = 257;

    private BluetoothGattCallback callback;

    private volatile boolean scanning = false;

    private final Map<BluetoothDevice, Integer> states = new ConcurrentHashMap<BluetoothDevice, Integer>();

    private final Map<BluetoothDevice, List<BluetoothGattService>> services = new ConcurrentHashMap<BluetoothDevice, List<BluetoothGattService>>();

    BluetoothGatt() {
    }

    public boolean registerApp(BluetoothGattCallback callback) {
        this.callback = callback;
        callback.onAppRegistered(GATT_SUCCESS);
        return true;
    }

    public void unregisterApp() {
        callback = null;
    }

    /**
     * 设备一方: 设备在范围内并提供此服务
     */
    public void addService(BluetoothDevice device, BluetoothGattService service) {
        if (!services.containsKey(device)) {
            services.put(device, new ArrayList<BluetoothGattService>());
        }
        services.get(device).add(service);
    }

    /**
     * 设备一方: 搜索中时报告搜到的设备
     */
    public void reportScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanning) {
            callback.onScanResult(device, rssi, scanRecord);
        }
    }

    /**
     * Scanning here only sets a flag, and no radio search runs; results come only from
     * reportScanResult calls, whereas a real GATT stack reports advertising devices it hears over
     * the air.
     */
    public boolean startScan() {
        scanning = true;
        return true;
    }

    public void stopScan() {
        scanning = false;
    }

    /**
     * 提供了服务的设备连接成功, 其他设备连接失败
     */
    public boolean connect(BluetoothDevice device, boolean autoConnect) {
        boolean inRange = services.containsKey(device);
        int state = inRange ? STATE_CONNECTED : STATE_DISCONNECTED;
        states.put(device, state);
        callback.onConnectionStateChange(device, inRange ? GATT_SUCCESS : GATT_FAILURE, state);
        return true;
    }

    public void cancelConnection(BluetoothDevice device) {
        states.put(device, STATE_DISCONNECTED);
        callback.onConnectionStateChange(device, GATT_SUCCESS, STATE_DISCONNECTED);
    }

    public boolean discoverServices(BluetoothDevice device) {
        boolean found = getConnectionState(device) == STATE_CONNECTED && services.containsKey(device);
        callback.onServicesDiscovered(device, found ? GATT_SUCCESS : GATT_FAILURE);
        return true;
    }

    /**
     * @return 设备没有该服务时为null
     */
    public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
        List<BluetoothGattService> list = services.get(device);
        if (list != null) {
            for (BluetoothGattService service : list) {
                if (service.getUuid().equals(uuid)) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * 特性已保存调用者设置的值, 即写入的值
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Success is reported at once, without sending anything or checking that the
        // characteristic's device is connected; a real GATT write goes over the air to the device
        // and can come back with a failure status.
        callback.onCharacteristicWrite(characteristic, GATT_SUCCESS);
        return true;
    }

    /**
     * 读回特性中保存的值
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        callback.onCharacteristicRead(characteristic, GATT_SUCCESS);
        return true;
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        Integer state = states.get(device);
        return state == null ? STATE_DISCONNECTED : state;
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        return getDevicesMatchingConnectionStates(new int[] { STATE_CONNECTED });
    }

    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
        List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        for (Map.Entry<BluetoothDevice, Integer> entry : this.states.entrySet()) {
            for (int state : states) {
                if (entry.getValue() == state) {
                    devices.add(entry.getKey());
                }
            }
        }
        return devices;
    }

    // The three members below are hidden ones of BluetoothProfile in the android-all jar this app
    // compiles against; no binder service stands behind this stand-in.

    @Override
    public void onServiceConnected(IBinder service) {
        throw new UnsupportedOperationException("no binder service behind the stand-in");
    }

    @Override
    public void onServiceDisconnected() {
        throw new UnsupportedOperationException("no binder service behind the stand-in");
    }

    @Override
    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
