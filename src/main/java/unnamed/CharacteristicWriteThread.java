/*
 * Writes one value into the same characteristic slot of every connected device whose address is in
 * the given set, off the caller's thread. The connection map is keyed by BluetoothDevice and holds
 * each device's characteristic list, and every write goes through the single shared service.gatt
 * proxy rather than a per-device object.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.syridor.coreslight.serv.API17GalaxyService;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class CharacteristicWriteThread extends Thread {
    /**
     * 所属GATT服务
     */
    final API17GalaxyService service;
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
     * @param service             所属GATT服务
     * @param addresses           MAC地址集合
     * @param characteristicIndex 特性索引
     * @param value               写入值
     */
    public CharacteristicWriteThread(API17GalaxyService service, HashSet addresses, int characteristicIndex, byte[] value) {
        this.service = service;
        this.addresses = addresses;
        this.characteristicIndex = characteristicIndex;
        this.value = value;
    }

    @Override
    public void run() {
        // 无连接时返回
        if (API17GalaxyService.getGattConnections(service).size() <= 0) {
            // With no connections there is nothing to write, so the thread ends at once.
            return;
        }
        // 写入特性数据
        for (Object object : API17GalaxyService.getGattConnections(service).entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            String address = ((BluetoothDevice) entry.getKey()).getAddress();
            if (addresses.contains(address)) {
                // characteristicIndex must be valid for every matched list, otherwise get throws
                // and ends the thread before later devices are written.
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) ((ArrayList) entry.getValue()).get(characteristicIndex);
                characteristic.setValue(value);
                // service.gatt must be non-null here; GalaxyProfileListener sets it when the
                // profile connects and clears it when it disconnects.
                service.gatt.writeCharacteristic(characteristic);
            }
        }
    }
}
