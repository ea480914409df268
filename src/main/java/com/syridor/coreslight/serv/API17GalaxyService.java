/*
 * Drives the lamps through a profile-proxy GATT API, where one shared gatt object serves every
 * device and each call takes the target device. initAdapter asks for that proxy, and most methods
 * return early until the gatt field has been set. connect starts a GalaxyConnectThread and sets
 * busy; registerDevice later maps the device to its colour, command and timing characteristics,
 * writes the saved on/off command and clears busy. Set-based sends first connect any registered
 * target that is not connected, and otherwise start a CharacteristicWriteThread. The static
 * accessors let the helper classes reach private state.
 */
package com.syridor.coreslight.serv;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.ui.R;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import unnamed.BleUtils;
import unnamed.BlubCommandEncoder;
import unnamed.BlubSettingDao;
import unnamed.BroadcastSender;
import unnamed.CharacteristicWriteThread;
import unnamed.GalaxyConnectThread;
import unnamed.GalaxyGattCallback;
import unnamed.GalaxyProfileListener;
import unnamed.GalaxyServiceBinder;
import unnamed.GalaxyStopScanTask;
import unnamed.GattUuids;
import unnamed.ServiceDiscoveryThread;
import unnamed.UiUtils;

/**
 * API17-Samsung Galaxy连接指定功能
 */
public class API17GalaxyService extends API17And18ParentService {

	/**
	 * Filled on the first initAdapter call; it stays null when the platform has no adapter.
	 */
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Public and null until assigned outside this file; checkGattReady only tests it for null.
	 */
	public BluetoothGatt gatt = null;
	/**
	 * Returned by getBinder, which onBind in the parent calls.
	 */
	private final IBinder binder = new GalaxyServiceBinder(this);
	/**
	 * Maps each registered BluetoothDevice to its characteristic list: index 0 colour, 1 command, 2
	 * timing. Created in onCreate, after initAdapter has already run.
	 */
	private HashMap gattConnections = null;
	/**
	 * The address last matched by sendDataToAddress, readable through getCurrentAddress; it starts
	 * empty.
	 */
	private String currentAddress = "";

	/**
	 * 监听得到bluetoothGatt对象
	 */
	private BluetoothProfile.ServiceListener profileListener = new GalaxyProfileListener(this);

	private BluetoothGattCallback gattCallback = new GalaxyGattCallback(this);

	private final Runnable stopScanTask = new GalaxyStopScanTask(this);

