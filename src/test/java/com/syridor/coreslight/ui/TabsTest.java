/*
 * Exercises the five tabs of TabGroupActivity against a real API18Service connected to one fake
 * bulb. connect() builds the service and a GATT service with colour, command and timing
 * characteristics, hands them to connectGatt, and waits until the service is no longer busy.
 * open() starts the tab activity for that bulb on the chosen tab. Every write lands in a
 * characteristic's value, which sent() reads and waitSent() polls. Writes run on Api18WriteThread
 * instances, so written() waits until none is alive. Screens opened for a result are rebuilt by
 * started() and answered by returnTo(), which share the pending field.
 */
package com.syridor.coreslight.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.model.Scenario;
import com.syridor.coreslight.model.Timing;
import com.syridor.coreslight.serv.API18Service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import unnamed.Api18WriteThread;
import unnamed.BlubSettingDao;
import unnamed.GattUuids;
import unnamed.ScenarioDao;
import unnamed.TimingDao;
import unnamed.UiUtils;

/** The five tabs of a connected bulb: colour, scenario, setting, music, timing. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	static final String ADDR = "AA:BB:CC:DD:EE:01";
	static final UUID COLOR = GattUuids.CHARACTERISTIC_UUID_COLOR;
	static final UUID COMMAND = GattUuids.CHARACTERISTIC_UUID_COMMAND;
	static final UUID TIMING = GattUuids.CHARACTERISTIC_UUID_TIMING;
	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<API18Service> service;
	BluetoothGattService svc;
	BluetoothGatt gatt;
	ActivityController<TabGroupActivity> tabs;

	@Before
	public void setUp() {
		// UiUtils.toast is a static field and outlives a single test, so clearing it starts each
		// test without a toast carried over.
		UiUtils.toast = null;
	}

	@After
	public void tearDown() {
		// Ends the activity before the service, then runs whatever the teardown posted to the main
		// looper.
		if (tabs != null) tabs.pause().stop().destroy();
		if (service != null) service.destroy();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Real time passes for the app's threads and timers; the main looper runs what they post. */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	static void waitFor(Supplier<?> what, BooleanSupplier condition) {
		// Polls every 10 ms for up to 5 seconds of real time. The failure message is built only on
		// timeout, through the what supplier.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); sleep(10))
			if (System.currentTimeMillis() > end) fail("timed out: " + what.get());
	}

	byte[] sent(UUID characteristic) {
		return svc.getCharacteristic(characteristic).getValue();
	}

	void waitSent(UUID characteristic, int... expected) {
		byte[] bytes = new byte[expected.length];
		// Each int is narrowed to a byte, so 255 becomes (byte) -1 and expected values can be
		// written as the unsigned numbers the bulb receives.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) expected[i];
		waitFor(() -> Arrays.toString(expected) + " sent " + Arrays.toString(sent(characteristic)), () -> Arrays.equals(bytes, sent(characteristic)));
	}

	/** Service as Android builds it; the bulb answers connectGatt, offers its service and counts as connected. */
	void connect() {
		service = Robolectric.buildService(API18Service.class).create();
		BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothDevice device = manager.getAdapter().getRemoteDevice(ADDR);
		svc = new BluetoothGattService(GattUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID u : new UUID[] {COLOR, COMMAND, TIMING})
			svc.addCharacteristic(new BluetoothGattCharacteristic(u, BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(device).setGattConnectionInterceptor(g -> {
			// Keeps the GATT the app opened, because openTiming later replaces its callback.
			gatt = g;
			shadowOf(g).addDiscoverableService(svc);
			shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
			shadowOf(g).notifyConnection(ADDR);
		});
		assertTrue(service.get().connect(ADDR));
		// Waits until busy is false, which marks the service as ready to write.
		waitFor(() -> "registered", () -> !service.get().busy);
	}

	TabGroupActivity open(int tab) {
		Blub blub = new Blub();
		blub.deviceAddress = ADDR;
		blub.deviceName = "HAOZOLED-1";
		// fragmentKey is the id of the radio button whose tab should open first.
		Intent intent = new Intent(app, TabGroupActivity.class).putExtra("blub", blub).putExtra("fragmentKey", tab);
		tabs = Robolectric.buildActivity(TabGroupActivity.class, intent).setup();
		return tabs.get();
	}

	/** A finger on the view at (x, y), dispatched through the activity as the user touches. */
	static void touch(View view, int action, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The offset is turned into window coordinates, and the event goes through the activity so
		// the view tree handles it as a real touch would.
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		((Activity) view.getContext()).dispatchTouchEvent(event);
		event.recycle();
	}

	static int imageOf(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void colourDiscSliderAndWhiteButtonSendToBulb() {
		connect();
		TabGroupActivity a = open(R.id.rb_color);
		View disc = a.findViewById(R.id.ll_color_dish);
		touch(disc, MotionEvent.ACTION_DOWN, 2, 2);
		sleep(150);
		touch(disc, MotionEvent.ACTION_UP, 2, 2);
		// Nothing has been written to the colour characteristic since connecting, so a touch at
		// (2, 2) sent no colour.
		assertNull(sent(COLOR));
		touch(disc, MotionEvent.ACTION_DOWN, 180, 100);
		// pixel (180, 100) of color_disk is (255, 51, 50); the bulb takes B, G, R, W
		waitSent(COLOR, 50, 51, 255, 0);
		touch(disc, MotionEvent.ACTION_UP, 180, 100);
		assertEquals(Color.rgb(255, 51, 50), colorOf(a.findViewById(R.id.tv_color_show)));

		SeekBar slider = (SeekBar) a.findViewById(R.id.sb_H);
		drag(slider, MotionEvent.ACTION_DOWN);
		int p = slider.getProgress();
		assertTrue(p > 0 && p < 255);
		// The slider scales each channel of the disc colour by p/255 using integer division. For
		// example, p = 128 gives 50·128/255 = 25, 51·128/255 = 25 and 255·128/255 = 128, so {25,
		// 25, 128, 0} is sent.
		waitSent(COLOR, 50 * p / 255, 51 * p / 255, p, 0);
		drag(slider, MotionEvent.ACTION_UP);
		// Waits for the slider's writes to finish so they cannot overwrite the white value that
		// follows.
		written();

		View white = a.findViewById(R.id.iv_white);
		white.performClick();
		// The first tap sends full white with the colour channels at zero, and the second tap
		// sends all zeros. The drawable alternates between color_white_normal and
		// color_white_press.
		waitSent(COLOR, 0, 0, 0, 255);
		assertEquals(R.drawable.color_white_normal, imageOf(white));
		white.performClick();
		waitSent(COLOR, 0, 0, 0, 0);
		assertEquals(R.drawable.color_white_press, imageOf(white));
		touch(disc, MotionEvent.ACTION_DOWN, 180, 100);
		waitSent(COLOR, 50, 51, 255, 0);
		touch(disc, MotionEvent.ACTION_UP, 180, 100);
		written();
		white.performClick();
		waitSent(COLOR, 0, 0, 0, 255);
	}

	GridView grid() {
		return (GridView) tabs.get().findViewById(R.id.gridview_device);
	}

	Scenario tile(int position) {
		return (Scenario) grid().getAdapter().getItem(position);
	}

	View tileView(int position) {
		idle();
		return grid().getChildAt(position);
	}

	ShadowActivity.IntentForResult pending;

	/** The screen the tab asked for, built from the tab's intent as Android would. */
	<T extends Activity> T started(Class<T> type) {
		// Saved so that returnTo can answer this same request later.
		pending = shadowOf(tabs.get()).getNextStartedActivityForResult();
		assertEquals(type.getName(), pending.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, pending.intent).setup().get();
	}

	/** Hands what the finished screen returned back to the tab. */
	void returnTo(Activity started) {
		assertTrue(started.isFinishing());
		// Delivers the finished screen's result code and intent to the tab as an activity result,
		// then idles so the tab can refresh.
		shadowOf(tabs.get()).receiveResult(pending.intent, shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		idle();
	}

	void tap(int position) {
		grid().performItemClick(tileView(position), position, position);
	}

	static void drag(SeekBar bar, int action) {
		// Touching the middle of a seek bar sets its progress to roughly the middle of its range.
		// Tests read back the actual progress instead of assuming a value.
		touch(bar, action, bar.getWidth() / 2, bar.getHeight() / 2);
	}

	static int colorOf(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void presetsApplyAndCustomScenarioIsAddedAndStored() {
		connect();
		open(R.id.rb_scenario);
		// Expected drawable resource ids of the five tiles, given as numbers. The last one belongs
		// to the add tile, which moves to the end once a custom scenario exists.
		int[] pictures = {2130837612, 2130837610, 2130837609, 2130837611, 2130837599};
		assertEquals(5, grid().getAdapter().getCount());
		for (int i = 0; i < 5; i++)
			assertEquals(pictures[i], imageOf(tileView(i).findViewById(R.id.iv_scenario_photo)));
		tap(1);
		waitSent(COLOR, 255, 255, 255, 150);
		assertEquals(View.VISIBLE, tileView(1).findViewById(R.id.iv_scenario_check).getVisibility());

		// Tapping a preset only applies its colour and opens no other screen.
		assertNull(shadowOf(tabs.get()).getNextStartedActivityForResult());
		tap(4);
		TabItemScenarioItemAddEditActivity add = started(TabItemScenarioItemAddEditActivity.class);
		((SeekBar) add.findViewById(R.id.sb_r)).setProgress(10);
		((SeekBar) add.findViewById(R.id.sb_g)).setProgress(20);
		SeekBar blue = (SeekBar) add.findViewById(R.id.sb_b);
		drag(blue, MotionEvent.ACTION_DOWN);
		int b = blue.getProgress();
		waitSent(COLOR, b, 20, 10, 0);
		drag(blue, MotionEvent.ACTION_UP);
		written();
		assertEquals(Color.rgb(10, 20, b), colorOf(add.findViewById(R.id.tv_color_show)));
		// The name's surrounding spaces are trimmed before it is stored, so the tile reads the
		// name without them.
		save(add, " 晚餐 ");
		returnTo(add);

		assertEquals(6, grid().getAdapter().getCount());
		assertEquals("晚餐", tile(4).name);
		assertEquals(2130837599, imageOf(tileView(5).findViewById(R.id.iv_scenario_photo)));
		// Reopening the tab rebuilds the grid from ScenarioDao, which shows that the custom tile
		// was stored.
		tabs.pause().stop().destroy();
		open(R.id.rb_scenario);
		assertEquals(6, grid().getAdapter().getCount());
		assertEquals("晚餐", ((TextView) tileView(4).findViewById(R.id.tv_scenario_name)).getText().toString());
		tap(0);
		waitSent(COLOR, 255, 153, 51, 20);
		tap(4);
		waitSent(COLOR, b, 20, 10, 0);
	}

	void longPress(int position) {
		View tile = tileView(position);
		touch(tile, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding the finger for one second of looper time outlasts the long-press timeout, so the
		// long click fires before the touch is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(tile, MotionEvent.ACTION_UP, 5, 5);
	}

	static void save(Activity screen, String name) {
		((EditText) screen.findViewById(R.id.et_name)).setText(name);
		// iv_right is the save button of these screens.
		screen.findViewById(R.id.iv_right).performClick();
	}

	@Test
	public void emptyNameSavesNothingAndSavedScenarioIsEditedInPlaceAndDeleted() {
		connect();
		open(R.id.rb_scenario);
		tap(4);
		TabItemScenarioItemAddEditActivity add = started(TabItemScenarioItemAddEditActivity.class);
		((SeekBar) add.findViewById(R.id.sb_g)).setProgress(200);
		// A blank name shows a toast, keeps the screen open and stores nothing.
		save(add, " ");
		assertEquals(app.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, ScenarioDao.loadScenarios(ADDR).size());
		save(add, "A");
		returnTo(add);
		// Long presses on preset 0 and on the add tile at position 5 open nothing. Only custom
		// tiles have the operation screen.
		longPress(0);
		longPress(5);
		assertNull(shadowOf(tabs.get()).getNextStartedActivityForResult());

		longPress(4);
		// A long press on a custom tile also sends its colour. Green 200 travels in the middle
		// byte of the bulb's B, G, R, W order.
		waitSent(COLOR, 0, 200, 0, 0);
		TabItemScenarioItemOperationActivity op = started(TabItemScenarioItemOperationActivity.class);
		op.findViewById(R.id.tv_edit).performClick();
		returnTo(op);
		// Choosing edit returns to the tab, which then opens the add/edit screen filled with the
		// stored name and channels.
		TabItemScenarioItemAddEditActivity edit = started(TabItemScenarioItemAddEditActivity.class);
		assertEquals("A", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		assertEquals(200, ((SeekBar) edit.findViewById(R.id.sb_g)).getProgress());
		save(edit, "B");
		returnTo(edit);
		// The edit replaces the scenario in place: there are still six tiles and one stored row.
		assertEquals(6, grid().getAdapter().getCount());
		assertEquals("B", tile(4).name);
		assertEquals("B", ScenarioDao.loadScenarios(ADDR).get(0).name);
		assertEquals(1, ScenarioDao.loadScenarios(ADDR).size());

		longPress(4);
		op = started(TabItemScenarioItemOperationActivity.class);
		op.findViewById(R.id.tv_delete).performClick();
		returnTo(op);
		assertEquals(5, grid().getAdapter().getCount());
		assertEquals(0, ScenarioDao.loadScenarios(ADDR).size());
	}

	/** The phone's external storage is mounted when the app starts. */
	public static class MountedApp extends MyApp {
		/**
		 * Set through Config(application = ...). Storage is marked mounted before start-up runs,
		 * so the photo folder exists while this test runs.
		 */
		@Override
		public void onCreate() {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	@Test
	@Config(application = MountedApp.class)
	public void pickedAndCroppedPhotoIsSavedAsJpegUnderPhotoFolder() throws Exception {
		open(R.id.rb_scenario);
		tap(4);
		TabItemScenarioItemAddEditActivity add = started(TabItemScenarioItemAddEditActivity.class);
		add.findViewById(R.id.iv_photo).performClick();
		ShadowActivity screen = shadowOf(add);
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The picked image's Uri is passed on as the data of a crop request.
		screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(132, 132, Bitmap.Config.ARGB_8888);
		// The crop screen returns its bitmap in the "data" extra.
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		save(add, "照片");
		returnTo(add);

		String path = ScenarioDao.loadScenarios(ADDR).get(0).imagePath;
		assertEquals(path, tile(4).imagePath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "CoresLight/photo"), new File(path).getParentFile());
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		// The saved file starts with 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
	}

	@Test
	public void settingSwitchesSendAreStoredOnCloseAndWrittenOnNextConnect() {
		connect();
		// Without a stored setting, connecting writes {0, 0} to the command characteristic.
		waitSent(COMMAND, 0, 0);
		TabGroupActivity a = open(R.id.rb_setting);
		View on = a.findViewById(R.id.iv_connected_blub_turn_on);
		View off = a.findViewById(R.id.iv_disconnected_blub_turn_off);
		on.performClick();
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(on));
		// The first command byte follows disconnect-turn-off and the second follows
		// connect-turn-on. Tracing the clicks: on gives {0, 1}, off gives {1, 1}, and on again
		// gives {1, 0}.
		waitSent(COMMAND, 0, 1);
		off.performClick();
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(off));
		waitSent(COMMAND, 1, 1);
		on.performClick();
		assertEquals(R.drawable.icon_alarm_switch_off, imageOf(on));
		waitSent(COMMAND, 1, 0);
		// The setting is stored only when the tab closes, not on each click.
		assertNull(BlubSettingDao.findByAddress(ADDR));
		tabs.pause().stop().destroy();
		BlubSetting stored = BlubSettingDao.findByAddress(ADDR);
		assertEquals(0, stored.connectTurnOn);
		assertEquals(1, stored.disconnectTurnOff);

		service.get().disconnect(ADDR);
		// Clears the devices the manager lists as connected and empties the command value, so the
		// wait below can only succeed on a fresh write made from the stored setting.
		ShadowBluetoothManager.reset();
		svc.getCharacteristic(COMMAND).setValue(new byte[0]);
		assertTrue(service.get().connect(ADDR));
		waitSent(COMMAND, 1, 0);
		a = open(R.id.rb_setting);
		assertEquals(R.drawable.icon_alarm_switch_off, imageOf(a.findViewById(R.id.iv_connected_blub_turn_on)));
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(a.findViewById(R.id.iv_disconnected_blub_turn_off)));
	}

	/** The phone's media library: external tracks in a table, nothing internal. */
	public static class Media extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database, which lives only as long as
		 * this provider.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("create table audio(title text, _data text, duration integer)");
			return true;
		}

		void add(String title, int duration) {
			db.execSQL("insert into audio values(?, ?, ?)", new Object[] {title, "/sdcard/Music/" + title + ".mp3", duration});
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Requests for the external volume read the table, and any other volume gets an empty
			// cursor with the requested columns.
			return uri.getPathSegments().get(0).equals("external")
					? db.query("audio", columns, selection, args, null, null, order) : new MatrixCursor(columns);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	ListView tracks(String... titles) {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		// Every list includes a 10-second track, yet the adapter ends up with exactly the given
		// titles, so that track is left out.
		media.add("short", 10000);
		for (String title : titles) media.add(title, 60000);
		// Every data source reports a duration of 60000 ms, which the tab shows as "01:00".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ListView list = (ListView) open(R.id.rb_music).findViewById(R.id.lv_music_list);
		waitFor(() -> "tracks", () -> list.getAdapter().getCount() == titles.length);
		return list;
	}

	static int highlighted(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.iv_clasp).getVisibility() == View.VISIBLE) return i;
		return -1;
	}

	static boolean fade(byte[] v) {
		// In B, G, R, W order a fade colour has B = 0, W = 0, a nonzero G, and G + R = 255. For
		// example, {0, 100, 155, 0} qualifies.
		return v != null && v[0] == 0 && v[3] == 0 && v[1] != 0 && (v[1] & 0xFF) + (v[2] & 0xFF) == 255;
	}

	@Test
	public void musicListsLongTracksAndPlayingSendsSmoothThenFlashColours() {
		connect();
		ListView list = tracks("one", "two");
		assertEquals("one", ((TextView) list.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString());
		assertEquals(0, highlighted(list));
		ImageView play = (ImageView) tabs.get().findViewById(R.id.iv_pause_play);
		play.performClick();
		assertEquals(R.drawable.music_pause, imageOf(play));
		waitFor(() -> "duration", () -> "01:00".equals(text(R.id.tv_max_progress)));
		waitFor(() -> "fade", () -> fade(sent(COLOR)));
		// one whole cycle of 90 steps, 200 ms each, fades with no jump between colours
		byte[] last = sent(COLOR).clone();
		for (int step = 0; step < 90; step++) {
			byte[] from = last;
			// Waits for the next change, then checks that no colour channel moved by more than 30.
			waitFor(() -> "colour after " + Arrays.toString(from), () -> !Arrays.equals(from, sent(COLOR)));
			last = sent(COLOR).clone();
			for (int c = 0; c < 3; c++)
				assertTrue(Arrays.toString(from) + " -> " + Arrays.toString(last), Math.abs((from[c] & 0xFF) - (last[c] & 0xFF)) <= 30);
		}

		tabs.get().findViewById(R.id.rb_flash).performClick();
		// A flash colour has W = 0 and a nonzero B, and it does not match the fade pattern.
		waitFor(() -> "flash", () -> sent(COLOR)[3] == 0 && !fade(sent(COLOR)) && sent(COLOR)[0] != 0);
		play.performClick();
		assertEquals(R.drawable.music_play, imageOf(play));
		sleep(300);
		last = sent(COLOR).clone();
		// After pausing, the colour stays the same for 300 ms.
		sleep(300);
		assertArrayEquals(last, sent(COLOR));
	}

	String text(int id) {
		return ((TextView) tabs.get().findViewById(id)).getText().toString();
	}

	@Test
	public void previousNextStopAtTheEndsAndSeekMovesThePosition() {
		connect();
		ListView list = tracks("one", "two");
		tabs.get().findViewById(R.id.iv_previous).performClick();
		assertEquals(app.getString(R.string.current_music_first), ShadowToast.getTextOfLatestToast());
		tabs.get().findViewById(R.id.iv_next).performClick();
		idle();
		assertEquals(1, highlighted(list));
		assertEquals(R.drawable.music_pause, imageOf(tabs.get().findViewById(R.id.iv_pause_play)));
		tabs.get().findViewById(R.id.iv_next).performClick();
		assertEquals(app.getString(R.string.current_music_last), ShadowToast.getTextOfLatestToast());

		waitFor(() -> "duration", () -> "01:00".equals(text(R.id.tv_max_progress)));
		SeekBar bar = (SeekBar) tabs.get().findViewById(R.id.sb_music);
		drag(bar, MotionEvent.ACTION_DOWN);
		drag(bar, MotionEvent.ACTION_UP);
		int p = bar.getProgress();
		assertTrue(p > 1000);
		// The shown position is built from the progress in milliseconds. For example, p = 30000
		// gives "00:30".
		waitFor(() -> "position", () -> String.format("%02d:%02d", p / 60000, p / 1000 % 60).equals(text(R.id.tv_current_progress)));
	}

	@Test
	public void firstTrackThatWillNotOpenLeavesTheNextPlayable() {
		// The exception is tied to the same path that Media.add stores for the broken track.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(new File("/sdcard/Music/broken.mp3"))), new IOException("unreadable"));
		ListView list = tracks("broken", "good");
		tabs.get().findViewById(R.id.iv_next).performClick();
		idle();
		assertEquals(1, highlighted(list));
		waitFor(() -> "duration", () -> "01:00".equals(text(R.id.tv_max_progress)));
	}

	@Test
	public void noTracksPreviousTellsSoAndPlayDoesNothing() {
		open(R.id.rb_music);
		sleep(200);
		tabs.get().findViewById(R.id.iv_previous).performClick();
		assertEquals(app.getString(R.string.musics_no_loading), ShadowToast.getTextOfLatestToast());
		tabs.get().findViewById(R.id.iv_pause_play).performClick();
		// With no tracks, the play button adds no toast and keeps its play icon.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(R.drawable.music_play, imageOf(tabs.get().findViewById(R.id.iv_pause_play)));
	}

	/**
	 * Timer kinds queried by the app, in order. The list allows appends from the GATT callback
	 * thread.
	 */
	final List<Integer> queries = new CopyOnWriteArrayList<>();

	/** The bulb answers a timer query (2, kind) with its schedule of that kind, if any. */
	TabGroupActivity openTiming(byte[] offSchedule, byte[] onSchedule) {
		BluetoothGattCallback appCallback = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] v = c.getValue();
				// Only writes that start with 2 are timer queries. v[1] is the kind, with 0
				// meaning the off timer.
				if (v[0] != 2) return;
				queries.add((int) v[1]);
				byte[] schedule = v[1] == 0 ? offSchedule : onSchedule;
				// The schedule is placed in the characteristic, and the app reads it through the
				// forwarded onCharacteristicRead. A null schedule leaves the value unchanged.
				if (schedule != null) c.setValue(schedule);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				appCallback.onCharacteristicRead(g, c, status);
			}
		});
		TabGroupActivity a = open(R.id.rb_alarm);
		// The tab is ready for input once the turn-on time has a click listener.
		waitFor(() -> "both timers", () -> a.findViewById(R.id.tv_turn_on_time).hasOnClickListeners());
		return a;
	}

	static void pickTime(Activity a, int textId, int hour, int minute) {
		a.findViewById(textId).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime followed by the positive button delivers the chosen time, as a user's pick
		// would.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		written();
	}

	/** Each send runs on its own thread: the next tap waits till they wrote, or they race. */
	static void written() {
		idle();
		// Scans all live threads for write threads.
		waitFor(() -> "writes", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Api18WriteThread));
	}

	static int[] disable(int kind) {
		// Disabling a timer sends 3, the kind, and then nine bytes of 255.
		return new int[] {3, kind, 255, 255, 255, 255, 255, 255, 255, 255, 255};
	}

	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void timingTabFillsFromBulbOrStoredRowAndEditingDisablesTheTimer() {
		connect();
		Timing stored = new Timing(ADDR, (byte) 0);
		stored.hour = 6;
		stored.minute = 45;
		stored.SundayCheck = 1;
		stored.switchStatus = 1;
		TimingDao.saveTiming(stored);
		// The on schedule holds hour 7, minute 30, weekday mask 0x22 at index 5, switch 1 at index
		// 6, and colour 200, 10, 20. Mask 0x22 sets bits 1 and 5, which are Monday and Friday,
		// with bit 0 standing for Sunday.
		TabGroupActivity a = openTiming(null, new byte[] {2, 1, 7, 30, 0, 0x22, 1, (byte) 200, 10, 20, 0});
		// The off timer is queried first. The bulb gives no answer for it, so the tab falls back
		// to the stored row: 06:45, Sunday, switched on.
		assertEquals(Arrays.asList(0, 1), queries);
		assertEquals("07:30", text(R.id.tv_turn_on_time));
		assertTrue(checked(a, R.id.timing_turn_on_monday) && checked(a, R.id.timing_turn_on_friday));
		assertFalse(checked(a, R.id.timing_turn_on_sunday));
		assertEquals(Color.rgb(200, 10, 20), colorOf(a.findViewById(R.id.tv_timing_on_color)));
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(a.findViewById(R.id.iv_timing_turn_on_switch)));
		assertEquals("06:45", text(R.id.tv_turn_off_time));
		assertTrue(checked(a, R.id.timing_turn_off_sunday));
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(a.findViewById(R.id.iv_timing_turn_off_switch)));

		// Changing the off time switches that timer off, sends disable(0) and stores the new hour.
		pickTime(a, R.id.tv_turn_off_time, 22, 5);
		assertEquals("22:05", text(R.id.tv_turn_off_time));
		assertEquals(R.drawable.icon_alarm_switch_off, imageOf(a.findViewById(R.id.iv_timing_turn_off_switch)));
		waitSent(TIMING, disable(0));
		assertEquals(22, TimingDao.queryTiming(stored).hour);
		// Changing a weekday of the on timer disables that timer on the bulb.
		a.findViewById(R.id.timing_turn_on_tuesday).performClick();
		waitSent(TIMING, disable(1));

		a.findViewById(R.id.iv_timing_turn_off_switch).performClick();
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(a.findViewById(R.id.iv_timing_turn_off_switch)));
		// Switching the off timer back on sends kind 0, 22:05 and mask 0x01 (Sunday), with zeros
		// in the later bytes, and stores switchStatus 1.
		waitSent(TIMING, 1, 0, 22, 5, 0, 0x01, 0, 0, 0, 0, 0);
		assertEquals(1, TimingDao.queryTiming(stored).switchStatus);
	}

	@Test
	public void onColourIsPickedLiveAndSwitchingOnNeedsTimeAndWeekday() {
		connect();
		TabGroupActivity a = openTiming(null, null);
		a.findViewById(R.id.tv_timing_on_color).performClick();
		// Opening the colour picker first disables the on timer.
		waitSent(TIMING, disable(1));
		TabItemAlarmCustomColor picker = started(TabItemAlarmCustomColor.class);
		SeekBar red = (SeekBar) picker.findViewById(R.id.sb_r);
		drag(red, MotionEvent.ACTION_DOWN);
		int r = red.getProgress();
		// The picker starts with green and blue at 100. The drag on red sends the live colour as
		// B, G, R, W.
		waitSent(COLOR, 100, 100, r, 0);
		drag(red, MotionEvent.ACTION_UP);
		assertEquals(Color.rgb(r, 100, 100), colorOf(picker.findViewById(R.id.tv_color_show)));
		picker.findViewById(R.id.iv_right).performClick();
		returnTo(picker);
		assertEquals(Color.rgb(r, 100, 100), colorOf(a.findViewById(R.id.tv_timing_on_color)));

		View onSwitch = a.findViewById(R.id.iv_timing_turn_on_switch);
		onSwitch.performClick();
		// Switching on is refused until a time is set, and then until a weekday is chosen, in that
		// order.
		assertEquals(app.getString(R.string.please_set_time), ShadowToast.getTextOfLatestToast());
		pickTime(a, R.id.tv_turn_on_time, 7, 5);
		onSwitch.performClick();
		assertEquals(app.getString(R.string.please_set_week), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.timing_turn_on_monday).performClick();
		written();
		onSwitch.performClick();
		assertEquals(R.drawable.icon_alarm_switch_on, imageOf(onSwitch));
		// The timer command carries mask 0x02 (Monday), 1 at index 6, and the colour in R, G, B
		// order, which is the reverse of the colour characteristic.
		waitSent(TIMING, 1, 1, 7, 5, 0, 0x02, 1, r, 100, 100, 0);
		assertEquals(r, TimingDao.queryTiming(new Timing(ADDR, (byte) 1)).color_R & 0xFF);

		onSwitch.performClick();
		assertEquals(R.drawable.icon_alarm_switch_off, imageOf(onSwitch));
		// Switching the timer off again sends disable(1).
		waitSent(TIMING, disable(1));
	}
}
