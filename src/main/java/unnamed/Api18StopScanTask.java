/*
 * Stops the service's LE scan and then broadcasts that searching stopped automatically.
 */
package unnamed;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.serv.API18Service;

/**
 * 目的: 停止BLE搜索设备(LESCAN API)任务
 */
public class Api18StopScanTask implements Runnable {
	/**
	 * 所属服务
	 */
	final API18Service service;

	/**
	 * 构造器
	 *
	 * @param service 所属服务
	 */
	public Api18StopScanTask(API18Service service) {
		this.service = service;
	}

	/**
	 * stopLeScan only stops a scan started with that same callback object, so getLeScanCallback
	 * must return the instance the scan was started with.
	 */
	@Override
	public void run() {
		// 停止搜索外围设备
		API18Service.getBluetoothAdapter(service).stopLeScan(API18Service.getLeScanCallback(service));
		// 广播: 搜索停止
		BroadcastSender.sendStatusBroadcast(EnumBroadCastStatus.自动停止搜索设备);
	}
}
