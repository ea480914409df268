/*
 * Runs the APK download off the main thread and reports the outcome to UpdateService's handler as
 * DOWNLOAD_DONE or DOWNLOAD_FAIL.
 */
package unnamed;

import com.syridor.coreslight.utils.serv.UpdateService;

/**
 * 目的: 后台下载新版本APK, 结果交给UpdateService的UpdateHandler
 */
public class DownloadThread extends Thread {
	private DownloadThread(UpdateService service) {
		this.service = service;
	}

	public DownloadThread(UpdateService service, DownloadThread ignored) {
		this(service);
	}

	@Override
	public void run() {
		// Starts as failure, so both an exception and a non-positive result from downloadFile
		// report DOWNLOAD_FAIL.
		int what = UpdateHandler.DOWNLOAD_FAIL;
		try {
			// 进度由downloadFile更新到通知栏
			if (service.downloadFile(UpdateService.getDownloadUrl(), ApkStorage.apkFile.getPath()) > 0) {
				what = UpdateHandler.DOWNLOAD_DONE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateService.getHandler(service).sendEmptyMessage(what);
	}

	final UpdateService service;
}
