/*
 * Drives the lamps through the platform BLE API (API level 18 and up), where each device has its
 * own BluetoothGatt. initAdapter fetches the manager and adapter, creates the connection map and
 * the connecting-address set, and broadcasts that the service is registered. connect either
 * reconnects a known gatt or calls device.connectGatt with gattCallback, and it sets busy;
 * setupGatt starts discovery on a thread, and registerGatt stores the colour, command and timing
 * characteristics, writes the saved on/off command and clears busy. Set-based sends connect the
 * first disconnected registered target, or else start an Api18WriteThread. onDestroy closes every
 * registered gatt.
 */
package com.syridor.coreslight.serv;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.IBinder;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.model.BlubSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import unnamed.Api18DiscoverThread;
import unnamed.Api18GattCallback;
import unnamed.Api18ScanCallback;
import unnamed.Api18ServiceBinder;
import unnamed.Api18StopScanTask;
import unnamed.Api18WriteThread;
import unnamed.BleUtils;
import unnamed.BlubCommandEncoder;
import unnamed.BlubSettingDao;
import unnamed.BroadcastSender;
import unnamed.GattUuids;
import unnamed.UiUtils;

/**
 * API>=18服务类，实现蓝牙连接.
 * 
 */
public class API18Service extends API17And18ParentService {

	/**
	 * Both are set by initAdapter, which the parent's onCreate calls before anything else here
	 * runs.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;
	// 连接中的地址
	private HashSet connectingAddresses = null;
	/**
	 * Keys are BluetoothGatt objects added by registerGatt. Values list characteristics as index 0
	 * colour, 1 command, 2 timing. Created in initAdapter.
	 */
	private HashMap gattConnections = null;

	/**
	 * Returned through getBinder and the parent's onBind.
	 */
	private final IBinder binder = new Api18ServiceBinder(this);

	// 连接回调
	private final BluetoothGattCallback gattCallback = new Api18GattCallback(this);

	/**
	 * Passed to both startLeScan and stopLeScan; stopping needs the same callback object.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new Api18ScanCallback(this);

	private final Runnable stopScanTask = new Api18StopScanTask(this);

	/**
	 * 发送数据到指定的地址列表中,若有目标设备未连接则先连接该设备并返回
	 * 
	 * @param mode
	 *            数据的传输方式
	 * @param data
	 *            原始数据
	 * @param addresses
	 *            目标设备集合
	 */
	private void sendDataInternal(int mode, byte[] data, HashSet addresses) {
		// Unlike the proxy-based service there is no gatt check here, because gattConnections
		// exists from initAdapter on.
		if (busy)
			return;
		for (Iterator iterator = gattConnections.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			BluetoothGatt gatt = (BluetoothGatt) entry.getKey();
			String address = gatt.getDevice().getAddress();
			// Only registered gatts are checked; one disconnected target triggers a connect, and
			// this call sends nothing.
			if (addresses.contains(address) && !isConnected(address)) {
				connect(address);
				return;
			}
		}
		// The mode code is the only difference between the three public send variants.
		Api18WriteThread thread = new Api18WriteThread(this, addresses, mode, data);
		thread.start();
	}

	public static BluetoothAdapter getBluetoothAdapter(API18Service service) {
		return service.bluetoothAdapter;
	}

	public static void setupGatt(API18Service service, BluetoothGatt gatt) {
		service.setupGatt(gatt);
	}

	/**
	 * 连接GATT服务对象
	 * 
	 * @param gatt
	 */
	private void setupGatt(BluetoothGatt gatt) {
		// Discovery runs off the calling thread; the discover thread takes the gatt it will work
		// on.
		new Api18DiscoverThread(this, gatt).start();
	}

	public static BluetoothAdapter.LeScanCallback getLeScanCallback(API18Service service) {
		return service.leScanCallback;
	}

	public static HashMap getGattConnections(API18Service service) {
		return service.gattConnections;
	}

