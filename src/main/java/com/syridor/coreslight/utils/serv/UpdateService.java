/*
 * Downloads an app update APK in a started service and shows its progress in a notification.
 * onStartCommand reads the app name and URL from the intent, prepares the target file through
 * ApkStorage, then builds the notification and starts a DownloadThread. showNotification must run
 * first because downloadFile writes progress into the same builder, view and manager. The static
 * accessors expose these private objects, the handler and the URL to other classes, and installApk
 * hands the finished file to the system installer.
 */
package com.syridor.coreslight.utils.serv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.syridor.coreslight.ui.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApkStorage;
import unnamed.DownloadThread;
import unnamed.UiUtils;
import unnamed.UpdateHandler;

public class UpdateService extends Service
{
	public static String getAppName(UpdateService service)
	{
		return service.appName;
	}

	public static Handler getHandler(UpdateService service)
	{
		return service.handler;
	}

	public static NotificationCompat.Builder getNotificationBuilder(UpdateService service)
	{
		return service.notificationBuilder;
	}

	public static NotificationManager getNotificationManager(UpdateService service)
	{
		return service.notificationManager;
	}

	public static RemoteViews getNotificationView(UpdateService service)
	{
		return service.notificationView;
	}

	public static String getDownloadUrl()
	{
		return downloadUrl;
	}

	public static void startInstall(UpdateService service)
	{
		service.installApk();
	}

	private String appName;
	/**
	 * Static, so it holds the URL from the most recent start and is readable without an instance.
	 */
	private static String downloadUrl;

	private final Handler handler = new UpdateHandler(this);

	private NotificationCompat.Builder notificationBuilder;

	private NotificationManager notificationManager;
	private RemoteViews notificationView;

	private void installApk()
	{
		Uri uri = Uri.fromFile(ApkStorage.apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A Service has no activity task of its own, so starting an activity from it needs a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	public long downloadFile(String fileUrl, String apkFilePath)
	{
		long count = 0;
		try
		{
			int percent = 0, contentLength = 0, readNumber = 0;
			
			// 取得网络上文件大小
			URL url = new URL(fileUrl);
			HttpURLConnection networkConnection = (HttpURLConnection) url.openConnection();
			networkConnection.setConnectTimeout(10000);
			networkConnection.setRequestMethod("GET");
			networkConnection.setReadTimeout(10000);
			contentLength = networkConnection.getContentLength();
			byte[] buffer = new byte[1024];
			int responseCode = networkConnection.getResponseCode();
			// Only 404 is rejected here; other statuses of 400 and above surface when
			// getInputStream throws.
			if(responseCode == HttpURLConnection.HTTP_NOT_FOUND)
			{
				throw new Exception("fail!");
			}

			InputStream is = networkConnection.getInputStream();
			// Passing false truncates any earlier partial file instead of appending to it.
			OutputStream os = new FileOutputStream(apkFilePath, false);

			try
			{
				while((readNumber = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, readNumber);
					// 取得本地文件大小，迭代式地拿本地文件和服务器端文件进行比较
					count += readNumber;
					// Progress moves in 4 percent steps: the first chunk always sets 4, and later
					// chunks update only when real progress reaches the shown value plus 4. With
					// 100000 bytes expected, 8000 bytes gives 8 - 4 >= 4, so the text becomes 8%.
					if(percent == 0 || (int) (count * 100 / contentLength) - 4 >= percent)
					{
						percent += 4;
						notificationView.setTextViewText(R.id.notificationPercent, percent + "%");
						notificationView.setProgressBar(R.id.notificationProgress, 100, percent, false);
						notificationBuilder.setContent(notificationView);
						// Reuses the notification id from showNotification, so the existing
						// notification is replaced rather than a new one added.
						notificationManager.notify(R.layout.notification_item, notificationBuilder.build());
					}
				}
			}
			finally
			{
				// 下载中断时同样关闭连接和文件
				if(networkConnection != null)
					networkConnection.disconnect();

				is.close();
				os.close();
			}
		}
		catch(Throwable t)
		{
			// Rethrows the original throwable, checked or not, without wrapping it, so callers see
			// the real network or file error.
			throw sneakyThrow(t);
		}
		return count;
	}

	public void startDownload()
	{
		new DownloadThread(this, null).start();
	}

	public void showNotification()
	{
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setTicker(appName + getString(R.string.downloading));
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);

		// 设置下载进度
		notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
		notificationView.setTextViewText(R.id.notificationTitle, appName + getString(R.string.downloading));
		notificationView.setTextViewText(R.id.notificationPercent, "0%");
		notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notificationBuilder.setContent(notificationView);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = notificationBuilder.build();
		// The ongoing flag keeps the user from dismissing the notification while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(R.layout.notification_item, notification);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		appName = intent.getStringExtra("Key_App_Name");
		downloadUrl = intent.getStringExtra("Key_Down_Url");

		ApkStorage.prepareApkFile(this, appName);
		// Without usable storage no download starts; a toast asks for an SD card and the service
		// stops itself.
		if(ApkStorage.available)
		{
			showNotification();
			startDownload();
		}
		else
		{
			UiUtils.showToast(this, getString(R.string.insert_sd_card));
			stopSelf();
		}

		// 进程被杀后不重启服务: 重启时intent为null, 无从得知下载什么
		return START_NOT_STICKY;
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes this cast unchecked at runtime, so the throwable is thrown unchanged while
		// the compiler treats the method as throwing only T.
		throw (T) thrown;
	}

}
