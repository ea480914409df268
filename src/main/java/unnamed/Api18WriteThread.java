/*
 * Writes one byte array into the same characteristic slot on every connected GATT whose device
 * address is in the given set, off the caller's thread. getGattConnections maps each BluetoothGatt
 * to a list of its characteristics, and characteristicIndex picks the slot in each list.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.syridor.coreslight.serv.API18Service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class Api18WriteThread extends Thread {
    /**
     * 所属服务
     */
    final API18Service service;
    /**
     * MAC地址集合
     */
    private final HashSet addresses;
    /**
     * 特性索引
     */
    private final int characteristicIndex;
    /**
     * 写入值
     */
    private final byte[] value;

    /**
     * 构造器
     *
     * @param service             所属服务
     * @param addresses           MAC地址集合
     * @param characteristicIndex 特性索引
     * @param value               写入值
     */
    public Api18WriteThread(API18Service service, HashSet addresses, int characteristicIndex, byte[] value) {
        this.service = service;
        this.addresses = addresses;
        this.characteristicIndex = characteristicIndex;
        this.value = value;
    }

    @Override
    public void run() {
        // 写入特性数据
        for (Object object : API18Service.getGattConnections(service).entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            BluetoothGatt gatt = (BluetoothGatt) entry.getKey();
            if (addresses.contains(gatt.getDevice().getAddress())) {
                // characteristicIndex must be within each matched list's size, or get throws and
                // the connections not yet visited are never written.
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) ((ArrayList) entry.getValue()).get(characteristicIndex);
                characteristic.setValue(value);
                // Each matched connection gets exactly one write; an address in the set with no
                // connection entry is silently skipped.
                gatt.writeCharacteristic(characteristic);
            }
        }
    }
}