	public void registerGatt(BluetoothGatt gatt) {
		// getService may return no service when discovery has not found SERVICE_UUID, and the next
		// lines use it unchecked, so this must follow a completed discovery.
		BluetoothGattService gattService = gatt.getService(GattUuids.SERVICE_UUID);
		BluetoothGattCharacteristic colorCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COLOR);
		BluetoothGattCharacteristic commandCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COMMAND);
		BluetoothGattCharacteristic timingCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_TIMING);
		ArrayList characteristics = new ArrayList();
		characteristics.add(colorCharacteristic);
		characteristics.add(commandCharacteristic);
		characteristics.add(timingCharacteristic);
		// Keyed by gatt object, so a second gatt for the same address would add a second entry.
		gattConnections.put(gatt, characteristics);
		BlubSetting settings = BlubSettingDao.findByAddress(gatt.getDevice().getAddress());
		int off = 0;
		// Without saved settings both values are 0.
		int on = 0;
		if (settings != null) {
			off = settings.disconnectTurnOff;
			on = settings.connectTurnOn;
		}
		commandCharacteristic.setValue(BlubCommandEncoder.encode(off, on));
		gatt.writeCharacteristic(commandCharacteristic);
		// Clears the flag set in connect, so pending set-based sends may proceed.
		busy = false;
	}

	@Override
	public void setScanning(boolean enable) {
		if (enable) {
			UiUtils.logInfo("扫描设备...");
			// The one stop task is moved before the LE scan starts and ends it 8000 ms after the
			// latest enable.
			handler.removeCallbacks(stopScanTask);
			handler.postDelayed(stopScanTask, 8000);
			bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			UiUtils.logInfo("停止扫描设备...");
			// Stops only scans started with this same callback.
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	@Override
	public void sendDataToAddress(byte[] data, String address) {
		for (Iterator iterator = gattConnections.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			BluetoothGatt gatt = (BluetoothGatt) entry.getKey();
			String deviceAddress = gatt.getDevice().getAddress();
			// Compares addresses, not gatt objects; only the first match is written.
			if (address.equals(deviceAddress)) {
				ArrayList list = (ArrayList) entry.getValue();
				// Index 2 holds the timing characteristic, following the order in registerGatt.
				BluetoothGattCharacteristic timingCharacteristic = (BluetoothGattCharacteristic) list.get(2);
				timingCharacteristic.setValue(data);
				gatt.writeCharacteristic(timingCharacteristic);
				BleUtils.sleep(300);
				// The read-back starts only after BleUtils.sleep(300) returns.
				gatt.readCharacteristic(timingCharacteristic);
				break;
			}
		}
	}

	@Override
	public void sendDataToAddresses(byte[] data, HashSet addresses) {
		sendDataInternal(modeFirst, data, addresses);
	}

	@Override
	public boolean isConnected(String address) {
		BluetoothDevice device = getRemoteDevice(address);
		// Asks the manager for the GATT profile state, so the result covers any connection to the
		// device, not only the gatts in the map.
		boolean isConnected = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothGatt.STATE_CONNECTED;
		if (isConnected) {
			UiUtils.logInfo("getProfileState检测->设备已连接上！->:%s", address);
		} else {
			UiUtils.logInfo("getProfileState检测->设备未连接！->:%s", address);
		}
		return isConnected;
	}

	@Override
	protected void initAdapter() {
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		connectingAddresses = new HashSet();
		gattConnections = new HashMap();
		// The broadcast tells listeners that the service is ready once the adapter and collections
		// exist.
		BroadcastSender.sendStatusBroadcast(EnumBroadCastStatus.服务注册成功);
	}

	@Override
	public void sendDataModeOne(byte[] sendBuffer, HashSet addresses) {
		sendDataInternal(modeSecond, sendBuffer, addresses);
	}

	@Override
	public boolean connect(final String address) {
		// Returns before busy is set, so a null address or a missing adapter leaves the flag
		// unchanged.
		if (bluetoothAdapter == null || address == null) {
			return false;
		}
		busy = true;
		// Scanning is stopped before any connection attempt.
		setScanning(false);
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
		BluetoothGatt gatt = null;
		// Looks up an already-registered gatt for this address so it can be reused instead of
		// opening a new one.
		Iterator iterator = gattConnections.keySet().iterator();
		while (iterator.hasNext()) {
			BluetoothGatt candidate = (BluetoothGatt) iterator.next();
			if (candidate.getDevice().getAddress().equals(address)) {
				gatt = candidate;
				break;
			}
		}
		if (connectionState == BluetoothGatt.STATE_DISCONNECTED) {
			// A gatt is reused only when its address was earlier sent to connectGatt; otherwise a
			// fresh connection is opened.
			if (gatt != null && connectingAddresses.contains(address)) {
				// busy stays set only while a reconnect is under way.
				busy = gatt.connect();
				return busy;
			}
			if (device == null) {
				return false;
			}
			// autoConnect is false, so this is a direct connection attempt. The returned gatt is
			// not kept here; null means no attempt was made, so nothing will clear busy.
			if (device.connectGatt(this, false, gattCallback) == null) {
				busy = false;
				return false;
			}
			UiUtils.logInfo("执行device.connectGatt(this, false, mGattCallback)..");
			// Recorded only after connectGatt returned a gatt, so a failed attempt does not
			// qualify for reuse.
			connectingAddresses.add(address);
			return true;
		} else {
			// Any state other than disconnected, including connecting, counts here as connected
			// and gets the success broadcast.
			busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接成功);
		}
		// Also reached after the success broadcast, so an already-connected device returns false.
		return false;
	}

	@Override
	public IBinder getBinder() {
		return binder;
	}

	@Override
	public void disconnect(String address) {
		UiUtils.logInfo("执行断开..");
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
		BluetoothGatt gatt = null;
		Iterator iterator = gattConnections.keySet().iterator();
		while (iterator.hasNext()) {
			BluetoothGatt candidate = (BluetoothGatt) iterator.next();
			if (candidate.getDevice().getAddress().equals(address)) {
				gatt = candidate;
				break;
			}
		}
		// Addresses without a registered gatt are ignored with no broadcast.
		if (gatt != null) {
			UiUtils.logInfo("执行断开..gatt != null:%s", gatt != null);
			if (connectionState == BluetoothGatt.STATE_CONNECTED) {
				gatt.disconnect();
			} else {
				// A registered gatt that is not connected is reported as failed instead of being
				// disconnected.
				BroadcastSender.sendDeviceStatusBroadcast(gatt.getDevice(), EnumBroadCastStatus.连接失败);
			}
		}
	}

	@Override
	public void sendDataModeTwo(byte[] sendBuffer, HashSet addresses) {
		sendDataInternal(modeThird, sendBuffer, addresses);
	}

	public BluetoothDevice getRemoteDevice(String address) {
		// Goes straight to the adapter; unlike the proxy-based service, no readiness check is
		// made.
		return bluetoothAdapter.getRemoteDevice(address);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		API17And18ParentService.instance = this;
		// gattConnections already exists here, because super.onCreate ran initAdapter.
		startForegroundNotification();
	}

	@Override
	public void onDestroy() {
		API17And18ParentService.instance = null;
		stopForeground(true);
		// 释放已登记的GATT连接
		Iterator iterator = gattConnections.keySet().iterator();
		while (iterator.hasNext()) {
			((BluetoothGatt) iterator.next()).close();
		}
		super.onDestroy();
	}
}
