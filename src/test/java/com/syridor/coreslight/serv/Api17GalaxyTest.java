/*
 * Drives one bulb through a full session with Robolectric: a saved connect-turn-on setting, scan
 * discovery into DeviceShowList, connect through select-all, color writes, a timing query answered
 * by broadcast, and disconnect. It adds the bulb's service and three characteristics on the
 * service's gatt, so writes land in characteristic values the test reads back. Steps depend on
 * order, since each uses the connection and list state left by the one before.
 */
package com.syridor.coreslight.serv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;
import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BlubSettingDao;
import unnamed.GattUuids;

/** Scan, connect, send, read back, disconnect and stop-scan through API17GalaxyService on the Samsung SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Api17GalaxyTest {

	private static final String ADDRESS = "00:11:22:33:44:55";

	/**
	 * Polls up to 250 times, idling the main looper and sleeping 20 ms each round, about five
	 * seconds in all, then asserts so a timeout fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static BluetoothDevice bulb(String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// Gives each device a name built from its address so scan results carry a name.
		shadowOf(device).setName("HAOZOLED-" + address);
		return device;
	}

	@Test
	public void listScansConnectsSendsReadsBackAndDisconnects() throws Exception {
		BlubSetting setting = new BlubSetting();
		setting.deviceAddress = ADDRESS;
		// Saving connectTurnOn before the list and service start lets the later connect send the
		// turn-on command.
		setting.connectTurnOn = 1;
		BlubSettingDao.save(setting);
		DeviceShowList list = Robolectric.buildActivity(DeviceShowList.class).setup().get();
		API17GalaxyService service = Robolectric.buildService(API17GalaxyService.class).create().get();
		List<Blub> blubs = DeviceShowList.getBlubs(list);

		// Idling lets the service finish startup work posted to the main looper before gatt is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothGatt gatt = service.gatt;
		BluetoothDevice device = bulb(ADDRESS);
		BluetoothGattService bulbService = new BluetoothGattService(GattUuids.SERVICE_UUID);
		BluetoothGattCharacteristic color = new BluetoothGattCharacteristic(GattUuids.CHARACTERISTIC_UUID_COLOR);
		BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(GattUuids.CHARACTERISTIC_UUID_COMMAND);
		BluetoothGattCharacteristic timing = new BluetoothGattCharacteristic(GattUuids.CHARACTERISTIC_UUID_TIMING);
		bulbService.addCharacteristic(color);
		bulbService.addCharacteristic(command);
		bulbService.addCharacteristic(timing);
		gatt.addService(device, bulbService);
		// Reports a discovery with RSSI -60 and an empty scan record.
		gatt.reportScanResult(device, -60, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, blubs.size());
		assertEquals(ADDRESS, blubs.get(0).deviceAddress);

		// After eight seconds of looper time a second device is reported, and the list must still
		// hold one entry, showing the scan has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		gatt.reportScanResult(bulb("00:11:22:33:44:66"), -60, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, blubs.size());

		list.findViewById(R.id.tv_select_all).performClick();
		await(() -> blubs.get(0).check == 1);
		// The command write is {disconnectTurnOff, connectTurnOn} from the saved setting, here 0
		// then 1.
		assertArrayEquals(new byte[] { 0, 1 }, command.getValue());
		assertEquals(EnumBlubStatus.开灯.getValue(), blubs.get(0).status);
		service.connect(ADDRESS); // as connect-all does for a bulb already connected: later sends still go out

		// Color bytes are reordered on send: {10, 20, 30, 40} arrives as {30, 20, 10, 40}, with
		// the first and third swapped.
		service.sendReorderedToAddresses(new byte[] { 10, 20, 30, 40 }, DeviceShowList.getSelectedAddresses(list));
		await(() -> color.getValue() != null);
		assertArrayEquals(new byte[] { 30, 20, 10, 40 }, color.getValue());

		List<Intent> alarms = new ArrayList<Intent>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				alarms.add(intent);
			}
		}, new IntentFilter("android.intent.action.searchAlarmData"));
		// The query is sent as is and must come back unchanged in the broadcast extras together
		// with the device address.
		byte[] query = { (byte) 0xAA, 0, 0, 0 };
		service.sendDataToAddress(query, ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.size());
		assertEquals(ADDRESS, alarms.get(0).getStringExtra("address"));
		assertArrayEquals(query, alarms.get(0).getByteArrayExtra("alarm_data"));

		// A second select-all click toggles the selection off, which disconnects the bulb and
		// empties the selected addresses.
		list.findViewById(R.id.tv_select_all).performClick();
		await(() -> blubs.get(0).check == 0);
		assertTrue(DeviceShowList.getSelectedAddresses(list).isEmpty());
	}
}
