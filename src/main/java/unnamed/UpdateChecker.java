/*
 * Asks the server for the latest version code of this package, then on the UI thread either offers
 * an update dialog or, for a manual check, says the app is current. Confirming the dialog starts
 * UpdateService with the file name and full download URL in the intent extras.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syridor.coreslight.ui.MyApp;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.utils.serv.UpdateService;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 目的: 向服务器查询最新版本, 有新版本时提示下载
 */
public class UpdateChecker {
	private final Activity activity;
	/**
	 * true: 自动检查, 已是最新版本时不提示. false: 用户手动检查 (More), 已是最新版本时提示.
	 */
	private final boolean silent;

	public UpdateChecker(Activity activity, boolean silent) {
		this.activity = activity;
		this.silent = silent;
	}

	public void check() {
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("appsVersion.packageName", MyApp.instance.packageName);
		// Only result is passed on; onVersion treats any text it cannot parse as no answer.
		HttpPostThread.send(new ActivityCallback(activity) {
			@Override
			public void onResult(Object result, Exception error) {
				onVersion((String) result);
			}
		}, ServerUrls.appsVersionUrl, parameters);
	}

	/**
	 * The server answers {"flag":..., "versionCode":int, "fileName":String}. Runs on the UI thread.
	 * An empty or unreadable answer is ignored.
	 */
	private void onVersion(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only a strictly greater server code means an update: server 12 against installed 11
			// shows the dialog, while 11 against 11 falls to the not-silent branch.
			if (json.getInt("versionCode") > MyApp.instance.versionCode) {
				if (!activity.isFinishing()) {
					showUpdateDialog(json.getString("fileName"));
				}
			} else if (!silent) {
				UiUtils.showToast(activity, activity.getString(R.string.is_latest_version));
			}
		} catch (Exception e) {
			// Missing keys and malformed JSON end here without any message, even for a manual
			// check.
			e.printStackTrace();
		}
	}

	private void showUpdateDialog(final String fileName) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.update_title)
				.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 后台下载, UpdateService读取这两个参数
						Intent intent = new Intent(activity, UpdateService.class);
						intent.putExtra("Key_App_Name", fileName);
						// The download URL is the server base followed by the file name, so
						// "app.apk" gives appsDownloadUrl + "app.apk".
						intent.putExtra("Key_Down_Url", ServerUrls.appsDownloadUrl + fileName);
						activity.startService(intent);
					}
				})
				.setNegativeButton(R.string.update_cancel, null)
				.show();
	}
}
