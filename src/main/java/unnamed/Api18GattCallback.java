package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API18Service;

/**
* 目的: 继承自BluetoothGattCallback, 实现GATT操作回调通知服务
*/
public class Api18GattCallback extends BluetoothGattCallback {
    /**
     * 所属服务
     */
    final API18Service service;

    /**
     * 构造器
     *
     * @param service 所属服务
     */
    public Api18GattCallback(API18Service service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        UiUtils.logInfo("回调onConnectionStateChange->status:%s;newState:%s", status, newState);
        // Every state but STATE_CONNECTED counts as a disconnect: busy is cleared and a failure
        // status is broadcast for gatt's device.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // 连接成功
            BleUtils.sleep(200L);
            // Blocks the callback thread for 200 ms before setupGatt.
            API18Service.setupGatt(service, gatt);
        } else {
            UiUtils.logInfo("连接断开...");
            // 广播: 连接断开
            service.busy = false;
            BroadcastSender.sendDeviceStatusBroadcast(gatt.getDevice(), EnumBroadCastStatus.连接失败);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        UiUtils.logInfo("回调onServicesDiscovered()->status:%s", status);
        // Any other status clears busy and broadcasts a failure, as a lost connection does.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            UiUtils.logInfo("成功发现服务...mac地址:%s", gatt.getDevice().getAddress());
            // 注册GATT服务
            service.registerGatt(gatt);
            // 广播: 连接成功
            BroadcastSender.sendDeviceStatusBroadcast(gatt.getDevice(), EnumBroadCastStatus.连接成功);
        } else {
            service.busy = false;
            BroadcastSender.sendDeviceStatusBroadcast(gatt.getDevice(), EnumBroadCastStatus.连接失败);
        }
    }

    /**
     * Forwards each successful read under the device's address.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // 通过广播传输数据
        if (status == BluetoothGatt.GATT_SUCCESS)
            BroadcastSender.sendAlarmDataBroadcast(gatt.getDevice().getAddress(), characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only the notify characteristic whose first byte is 2 triggers a read, and that read is
        // then broadcast by onCharacteristicRead. An empty value throws here.
        if (characteristic.getUuid().equals(GattUuids.notifyCharacteristicUuid) && characteristic.getValue()[0] == (byte) 2) {
            gatt.readCharacteristic(characteristic);
        }
    }
}
