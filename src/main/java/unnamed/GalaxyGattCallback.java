package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API17GalaxyService;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

/**
 * 目的: 继承自BluetoothGattCallback, 实现GATT操作回调通知服务
 */
public class GalaxyGattCallback extends BluetoothGattCallback {
	/**
	 * 所属服务
	 */
	final API17GalaxyService service;

	/**
	 * 构造器
	 *
	 * @param service 所属服务
	 */
	public GalaxyGattCallback(API17GalaxyService service) {
		this.service = service;
	}

	@Override
	public void onAppRegistered(int status) {
		// Only GATT_SUCCESS broadcasts registration success.
		UiUtils.logInfo("回调Galaxy->onAppRegistered()...");
		// 广播: 服务注册成功
		if (status == BluetoothGatt.GATT_SUCCESS)
			BroadcastSender.sendStatusBroadcast(EnumBroadCastStatus.服务注册成功);
		super.onAppRegistered(status);
	}

	@Override
	public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
		UiUtils.logInfo("回调onConnectionStateChange->mac地址:%s;status:%s;newState:%s", device.getAddress(), status, newState);
		// Every state other than STATE_CONNECTED, including connecting, counts as a disconnect:
		// busy is cleared and a failure status is broadcast.
		if (newState == BluetoothAdapter.STATE_CONNECTED) {
			// Blocks the callback thread for 200 ms before connectGatt.
			BleUtils.sleep(200L);
			service.connectGatt(device);
		} else {
			UiUtils.logInfo("连接断开...");
			// 广播: 连接断开
			service.busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接失败);
		}
	}

	@Override
	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Each address is broadcast once. The first match adds it to discoveredAddresses, and later
		// results for it return early. A name lacking "HAOZOLED" anywhere, or a null name, is
		// skipped and not recorded, so it is checked again on every result.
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

	@Override
	public void onServicesDiscovered(BluetoothDevice device, int status) {
		// Only GATT_SUCCESS registers the device and broadcasts success. Other statuses clear busy and
		// broadcast a failure, as a lost connection does.
		UiUtils.logInfo("回调onServicesDiscovered()->status:%s", status);
		// status为0表示成功
		if (status == BluetoothGatt.GATT_SUCCESS) {
			UiUtils.logInfo("成功发现服务...");
			// 成功发现服务后注册设备
			API17GalaxyService.registerDevice(service, device);
			// 广播: 连接成功
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接成功);
		} else {
			service.busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接失败);
		}
	}

	/**
	 * Write completions are ignored.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
	}

	/**
	 * Successful reads are forwarded only while the service has a non-empty current address. They
	 * go out under that address, not one taken from the characteristic.
	 */
	@Override
	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
		// 读取失败或无当前设备地址时跳过
		if (status != BluetoothGatt.GATT_SUCCESS || TextUtils.isEmpty(API17GalaxyService.getCurrentAddress(service))) {
			return;
		}
		// 通过广播传输数据
		BroadcastSender.sendAlarmDataBroadcast(API17GalaxyService.getCurrentAddress(service), characteristic.getValue());
	}

	/**
	 * Change notifications are ignored.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
	}
}
