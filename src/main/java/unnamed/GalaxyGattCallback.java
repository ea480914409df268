package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API17GalaxyService;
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
		// Only status 0 broadcasts registration success.
		UiUtils.logInfo("回调Galaxy->onAppRegistered()...");
		// 广播: 服务注册成功
		if (status == 0)
			BroadcastSender.sendStatusBroadcast(EnumBroadCastStatus.服务注册成功);
		super.onAppRegistered(status);
	}

	@Override
	public void onConnectionStateChange(BluetoothDevice ins, int status, int newState) {
		UiUtils.logInfo("回调onConnectionStateChange->mac地址:%s;status:%s;newState:%s", ins.getAddress(), status, newState);
		// Every state other than STATE_CONNECTED, including connecting, counts as a disconnect:
		// busy is cleared and a failure status is broadcast.
		if (newState == BluetoothAdapter.STATE_CONNECTED) {
			// Blocks the callback thread for 200 ms before connectGatt.
			BleUtils.sleep(200L);
			service.connectGatt(ins);
		} else {
			UiUtils.logInfo("连接断开...");
			// 广播: 连接断开
			service.busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(ins, EnumBroadCastStatus.连接失败);
		}
	}

	@Override
	public void onScanResult(BluetoothDevice ins, int rssi, byte[] scanRecord) {
		// Each address is broadcast once. The first match adds it to connectedAddresses, and later
		// results for it return early. A name lacking "HAOZOLED" anywhere, or a null name, is
		// skipped and not recorded, so it is checked again on every result.
		UiUtils.logInfo("外围设备->mac地址:%s;名称:%s", ins.getAddress(), ins.getName());
		// 跳过已发现设备
		if (service.connectedAddresses.contains(ins.getAddress())) {
			return;
		}
		// 过滤名称不含指定前缀的设备
		if (ins.getName() == null || ins.getName().indexOf("HAOZOLED") == -1) {
			return;
		}
		// 记录设备地址
		service.connectedAddresses.add(ins.getAddress());
		// 广播: 搜到新设备
		BroadcastSender.sendDeviceStatusBroadcast(ins, EnumBroadCastStatus.搜到新设备);
	}

	@Override
	public void onServicesDiscovered(BluetoothDevice ins, int status) {
		// Only status 0 registers the device and broadcasts success. Other statuses clear busy and
		// broadcast a failure, as a lost connection does.
		UiUtils.logInfo("回调onServicesDiscovered()->status:%s", status);
		// status为0表示成功
		if (status == 0) {
			UiUtils.logInfo("成功发现服务...");
			// 成功发现服务后注册设备
			API17GalaxyService.registerDevice(service, ins);
			// 广播: 连接成功
			BroadcastSender.sendDeviceStatusBroadcast(ins, EnumBroadCastStatus.连接成功);
		} else {
			service.busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(ins, EnumBroadCastStatus.连接失败);
		}
	}

	/**
	 * Write completions are ignored.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGattCharacteristic bluetoothGattCharacteristic, int p2) {
	}

	/**
	 * Successful reads are forwarded only while the service has a non-empty current address. They
	 * go out under that address, not one taken from the characteristic.
	 */
	@Override
	public void onCharacteristicRead(BluetoothGattCharacteristic temperatureCharacter, int status) {
		// 读取失败或无当前设备地址时跳过
		if (status != 0 || TextUtils.isEmpty(API17GalaxyService.getCurrentAddress(service))) {
			return;
		}
		// 通过广播传输数据
		BroadcastSender.sendAlarmDataBroadcast(API17GalaxyService.getCurrentAddress(service), temperatureCharacter.getValue());
	}

	/**
	 * Change notifications are ignored.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
	}
}
