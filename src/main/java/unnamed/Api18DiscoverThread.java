/*
 * Runs GATT service discovery on a separate thread so the caller does not wait for it. The outcome
 * arrives later through the registered BluetoothGattCallback's onServicesDiscovered, not from this
 * thread.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

import com.syridor.coreslight.serv.API18Service;

/**
 * 目的: GATT查找服务线程
 */
public class Api18DiscoverThread extends Thread {
    /**
     * 所属服务
     */
    final API18Service service;
    /**
     * GATT服务
     */
    private final BluetoothGatt gatt;

    /**
     * 构造器
     *
     * @param service 所属服务
     * @param gatt    GATT服务
     */
    public Api18DiscoverThread(API18Service service, BluetoothGatt gatt) {
        this.service = service;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        gatt.discoverServices();
    }
}
