/*
 * Base for the lamp services: it runs as a foreground service, creates the shared
 * discoveredAddresses set in onCreate before calling the subclass's initAdapter, and empties that
 * set on every start command. The single-address and reorder helpers wrap their input in a HashSet
 * and hand it to the abstract set-based send methods. Subclasses supply scanning, connection
 * handling and the actual transfers, and share the busy flag and the static instance with outside
 * code.
 */
package com.syridor.coreslight.serv;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

import java.util.HashSet;

import unnamed.BleUtils;
import unnamed.ParentServiceHandler;
import unnamed.UiUtils;

/**
 * 服务的父类
 */
public abstract class API17And18ParentService extends Service {

	/**
	 * Both subclasses set this to themselves in onCreate and reset it to null in onDestroy.
	 */
	public static API17And18ParentService instance = null;
	/**
	 * Mode codes 0, 1 and 2 that subclasses pass to their write threads: sendDataToAddresses uses
	 * the first, sendDataModeOne the second, sendDataModeTwo the third.
	 */
	protected final int modeFirst = 0;
	protected final int modeSecond = 1;
	protected final int modeThird = 2;
	/**
	 * Null until onCreate runs.
	 */
	public HashSet discoveredAddresses;
	/**
	 * Set by subclass connect methods and cleared once a device is registered; while true, the
	 * subclasses' set-based sends return without writing anything.
	 */
	public boolean busy = false;
	protected Handler handler;

	public API17And18ParentService() {
		// Created in the constructor, so it already exists when onCreate and the subclass methods
		// post to it.
		handler = new ParentServiceHandler(this);
	}

	/**
	 * 设置为前台运行
	 */
	protected void startForegroundNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(getString(R.string.notify_title));
		builder.setContentText(getString(R.string.notify_text));
		Intent resultIntent = new Intent(this, DeviceShowList.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(DeviceShowList.class);
		stackBuilder.addNextIntent(resultIntent);
		// With FLAG_UPDATE_CURRENT and request code 0, a repeated call reuses the same pending
		// intent and only replaces its extras.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		Notification notification = builder.build();
		// A fixed id, so calling this again updates the same notification instead of adding a
		// second one.
		startForeground(2014, notification);
	}

	/**
	 * 搜索蓝牙设备
	 * 
	 * @param enable
	 *            true-搜索,false-停止搜索.
	 */
	public abstract void setScanning(boolean enable);

	/**
	 * 发送数据到某个地址
	 * 
	 * @param data
	 * @param address
	 */
	public abstract void sendDataToAddress(byte[] data, String address);

	/**
	 * 发送数据到指定的地址中
	 * 
	 * @param bytes
	 * @param addresses
	 */
	protected abstract void sendDataToAddresses(byte[] bytes, HashSet addresses);

	/**
	 * 根据地址返回是否已经连接
	 * 
	 * @param address
	 * @return
	 */
	public abstract boolean isConnected(String address);

	/**
	 * 初始化蓝牙适配器
	 */
	protected abstract void initAdapter();

	/**
	 * 重新排列数据后发送到指定地址
	 * 
	 * @param address
	 * @param data
	 */
	public void sendReorderedToAddress(byte[] data, String address) {
		// Wraps the single address so the same reorder path serves one device or many.
		HashSet addresses = new HashSet();
		addresses.add(address);
		sendReorderedToAddresses(data, addresses);
	}

	protected abstract void sendDataModeOne(byte[] sendBuffer, HashSet addresses);

	/**
	 * 连接设备
	 * 
	 * @param address
	 */
	public abstract boolean connect(String address);

	public abstract IBinder getBinder();

	/**
	 * 断开连接
	 * 
	 * @param address
	 */
	public abstract void disconnect(String address);

	/**
	 * 根据第一种发送模式发送数据到指定地址
	 * 
	 * @param sendBuffer
	 * @param address
	 */
	public void sendWithModeOneToAddress(byte[] sendBuffer, String address) {
		HashSet addresses = new HashSet();
		addresses.add(address);
		sendDataModeOne(sendBuffer, addresses);
	}

	protected abstract void sendDataModeTwo(byte[] sendBuffer, HashSet addresses);

	/**
	 * 根据第二种发送模式发送数据到指定地址
	 * 
	 * @param sendBuffer
	 * @param address
	 */
	public void sendWithModeTwoToAddress(byte[] sendBuffer, String address) {
		HashSet addresses = new HashSet();
		addresses.add(address);
		sendDataModeTwo(sendBuffer, addresses);
	}

	/**
	 * 发送数据,交换第一和第三个字节
	 * 
	 * @param data
	 */
	public void sendReorderedToAddresses(byte[] data, HashSet addresses) {
		// data must hold at least four bytes; indexes 0 to 3 are read here before anything is sent.
		UiUtils.logInfo("数据：%d %d %d %d ", BleUtils.toUnsignedInt(data[0]), BleUtils.toUnsignedInt(data[1]),
				BleUtils.toUnsignedInt(data[2]), BleUtils.toUnsignedInt(data[3]));
		// Swaps the first and third bytes and keeps only four; for data {1, 2, 3, 4, 5} the buffer
		// sent is {3, 2, 1, 4}.
		byte[] sendBuffer = { data[2], data[1], data[0], data[3] };
		sendDataToAddresses(sendBuffer, addresses);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before initAdapter so that subclass setup code can already use the set.
		discoveredAddresses = new HashSet();
		initAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onCreate runs before the first start command, so the set exists here; each start request
		// empties it.
		discoveredAddresses.clear();
		return super.onStartCommand(intent, flags, startId);
	}
}
