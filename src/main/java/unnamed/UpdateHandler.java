/*
 * Receives DownloadThread's result on its Looper: success clears the progress notification and
 * starts the install, failure turns it into a dismissible failure notice; either way the service
 * then stops.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.utils.serv.UpdateService;

/**
 * 目的: 在UI线程处理DownloadThread的下载结果
 */
public class UpdateHandler extends Handler {
	static final int DOWNLOAD_FAIL = 0;
	static final int DOWNLOAD_DONE = 1;

	final UpdateService service;

	public UpdateHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DOWNLOAD_DONE:
			// 下载完成: 去掉进度通知, 打开安装界面
			UpdateService.getNotificationManager(service).cancel(R.layout.notification_item);
			UpdateService.startInstall(service);
			break;
		case DOWNLOAD_FAIL:
			// 下载失败: 通知栏显示失败, 可被清除
			RemoteViews view = UpdateService.getNotificationView(service);
			view.setTextViewText(R.id.notificationTitle,
					UpdateService.getAppName(service) + service.getString(R.string.download_fail));
			NotificationCompat.Builder builder = UpdateService.getNotificationBuilder(service);
			builder.setContent(view);
			builder.setAutoCancel(true);
			UpdateService.getNotificationManager(service).notify(R.layout.notification_item, builder.build());
			break;
		default:
			// Unknown codes return early, so the service keeps running.
			return;
		}
		service.stopSelf();
	}
}
