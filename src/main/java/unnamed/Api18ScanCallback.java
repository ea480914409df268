package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API18Service;

/**
 * 目的: 继承自LeScanCallback, 实现BLE搜索设备操作回调通知服务
 */
public class Api18ScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * 所属服务
     */
    final API18Service service;

    /**
     * 构造器
     *
     * @param service 所属服务
     */
    public Api18ScanCallback(API18Service service) {
        this.service = service;
    }

    /**
     * Each address is broadcast once. The first match adds it to discoveredAddresses, and later
     * results for it return early. Names lacking "HAOZOLED" anywhere are skipped unrecorded and
     * rechecked on every result.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        UiUtils.logInfo("外围设备->mac地址:%s;名称:%s", device.getAddress(), device.getName());
        // 跳过已发现设备
        if (service.discoveredAddresses.contains(device.getAddress())) {
            return;
        }
        // 过滤名称不含指定前缀的设备
        if (device.getName() == null || device.getName().indexOf("HAOZOLED") == -1) {
            return;
        }
        // 记录设备地址
        service.discoveredAddresses.add(device.getAddress());
        // 广播: 搜到新设备
        BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.搜到新设备);
    }
}
