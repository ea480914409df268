/*
 * Follows the launch chain from MainActivity. afterSplash builds a new Splash, advances the main
 * looper by two seconds, and returns the class of the screen Splash started. The first test calls
 * it twice, and the different answers show that the first visit to the guide is remembered beyond
 * a single Splash instance. With Bluetooth off, MainActivity first asks to enable it and goes on
 * to Splash only when that request returns RESULT_OK.
 */
package com.syridor.coreslight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.syridor.coreslight.ui.view.GuideScrollLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Launch: MainActivity → Splash → Guide on the first run, DeviceShowList later; Bluetooth off asks first. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private String afterSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Two seconds of looper time cover the splash delay, after which Splash starts the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bluetoothOnGoesToSplashThenGuideOnceThenList() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Splash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Guide.class.getName(), afterSplash());
		// The second Splash goes straight to the list because the first run has already shown the
		// guide.
		assertEquals(DeviceShowList.class.getName(), afterSplash());
	}

	@Test
	public void bluetoothOffAsksToEnableThenGoesToSplash() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity shadow = shadowOf(controller.get());
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// receiveResult delivers RESULT_OK to MainActivity as the result of its enable request.
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Splash.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guidePagesMoveTheDotAndItsButtonGoesOnToTheList() {
		// The FROM_SPLASH extra makes the guide's button go on to the list rather than only close
		// the guide.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Guide.class).putExtra("fromActivity", "FROM_SPLASH");
		Guide guide = Robolectric.buildActivity(Guide.class, intent).setup().get();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llIndicator);
		((GuideScrollLayout) guide.findViewById(R.id.whatsNewLayout)).scrollToPage(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		guide.findViewById(R.id.btn_start_experience).performClick();
		assertEquals(DeviceShowList.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