	public static BluetoothGattCallback getCallback(API17GalaxyService service) {
		return service.gattCallback;
	}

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
		// Nothing is queued: while a connect is pending or no gatt exists, the data is dropped for
		// this call.
		if (!checkGattReady() || busy)
			return;
		// Only devices already in gattConnections are checked; a target address that was never
		// registered goes straight to the write thread.
		for (Iterator iterator = gattConnections.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			BluetoothDevice device = (BluetoothDevice) entry.getKey();
			String address = device.getAddress();
			// The first registered target found disconnected triggers one connect, and the send
			// stops there, so the caller must resend once the device is registered.
			if (addresses.contains(address) && !isConnected(address)) {
				connect(address);
				return;
			}
		}
		UiUtils.logInfo("地址:%s", addresses.toString());
		// The thread receives the mode code, so the three public send variants differ only in that
		// value.
		CharacteristicWriteThread thread = new CharacteristicWriteThread(this, addresses, mode, data);
		thread.start();
	}

	public static void registerDevice(API17GalaxyService service, BluetoothDevice device) {
		service.registerDevice(device);
	}

	public static String getCurrentAddress(API17GalaxyService service) {
		return service.currentAddress;
	}

	private void registerDevice(BluetoothDevice device) {
		// gatt.getService is used on the returned service with no further check, so the device's
		// services must already be discovered and must contain SERVICE_UUID.
		if (!checkGattReady())
			return;
		BluetoothGattService gattService = gatt.getService(device, GattUuids.SERVICE_UUID);
		BluetoothGattCharacteristic colorCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COLOR);
		BluetoothGattCharacteristic commandCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COMMAND);
		BluetoothGattCharacteristic timingCharacteristic = gattService.getCharacteristic(GattUuids.CHARACTERISTIC_UUID_TIMING);
		ArrayList characteristics = new ArrayList();
		characteristics.add(colorCharacteristic);
		characteristics.add(commandCharacteristic);
		characteristics.add(timingCharacteristic);
		// The device is stored before the command write, so sends issued right after this call can
		// already find it.
		gattConnections.put(device, characteristics);
		BlubSetting settings = BlubSettingDao.findByAddress(device.getAddress());
		// A device with no saved settings gets 0 for both values.
		int off = 0;
		int on = 0;
		if (settings != null) {
			off = settings.disconnectTurnOff;
			on = settings.connectTurnOn;
		}
		commandCharacteristic.setValue(BlubCommandEncoder.encode(off, on));
		gatt.writeCharacteristic(commandCharacteristic);
		// Clears the flag that connect set, which lets the queued-up set-based sends run again.
		busy = false;
	}

	public static boolean checkGattReady(API17GalaxyService service) {
		return service.checkGattReady();
	}

	public static HashMap getGattConnections(API17GalaxyService service) {
		return service.gattConnections;
	}

	private boolean checkGattReady() {
		if (gatt == null)
			return false;
		return true;
	}

	/**
	 * 连接GATT服务对象
	 * 
	 * @param device
	 */
	public void connectGatt(BluetoothDevice device) {
		if (!checkGattReady())
			return;
		// Service discovery runs on its own thread, keeping this call non-blocking.
		ServiceDiscoveryThread discoverThread = new ServiceDiscoveryThread(this, device);
		discoverThread.start();
	}

	/**
	 * 开始搜索设备或停止设备搜索
	 * 
	 * @param enable
	 *            是否开始
	 */
	@Override
	public void setScanning(boolean enable) {
		if (!checkGattReady())
			return;
		if (enable) {
			UiUtils.logInfo("开始搜索蓝牙设备...");
			// Each enable moves the one stop task before scanning starts, so the scan ends 8000 ms
			// after the latest enable.
			handler.removeCallbacks(stopScanTask);
			// After 8000 ms the stop task runs; the handler was built in the parent constructor.
			handler.postDelayed(stopScanTask, 8000);
			gatt.startScan();
		} else {
			gatt.stopScan();
		}
	}

	@Override
	public void sendDataToAddress(byte[] data, String address) {
		// With no registered device there is nothing to match, so the data is dropped.
		if (!checkGattReady() || gattConnections.size() <= 0)
			return;
		for (Iterator iterator = gattConnections.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			final BluetoothDevice device = (BluetoothDevice) entry.getKey();
			// Matches by address string, and only the first match is written because of the break.
			if (address.equals(device.getAddress())) {
				this.currentAddress = address;
				ArrayList list = (ArrayList) entry.getValue();
				// Index 2 is the timing characteristic, as filled in by registerDevice.
				BluetoothGattCharacteristic timingCharacteristic = (BluetoothGattCharacteristic) list.get(2);
				timingCharacteristic.setValue(data);
				gatt.writeCharacteristic(timingCharacteristic);
				BleUtils.sleep(300);
				// The read-back is issued only after BleUtils.sleep(300) returns, so it follows
				// the write on this thread.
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
		boolean isConnected = false;
		// Without a gatt proxy every address is reported as not connected.
		if (!checkGattReady())
			return isConnected;
		BluetoothDevice device = getRemoteDevice(address);
		isConnected = gatt.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
		if (isConnected) {
			UiUtils.logInfo("getProfileState检测->设备已连接上！->:%s", address);
		} else {
			UiUtils.logInfo("getProfileState检测->设备未连接！->:%s", address);
		}
		return isConnected;
	}

	@Override
	protected void initAdapter() {
		// Only the first call does any work, so the proxy is requested at most once while the
		// adapter is held.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				UiUtils.showToast(this, getString(R.string.can_not_support));
			} else if (gatt == null) {
				// The proxy arrives asynchronously through profileListener; until then gatt stays
				// null and checkGattReady fails.
				BluetoothGattAdapter.getProfileProxy(this, profileListener, BluetoothProfile.GATT);
			}
		}
	}

	@Override
	public void sendDataModeOne(byte[] sendBuffer, HashSet addresses) {
		sendDataInternal(modeSecond, sendBuffer, addresses);
	}

	@Override
	public boolean connect(String address) {
		// Returns true only when a connect thread was started; an already-connected device or a
		// missing gatt yields false.
		boolean result = false;
		if (!checkGattReady())
			return result;
		// busy stays set until registerDevice clears it, or at once for a device already connected.
		busy = true;
		BluetoothDevice device = getRemoteDevice(address);
		// An already-connected device gets the success broadcast at once, so listeners see the
		// same status as after a new connection.
		if (isConnected(address)) {
			busy = false;
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接成功);
		} else {
			// Scanning is stopped before the connect thread starts.
			setScanning(false);
			GalaxyConnectThread connectThread = new GalaxyConnectThread(this, device);
			connectThread.start();
			result = true;
		}
		return result;
	}

	@Override
	public IBinder getBinder() {
		return binder;
	}

	@Override
	public void disconnect(String address) {
		if (!checkGattReady())
			return;
		BluetoothDevice device = getRemoteDevice(address);
		if (device == null)
			return;
		// A disconnected device is reported as failed instead of being cancelled, so listeners
		// still get a status.
		if (isConnected(address)) {
			gatt.cancelConnection(device);
		} else {
			BroadcastSender.sendDeviceStatusBroadcast(device, EnumBroadCastStatus.连接失败);
		}
	}

	@Override
	public void sendDataModeTwo(byte[] sendBuffer, HashSet addresses) {
		sendDataInternal(modeThird, sendBuffer, addresses);
	}

	public BluetoothDevice getRemoteDevice(String address) {
		// Returns null without a gatt proxy, even when the adapter itself is present.
		if (!checkGattReady())
			return null;
		return bluetoothAdapter.getRemoteDevice(address);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published after super.onCreate, which has already run initAdapter.
		API17And18ParentService.instance = this;
		startForegroundNotification();
		// Created after initAdapter, because the parent's onCreate calls that first.
		gattConnections = new HashMap();
	}

	@Override
	public void onDestroy() {
		API17And18ParentService.instance = null;
		// Drops the notification, then cancels any pending scan stop and releases the proxy.
		stopForeground(true);
		// 取消待执行的停止搜索任务, 关闭GATT代理
		handler.removeCallbacks(stopScanTask);
		if (checkGattReady())
			BluetoothGattAdapter.closeProfileProxy(BluetoothProfile.GATT, gatt);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only delegates, so the parent still clears discoveredAddresses on each start.
		return super.onStartCommand(intent, flags, startId);
	}

}
