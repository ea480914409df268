/*
 * Runs More, About, Feedback and UpdateService against an AppServer started for each test on a
 * temporary folder with the two ports given. The server stores posted feedback in feedback.jsonl
 * and serves CoresLight_<versionCode>.apk files from the same folder. Tests set up each case by
 * writing or deleting files there, then check that folder, toasts, dialogs, the progress
 * notification and started intents. The app does its HTTP work on other threads, so await() sleeps
 * real time and idles the main looper until a condition holds.
 */
package com.syridor.coreslight.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syridor.coreslight.utils.serv.UpdateService;

import coreslight.server.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.FeedbackResponseHandler;
import unnamed.HttpPostThread;
import unnamed.ServerUrls;
import unnamed.UiUtils;

/** More, About, Feedback and the update download against the server replacement (stubs/server) on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private AppServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Cancels any toast UiUtils still holds, so the toast checks in this test start fresh.
		UiUtils.cancelToast();
		server = AppServer.start(dir.getRoot(), 8888, 9999);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Allows up to 250 rounds of 20 ms, about 5 seconds, before the final assertion fails the
		// test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String str(int id) {
		return app.getString(id);
	}

	private void awaitToast(int id) throws InterruptedException {
		await(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private File stored() {
		return new File(dir.getRoot(), "feedback.jsonl");
	}

	/**
	 * Seeding the random generator with the version code gives each version file its own
	 * repeatable content. The returned bytes let a test compare them with the downloaded file.
	 */
	private byte[] apk(int versionCode) throws Exception {
		byte[] bytes = new byte[20000];
		new Random(versionCode).nextBytes(bytes);
		Files.write(new File(dir.getRoot(), "CoresLight_" + versionCode + ".apk").toPath(), bytes);
		return bytes;
	}

	private Feedback openFeedback() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.rl_feedback).performClick();
		return Robolectric.buildActivity(Feedback.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	private static void submit(Feedback f, String name, String email, String content) {
		((EditText) f.findViewById(R.id.et_feedback_name)).setText(name);
		((EditText) f.findViewById(R.id.et_feedback_contact)).setText(email);
		((EditText) f.findViewById(R.id.et_feedback_content)).setText(content);
		f.findViewById(R.id.btn_submit).performClick();
	}

	private AlertDialog offer(More more) throws InterruptedException {
		// Keeps the previous dialog so that waiting for a different one detects the offer made
		// after the server answered.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.rl_check_update).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private UpdateService accept(More more, AlertDialog offer) {
		// The positive button starts UpdateService from More. Robolectric does not create services
		// from intents, so the service is built from the captured intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(more).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
		// a restart after the process was killed would bring no intent
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
		return service;
	}

	private Notification progress() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its download progress under the id R.layout.notification_item. The
		// result is null once that notification has been cancelled.
		return shadowOf(nm).getNotification(R.layout.notification_item);
	}

	@Test
	public void moreShowsVersionAndOpensAbout() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		assertEquals("V 1.0", ((TextView) more.findViewById(R.id.tv_version_name)).getText().toString());
		more.findViewById(R.id.rl_about_us).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		About screen = Robolectric.buildActivity(About.class, about).setup().get();
		assertEquals(str(R.string.about), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void feedbackIsPostedStoredAndClosesTheScreen() throws Exception {
		Feedback f = openFeedback();
		submit(f, "张三", "zs@example.com", "灯很好 & 亮");
		await(f::isFinishing);
		assertEquals(str(R.string.send_request_success), ShadowToast.getTextOfLatestToast());
		String line = new String(Files.readAllBytes(stored().toPath()), StandardCharsets.UTF_8);
		// The stored line keeps the non-ASCII name and the "&" in the content intact, so the form
		// encoding sent by the app survives the round trip. The package name goes along with the
		// user's fields.
		assertTrue(line, line.contains("\"feedback.name\":\"张三\",\"feedback.email\":\"zs@example.com\","
				+ "\"feedback.content\":\"灯很好 & 亮\",\"feedback.packageName\":\"com.syridor.coreslight.ui\""));
	}

	@Test
	public void feedbackWithBadFieldOrNoNetworkIsNotSent() throws Exception {
		Feedback f = openFeedback();
		// The checks come in order: a blank name, then an email without a dot in its domain, then
		// blank content. Each one toasts and sends nothing.
		submit(f, " ", "zs@example.com", "x");
		assertEquals(str(R.string.name_not_legal), ShadowToast.getTextOfLatestToast());
		submit(f, "张三", "zs@example", "x");
		assertEquals(str(R.string.email_not_legal), ShadowToast.getTextOfLatestToast());
		submit(f, "张三", "zs@example.com", " ");
		assertEquals(str(R.string.content_not_legal), ShadowToast.getTextOfLatestToast());
		// A null active network makes the app stop before any request. After 300 ms the screen is
		// still open and nothing has been stored.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(f, "张三", "zs@example.com", "x");
		awaitToast(R.string.network_unavailable);
		Thread.sleep(300);
		assertFalse(f.isFinishing());
		assertFalse(stored().exists());
	}

	@Test
	public void refusedOrUnreachableFeedbackShowsAMessage() throws Exception {
		Feedback f = openFeedback();
		LinkedHashMap<String, String> missingContent = new LinkedHashMap<String, String>();
		missingContent.put("feedback.name", "张三");
		missingContent.put("feedback.email", "zs@example.com");
		// Posts directly without the content field, which the server refuses.
		// FeedbackResponseHandler then shows send_request_fail and keeps the screen open.
		HttpPostThread.send(new FeedbackResponseHandler(f, f), ServerUrls.feedbackUrl, missingContent);
		awaitToast(R.string.send_request_fail);
		assertFalse(f.isFinishing());
		assertFalse(stored().exists());

		// With the server stopped the connection itself fails, which is reported with a different
		// message, send_request_exception.
		server.stop();
		submit(f, "张三", "zs@example.com", "x");
		awaitToast(R.string.send_request_exception);
		assertFalse(f.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		// Version 2 is newer than what the app reports. The next test shows that with only version
		// 1 on the server, no offer is made.
		apk(1);
		byte[] newer = apk(2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		More more = Robolectric.buildActivity(More.class).setup().get();
		UpdateService service = accept(more, offer(more));
		assertNotNull(progress());
		// peekNextStartedActivity does not remove the intent, so the next line can still take it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is saved under a CoresLight folder on external storage with the same name it
		// has on the server, and its bytes must equal the version 2 file.
		assertTrue(install.getData().getPath().endsWith("/CoresLight/CoresLight_2.apk"));
		assertArrayEquals(newer, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// After a successful download the progress notification is gone and the service has
		// stopped itself.
		assertNull(progress());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void noNewerVersionNoSdCardOrMissingFileDoNotInstall() throws Exception {
		apk(1);
		More more = Robolectric.buildActivity(More.class).setup().get();
		more.findViewById(R.id.rl_check_update).performClick();
		awaitToast(R.string.is_latest_version);
		// A latest-version result shows only a toast, with no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		apk(2);
		// With storage removed, accepting the offer only toasts, and the service stops without
		// posting progress.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UpdateService service = accept(more, offer(more));
		assertEquals(str(R.string.insert_sd_card), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(progress());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apk(3);
		AlertDialog offer = offer(more);
		// The file is deleted after the offer was made, so the check saw version 3 but the
		// download finds nothing. The notification then carries FLAG_AUTO_CANCEL and no install is
		// started.
		new File(dir.getRoot(), "CoresLight_3.apk").delete();
		service = accept(more, offer);
		await(() -> progress() != null && (progress().flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
