package unnamed;

import android.text.TextUtils;

import com.syridor.coreslight.enums.EnumFlag;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * 目的: 使用HttpPost发送请求
 */
public class HttpPostThread extends Thread {
	private String url;
	private LinkedHashMap params;

	ActivityCallback callback;

	/**
	 * Private, so instances only come from send(), which sets callback, url and params before
	 * start().
	 */
	private HttpPostThread() {
	}

	/**
	 * 发送请求
	 */
	public static void send(ActivityCallback callback, String url, LinkedHashMap params) {
		// 没网时,直接返回(DeviceShowList除外)
		if (!NetworkUtils.isNetworkAvailable(callback.activity)) {
			// callback must be non-null, because its activity is read above. With no network,
			// nothing is sent and onResult never fires.
			if (!(callback.activity instanceof DeviceShowList)) {
				UiUtils.showMessageOnUiThread(callback.activity, callback.activity.getResources().getString(R.string.network_unavailable));
			}
			return;
		}
		// 创建请求线程
		HttpPostThread thread = new HttpPostThread();
		// Priority 3 is below Thread.NORM_PRIORITY (5).
		thread.setPriority(3);
		thread.callback = callback;
		thread.url = url;
		thread.params = params;
		// All fields are set before start(), so run() sees them.
		thread.start();
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			// 编码请求参数
			StringBuilder requestParam = new StringBuilder();
			// Entries are cast to String pairs. Only values are URL-encoded; keys go out as given.
			Set<Entry<String, String>> set = params.entrySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Entry<String, String> ent = (Entry<String, String>) it.next();
				requestParam.append(ent.getKey());
				// Example: key "a" with value "x y" appends "a=x+y&".
				requestParam.append("=" + URLEncoder.encode(ent.getValue(), "UTF-8") + "&");
			}
			// Drops the trailing '&'. An empty map leaves nothing to drop and sends an empty body.
			if (requestParam.length() > 0)
				requestParam.deleteCharAt(requestParam.length() - 1);
			// 打开文档连接(超时通过抛出IOException报告错误)
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 15 s per read. A timeout throws into the catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			// Sends the parameters as the POST body, not in the URL.
			conn.setDoOutput(true);
			// 写入请求参数
			byte[] data = requestParam.toString().getBytes();
			conn.getOutputStream().write(data);
			conn.getOutputStream().close();
			// 获取Response编码结果
			InputStream inStream = conn.getInputStream();
			// The logged "?" form is for reading only; the request carried the parameters in the
			// body.
			UiUtils.logInfo("向服务器发送完整的URL:%s", url + "?" + requestParam.toString());
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len = 0;
			// Reads in 8 KB chunks until end of stream (-1).
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			conn.disconnect();
			// Stored in a field so CallbackNotifier can pass it to onResult.
			response = new String(outStream.toByteArray(), "UTF-8");
			outStream.close();
			// 根据服务端response判断服务端是否处理成功
			if (!TextUtils.isEmpty(response)) {
				// A non-empty body must be JSON with an integer "flag", or the catch hands the error
				// to the callback. An empty body skips this check and still calls back.
				JSONObject json = new JSONObject(response);
				EnumFlag enumFlag = CommonUtils.getEnumByValue(EnumFlag.class, json.getInt("flag"));
				// 异常 and 失败 show a message and skip the callback. Any other flag falls through to
				// the callback.
				switch (enumFlag) {
					case 异常:
							UiUtils.showMessageOnUiThread(callback.activity, callback.activity.getResources().getString(R.string.send_request_exception));
						return;
					case 失败:
						UiUtils.showMessageOnUiThread(callback.activity, callback.activity.getResources().getString(R.string.send_request_fail));
						return;
				}
			}
		} catch (Exception e) {
			// Any failure is logged and reaches onResult below as the error, so the caller hears
			// of it.
			e.printStackTrace();
			error = e;
		} finally {
			// 出错时同样断开连接
			if (conn != null)
				conn.disconnect();
		}
		// 回调(确保callback不为null,并在UI线程执行)
		if (callback != null) {
			if (callback.activity != null) {
				callback.activity.runOnUiThread(callbackTask);
			} else {
				callbackTask.run();
			}
		}
	}

	/**
	 * 回调执行Task
	 */
	private Runnable callbackTask = new CallbackNotifier(this);

	/**
	 * Set in run() before callbackTask is posted or run.
	 */
	String response;

	Exception error;
}
