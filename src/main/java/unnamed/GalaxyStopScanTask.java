package unnamed;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API17GalaxyService;

/**
 * 目的: 停止BLE搜索设备(GATT API)任务
 */
public class GalaxyStopScanTask implements Runnable {
	/**
	 * 所属服务
	 */
	final API17GalaxyService service;

	/**
	 * 构造器
	 *
	 * @param service 所属服务
	 */
	public GalaxyStopScanTask(API17GalaxyService service) {
		this.service = service;
	}

	/**
	 * When checkGattReady fails, there is no stopScan and no broadcast. Listeners only hear of a
	 * stop after stopScan was called.
	 */
	@Override
	public void run() {
		// 检查不通过时跳过
		if (!API17GalaxyService.checkGattReady(service)) {
			return;
		}
		// 停止搜索外围设备
		service.gatt.stopScan();
		// 广播: 搜索停止
		BroadcastSender.sendStatusBroadcast(EnumBroadCastStatus.自动停止搜索设备);
	}
}
