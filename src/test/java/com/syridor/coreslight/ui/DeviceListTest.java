/*
 * Drives DeviceShowList together with API18Service on top of Robolectric's Bluetooth shadows. The
 * setup enables the adapter, builds the list activity, checks that it started the service, and
 * then builds the service itself. found() feeds one scan result through the single running LE scan
 * callback and prepares a GATT service that the device returns when the app later calls
 * connectGatt. Tests click rows and buttons, then read back what reached each fake bulb, the row
 * drawables, toasts, DAO rows and started intents. until() waits for asynchronous results by
 * idling the main looper in a loop that runs on real time.
 */
package com.syridor.coreslight.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.serv.API18Service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.BlubDao;
import unnamed.BlubSettingDao;
import unnamed.BlubSettingFragment;
import unnamed.ColorFragment;
import unnamed.DatabaseManager;
import unnamed.GattUuids;
import unnamed.SwitchCommand;

/** The bulb list on the API 18 path: scan, connect, connect all, switch, rename, tabs, back, Bluetooth state, help. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Two addresses for devices with bulb names. A third address in the scan test belongs to a
	 * device the list must ignore.
	 */
	private static final String A = "AA:BB:CC:DD:EE:01", B = "AA:BB:CC:DD:EE:02";
	private final Application app = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Keyed by address. It holds each fake bulb's GATT service so that a test can read the value
	 * last set on any of its characteristics.
	 */
	private final Map<String, BluetoothGattService> bulbs = new HashMap<>();
	private ServiceController<API18Service> service;
	private DeviceShowList list;

	@Before
	public void startListAndService() {
		shadowOf(adapter).setEnabled(true);
		list = Robolectric.buildActivity(DeviceShowList.class).setup().get();
		// getNextStartedService removes the intent it returns. Robolectric does not create a
		// service from that intent, so the next line builds the service by hand.
		assertEquals(API18Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service = Robolectric.buildService(API18Service.class).create();
		// Runs everything that creating the activity and the service posted to the main looper.
		idle();
	}

	@After
	public void stopService() {
		// Destroying the service after each test ends its work so nothing carries over into the
		// next test.
		service.destroy();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 5 seconds of wall-clock time. The app's own threads need
		// real time to pass, and anything they post to the main looper only runs when idle() is
		// called. The assertion after the loop fails the test if the condition never held.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !condition.getAsBoolean(); Thread.sleep(10)) {
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private String text(int id) {
		return list.getString(id);
	}

	private ListView devices() {
		return (ListView) list.findViewById(R.id.lv_devices);
	}

	/**
	 * Idling first lets the ListView lay out rows for any adapter change. getChildAt returns only
	 * a row that has been laid out.
	 */
	private View row(int i) {
		idle();
		return devices().getChildAt(i);
	}

	private static int image(View parent, int id) {
		// getCreatedFromResId returns the drawable resource the image was set from, so tests can
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Blub blub(int i) {
		// Returns the bulb behind row i, in the same order as the rows.
		return DeviceShowList.getBlubs(list).get(i);
	}

	/** The bulb's latest write carried these bytes to its first characteristic. */
	private boolean wrote(String address, byte[] bytes) {
		// Both sides must match. The characteristic value is the last value set on the shared
		// characteristic object, while getLatestWrittenBytes comes from the first GATT opened for
		// that device. get(0) relies on each device being connected only once in these tests.
		return Arrays.equals(bytes, bulbs.get(address).getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COLOR).getValue())
				&& Arrays.equals(bytes, shadowOf(shadowOf(adapter.getRemoteDevice(address)).getBluetoothGatts().get(0)).getLatestWrittenBytes());
	}

	/** A scan result; a HAOZOLED bulb answers connectGatt with the bulb's GATT service and reports the connection. */
	private void found(String address, String name) {
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		final BluetoothGattService gattService = new BluetoothGattService(GattUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		// All three characteristics are readable and writable, so the app can both write to them
		// and read them back.
		for (UUID uuid : new UUID[] { GattUuids.CHARACTERISTIC_UUID_COLOR, GattUuids.CHARACTERISTIC_UUID_COMMAND, GattUuids.CHARACTERISTIC_UUID_TIMING }) {
			gattService.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
					BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
		}
		bulbs.put(address, gattService);
		// The interceptor runs when the app calls connectGatt. It offers the service for
		// discovery, lists the device as connected with BluetoothManager, and fires the connection
		// callback, in that order, so the app finds the device already connected when the callback
		// arrives.
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(gattService);
			shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
			shadowOf(gatt).notifyConnection(address);
		});
		// getSingleLeScanCallback requires exactly one scan to be running. The scan result has
		// RSSI -50 and an empty advertisement record.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
		idle();
	}

	@Test
	public void scanListsAndStoresBulbsConnectsOneByCheckboxAndRescanKeepsIt() throws Exception {
		// The service runs in the foreground, and tapping its notification reopens the list.
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(DeviceShowList.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// A dialog is showing while the first scan runs, and it is closed once a bulb connects
		// (see the check further down).
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		found(A, "HAOZOLED-1");
		found(B, "HAOZOLED-2");
		found("AA:BB:CC:DD:EE:03", "Other");
		// Bulb A is reported a second time, yet the list still has two rows: a repeated address
		// adds no row, and the device with the other name is neither listed nor stored.
		found(A, "HAOZOLED-1");
		assertEquals(2, devices().getCount());
		// With no custom name set, the name field of a row shows the bulb's address. The rename
		// test shows that a saved name replaces it.
		assertEquals(A, ((TextView) row(0).findViewById(R.id.tv_light_name)).getText().toString());
		assertEquals("HAOZOLED-2", BlubDao.getByAddress(B).deviceName);
		assertNull(BlubDao.getByAddress("AA:BB:CC:DD:EE:03"));

		// A stored setting with both flags set to 1 makes the service write {1, 1} to the command
		// characteristic once the bulb connects.
		BlubSetting setting = new BlubSetting();
		setting.deviceAddress = A;
		setting.connectTurnOn = 1;
		setting.disconnectTurnOff = 1;
		BlubSettingDao.save(setting);
		row(0).findViewById(R.id.iv_select).performClick();
		// check turns to 1 when the connection is made. The write runs off the main thread, so the
		// test polls for it.
		until(() -> blub(0).check == 1);
		assertArrayEquals(new byte[] { 1, 1 }, bulbs.get(A).getCharacteristic(GattUuids.CHARACTERISTIC_UUID_COMMAND).getValue());
		assertEquals(R.drawable.main_checkbox_check, image(row(0), R.id.iv_select));
		assertEquals(R.drawable.main_light_on, image(row(0), R.id.iv_light));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The iv_left button rescans. Only the connected bulb A stays in the list, and bulb B
		// comes back when it is found again.
		list.findViewById(R.id.iv_left).performClick();
		assertEquals(1, devices().getCount());
		assertEquals(A, blub(0).deviceAddress);
		found(B, "HAOZOLED-2");
		assertEquals(2, devices().getCount());
		// The count is read straight from the database file. TabSmartBlub still holds two rows,
		// one per address, even though bulb B was found twice.
		assertEquals(2, DatabaseUtils.queryNumEntries(app.openOrCreateDatabase(DatabaseManager.DB_NAME, 0, null), "TabSmartBlub"));

		// Tapping the checkbox of a connected bulb disconnects it, so check goes back to 0 and
		// both icons switch to their off drawables.
		row(0).findViewById(R.id.iv_select).performClick();
		until(() -> blub(0).check == 0);
		assertEquals(R.drawable.main_checkbox_uncheck, image(row(0), R.id.iv_select));
		assertEquals(R.drawable.main_light_off, image(row(0), R.id.iv_light));
	}

	@Test
	public void connectAllSwitchesOnAndOffThenDisconnectAll() throws Exception {
		TextView all = (TextView) list.findViewById(R.id.tv_select_all);
		ImageView switchButton = (ImageView) list.findViewById(R.id.iv_switch);
		// With no bulbs listed, both select-all and the switch only show a toast.
		all.performClick();
		assertEquals(text(R.string.do_not_have_ligt), ShadowToast.getTextOfLatestToast());
		switchButton.performClick();
		assertEquals(text(R.string.not_select_lights), ShadowToast.getTextOfLatestToast());

		found(A, "HAOZOLED-1");
		found(B, "HAOZOLED-2");
		// Connecting bulb B first leaves the list in a mixed state. The label stays select_all
		// until every bulb is connected, and then it reads unselect_all.
		row(1).findViewById(R.id.iv_select).performClick();
		until(() -> blub(1).check == 1);
		assertEquals(text(R.string.select_all), all.getText().toString());
		all.performClick();
		until(() -> text(R.string.unselect_all).equals(all.getText().toString()));
		assertEquals(R.drawable.main_checkbox_check, image(row(0), R.id.iv_select));
		assertEquals(R.drawable.main_checkbox_check, image(row(1), R.id.iv_select));

		for (byte[] command : new byte[][] { SwitchCommand.ON, SwitchCommand.OFF }) {
			// The command's first three bytes reach the bulb in reverse order and the fourth stays
			// in place, so {a, b, c, d} is sent as {c, b, a, d}.
			byte[] sent = { command[2], command[1], command[0], command[3] };
			switchButton.performClick();
			// One switch tap writes to both connected bulbs, each through its own GATT connection.
			until(() -> wrote(A, sent) && wrote(B, sent));
			int light = command == SwitchCommand.ON ? R.drawable.main_light_on : R.drawable.main_light_off;
			assertEquals(light, image(row(0), R.id.iv_light));
			assertEquals(light, image(row(1), R.id.iv_light));
			assertEquals(command == SwitchCommand.ON ? R.drawable.main_switch_on : R.drawable.main_switch_off, shadowOf(switchButton.getDrawable()).getCreatedFromResId());
		}

		// With every bulb selected, tapping the label again disconnects them all and the label
		// returns to select_all.
		all.performClick();
		until(() -> text(R.string.select_all).equals(all.getText().toString()));
		assertEquals(R.drawable.main_checkbox_uncheck, image(row(0), R.id.iv_select));
		assertEquals(R.drawable.main_checkbox_uncheck, image(row(1), R.id.iv_select));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void longPressRenamesBulbAndRejectsEmptyName() {
		found(A, "HAOZOLED-1");
		// Calls the long-click listener directly. This opens the rename area inside the row.
		devices().getOnItemLongClickListener().onItemLongClick(devices(), row(0), 0, 0);
		View row = row(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_edit_name).getVisibility());
		EditText name = (EditText) row.findViewById(R.id.et_light_name);
		// A name made only of spaces is refused with a toast, and customName stays null in the
		// database.
		name.setText("  ");
		row.findViewById(R.id.btn_save).performClick();
		assertEquals(text(R.string.light_name_can_not_null), ShadowToast.getTextOfLatestToast());
		assertNull(BlubDao.getByAddress(A).customName);

		// A valid name is stored, shown in the row and closes the rename area. The name is read
		// back from a freshly fetched row.
		name.setText("书房");
		row.findViewById(R.id.btn_save).performClick();
		assertEquals("书房", BlubDao.getByAddress(A).customName);
		assertEquals("书房", ((TextView) row(0).findViewById(R.id.tv_light_name)).getText().toString());
		assertEquals(View.GONE, row(0).findViewById(R.id.rl_edit_name).getVisibility());
	}

	@Test
	public void tapConnectsThenOpensTabsAndBackTwiceResetsBle() throws Exception {
		found(A, "HAOZOLED-1");
		// Moves the main looper's clock one second forward before the tap, as is also done before
		// the second tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The first tap on an unconnected row connects it. The second tap, once the bulb is
		// connected, opens the tabs for it.
		devices().performItemClick(row(0), 0, 0);
		until(() -> blub(0).check == 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		devices().performItemClick(row(0), 0, 0);
		Intent tabs = shadowOf(list).getNextStartedActivity();
		assertEquals(TabGroupActivity.class.getName(), tabs.getComponent().getClassName());
		// The bulb travels to TabGroupActivity as a Parcelable extra under the key "blub".
		assertEquals(A, ((Blub) tabs.getParcelableExtra("blub")).deviceAddress);
		TabGroupActivity group = Robolectric.buildActivity(TabGroupActivity.class, tabs).setup().get();
		// The colour tab fills ll_container by default, and choosing rb_setting replaces it with
		// the settings fragment.
		assertTrue(group.getFragmentManager().findFragmentById(R.id.ll_container) instanceof ColorFragment);
		group.findViewById(R.id.rb_setting).performClick();
		idle();
		assertTrue(group.getFragmentManager().findFragmentById(R.id.ll_container) instanceof BlubSettingFragment);

		// Back has to be pressed twice. The first press only toasts; the second disconnects the
		// GATT, stops API18Service and finishes the list.
		list.onBackPressed();
		assertEquals(text(R.string.click_again_go_desktop), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		idle();
		assertFalse(shadowOf(shadowOf(adapter.getRemoteDevice(A)).getBluetoothGatts().get(0)).isConnected());
		assertEquals(API18Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void scanStopsAfterEightSecondsBluetoothOnScansAgainOffWarns() {
		// Eight seconds of looper time end the scan: no LE callback remains and the scanning
		// dialog is closed.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The list reacts to adapter state broadcasts. STATE_ON starts a new scan and STATE_OFF
		// shows a warning toast.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		assertNotNull(shadowOf(adapter).getSingleLeScanCallback());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		idle();
		assertEquals(text(R.string.close_ble_notice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensGuideWhoseButtonOnlyCloses() {
		// Opened from the list, the guide's button reads finish and only closes the guide.
		// StartTest checks that the same button goes on to the list when the guide is opened from
		// the splash screen.
		list.findViewById(R.id.ll_right).performClick();
		Guide guide = Robolectric.buildActivity(Guide.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Button button = (Button) guide.findViewById(R.id.btn_start_experience);
		assertEquals(text(R.string.finish), button.getText().toString());
		button.performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
