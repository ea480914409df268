/*
 * Main device screen: it starts the BLE service that matches the OS level and shows discovered
 * bulbs from a shared list. From there the user can select bulbs, switch them on or off, connect
 * or disconnect them singly or all in sequence, and rescan. Helper classes reach and drive its
 * state through the static instance field and the static accessors. A bulk connect begins at the
 * first bulb, and connectNextDeviceOf advances it after each result until the last bulb.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.serv.API17GalaxyService;
import com.syridor.coreslight.serv.API18Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import unnamed.BleUtils;
import unnamed.BluetoothStatusReceiver;
import unnamed.DeviceItemClickListener;
import unnamed.DeviceItemLongClickListener;
import unnamed.DeviceListAdapter;
import unnamed.ItemAdapter;
import unnamed.ItemRenderer;
import unnamed.SwitchCommand;
import unnamed.UiUtils;

public class DeviceShowList extends Activity implements View.OnClickListener {
	
	/**
	 * Set in onCreate so other classes can reach the running screen; a later instance replaces it.
	 */
	public static DeviceShowList instance;
	
	/**发现的灯*/
	private ArrayList blubs = null;
	
	private ItemAdapter adapter = null;
	
	/**已经选中了的灯*/
	private HashSet selectedAddresses = null;
	
	/**发现灯的广播*/
	private BluetoothStatusReceiver discoveryReceiver = null;
	
	/**用来标识开灯和关灯的*/
	private boolean switchOn=false;
	
	/**当前选中的位置*/
	private int selectedPosition = -1;
	
	/**
	 * Static, so the back-press count carries across instances of this screen; only a second back
	 * press resets it to 0.
	 */
	private static int clickCount = 0;
	
	/**
	 * True while a bulk connect or disconnect runs; connectNextDevice clears it after the last
	 * bulb.
	 */
	private boolean selectingAll;
	
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView switchButton;
	private ImageView moreButton;
	private TextView selectAllText;
	private LinearLayout rightLayout;
	
	private ListView deviceList;
	
	/**
	 * Created at field init with this activity, before onCreate runs; initViews attaches it to the
	 * adapter.
	 */
	private ItemRenderer itemRenderer=  new DeviceListAdapter(this);
	
	/**
	 * Static accessors like this one return the private fields themselves, so helper classes that
	 * change them change what this screen shows.
	 */
	public static ItemAdapter getAdapter(DeviceShowList deviceShowList) {
		return deviceShowList.adapter;
	}
	
	public static void setSelectedPosition(DeviceShowList deviceShowList, int position) {
		deviceShowList.selectedPosition = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_all:
			toggleAllConnections();
			break;
		
		case R.id.iv_switch:
			switchLights();
			break;
			
		case R.id.iv_more:
			openMore();
			break;
			
		case R.id.ll_right:
			openGuide();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		/**用于存储灯信息（addr，status）*/
		blubs = new ArrayList<Blub>();
		/**用来存储选中的灯*/
		selectedAddresses = new HashSet<String>();
		
		// Both collections exist before initViews because the adapter wraps blubs. initViews must
		// come before setListeners, which attaches to the views it finds.
		startBleService();
		initViews();
		setListeners();
		registerDiscoveryReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unregisterDiscoveryReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public static boolean isSelectingAll(DeviceShowList deviceShowList) {
		return deviceShowList.selectingAll;
	}
	
	/**
	 * 根据系统的API版本启动各自的BLE服务
	 */
	private void startBleService(){
		// Chooses the service by SDK level: below 17 shows an unsupported toast and closes the
		// screen, exactly 17 uses API17GalaxyService, and above 17 uses API18Service.
		int currentApiVersion = Build.VERSION.SDK_INT;
		Intent serviceIntent = new Intent();
		if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			UiUtils.showToast(this, getString(R.string.can_not_support));
			finish();
		} else if (currentApiVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 开启蓝牙服务API17
			serviceIntent.setClass(this, API17GalaxyService.class);
		} else if (currentApiVersion > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// 开启蓝牙服务api18
			serviceIntent.setClass(this, API18Service.class);
		}
		startService(serviceIntent);
	}
	
	/**
	 * 注册发现灯的广播接收者
	 */
	private void registerDiscoveryReceiver() {
		discoveryReceiver = new BluetoothStatusReceiver(this, null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.discoverLight");
		registerReceiver(discoveryReceiver, intentFilter);
	}
	
	/**
	 * 注销发现设备的监听者
	 */
	private void unregisterDiscoveryReceiver() {
		if (discoveryReceiver != null) {
			unregisterReceiver(discoveryReceiver);
			// Cleared so that a second call does nothing.
			discoveryReceiver = null;
		}
	}
	
	protected String getTitleText() {
		return this.getString(R.string.ble_smart_light);
	}
	
	/**
	 * 移除未连接的灯后重新搜索
	 */
	public void leftClick(View v) {
		// Ignored while BleUtils reports busy; the list and the scan state stay unchanged.
		if (BleUtils.isBusy()) {
			return;
		}

		// 清空当前选中的位置
		selectedPosition = -1;

		// Unconnected bulbs are collected by address and then dropped from both the service's
		// discovered set and the list. Connected bulbs stay.
		if (blubs.size() > 0) {
			// Example: with A connected and B not, only B goes into the map. B's address then
			// leaves the service's discoveredAddresses and B leaves the list, while A stays shown.
			Map<String, Blub> mapBlub = new HashMap<String, Blub>();
			for (Iterator it = blubs.iterator(); it.hasNext();) {
				Blub blub = (Blub) it.next();
				if (API17And18ParentService.instance
						.isConnected(blub.deviceAddress)) {

				} else {
					mapBlub.put(blub.deviceAddress, blub);
				}
			}
			API17And18ParentService.instance.discoveredAddresses
					.removeAll(mapBlub.keySet());
			blubs.removeAll(mapBlub.values());
		}

		// Refreshes the list after the removals, then shows the searching dialog and turns
		// scanning on in the shared service.
		adapter.notifyDataSetChanged();

		UiUtils.showProgressDialog(this,
				getString(R.string.searching));
		API17And18ParentService.instance.setScanning(true);
		
	}
	
	/**
	 * 一键连接或断开所有灯
	 */
	private void toggleAllConnections() {
		if (BleUtils.isBusy()) {
			return;
		}

		if (blubs.size() == 0) {
			UiUtils.showToast(this,
					this.getString(R.string.do_not_have_ligt));
		} else {
			// The label decides the direction: the select_all text means connect all, any other
			// text means disconnect all. Only the first bulb is sent here; connectNextDevice
			// continues the chain.
			String text = selectAllText.getText().toString().trim();
			// 点击选择所有按钮
			if (text.equals(this.getString(R.string.select_all))) {
				selectingAll = true;
				UiUtils.showProgressDialog(this,
						this.getString(R.string.connecting));
				// 开始连接
				API17And18ParentService.instance.connect(((Blub) blubs
						.get(0)).deviceAddress);
			} else {
				selectingAll = true;
				UiUtils.showProgressDialog(this,
						this.getString(R.string.disconnecting));
				API17And18ParentService.instance.disconnect(((Blub) blubs
						.get(0)).deviceAddress);
			}
		}
	}
	
	/**
	 * 一键连接或断开时，处理下一个灯
	 * 
	 * @param currentBlub
	 *            刚连接或断开的灯
	 */
	private void connectNextDevice(Blub currentBlub) {
		// -1 stands for no current bulb. If a bulb is given but is no longer in the list, the
		// chain ends with nothing sent.
		int currentPosition = -1;
		if (currentBlub != null) {
			currentPosition = blubs.indexOf(currentBlub);
			if (currentPosition == -1) {
				return;
			}
		}
		String text = selectAllText.getText().toString().trim();
		if (text.equals(this.getString(R.string.select_all))) {
			selectingAll = true;
			// Example with three bulbs: after index 0 the request goes to index 1, and after index
			// 2, the last, the dialog closes and selectingAll becomes false. With a null bulb and
			// a non-empty list, nothing is sent.
			if (currentPosition != -1
					&& currentPosition < blubs.size() - 1) {
				API17And18ParentService.instance
						.connect(((Blub) blubs
								.get(currentPosition + 1)).deviceAddress);
			} else if (currentPosition == blubs.size() - 1) {
				UiUtils.dismissProgressDialog(this);
				selectingAll = false;
			}
		} else {
			// Same stepping as the connect branch, but it sends disconnect to the next bulb.
			selectingAll = true;
			if (currentPosition != -1
					&& currentPosition < blubs.size() - 1) {
				API17And18ParentService.instance
						.disconnect(((Blub) blubs.get(currentPosition + 1))
								.deviceAddress);
			} else if (currentPosition == blubs.size() - 1) {
				UiUtils.dismissProgressDialog(this);
				selectingAll = false;
			}
		}

	}

	
	/**
	 * 开灯或者关灯
	 */
	private void switchLights() {
		// An empty selection only shows a toast. The busy check comes after it, so the toast shows
		// even while busy.
		if (selectedAddresses.size() == 0) {
			UiUtils.showToast(this,
					getString(R.string.not_select_lights));
		} else {
			if (BleUtils.isBusy()) {
				return;
			}
			// switchOn holds the action for this press: true sends OFF and false sends ON. Bulb
			// statuses are set locally right after sending, then switchOn flips, so presses
			// alternate ON, OFF, ON.
			if (switchOn) {
				switchButton.setImageResource(R.drawable.main_switch_off);
				API17And18ParentService.instance.sendReorderedToAddresses(
						SwitchCommand.OFF, selectedAddresses);
				// 改变灯状态
				for (Iterator it = blubs.iterator(); it.hasNext();) {
					Blub currBlub = (Blub) it.next();
					if (selectedAddresses.contains(currBlub.deviceAddress)) {
						// 关灯
						currBlub.status = EnumBlubStatus.关灯.getValue();
					}
				}

			} else {
				switchButton.setImageResource(R.drawable.main_switch_on);
				API17And18ParentService.instance.sendReorderedToAddresses(
						SwitchCommand.ON, selectedAddresses);
				// 改变灯状态
				for (Iterator it = blubs.iterator(); it.hasNext();) {
					Blub currBlub = (Blub) it.next();
					if (selectedAddresses.contains(currBlub.deviceAddress)) {
						currBlub.status = EnumBlubStatus.开灯.getValue();
					}
				}
			}
			// 刷新灯状态
			adapter.notifyDataSetChanged();
			switchOn = !switchOn;
		}
	}
	
	/**
	 * 打开更多界面
	 */
	private void openMore(){
		Intent moreIntent = new Intent(this, More.class);
		startActivity(moreIntent);
	}

	/**
	 * 打开引导界面
	 */
	private void openGuide(){
		Intent guideIntent = new Intent(this, Guide.class);
		// Tells Guide it was opened from here, so Guide shows the finish text on its start button.
		guideIntent.putExtra("fromActivity", "FROM_DEVICESHOWLIST");
		startActivity(guideIntent);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		// Sets up its own layout and header, because this class extends Activity and not
		// BaseActivity. The left icon becomes the scan button and the right area is made visible
		// for the help icon.
		this.setContentView(R.layout.device_show_list);
		
		//顶部状态栏的中间
		TextView title=(TextView) findViewById(R.id.tv_title);
		title.setText(getTitleText());
		//顶部状态栏左边的图标
		leftButton = (ImageView)findViewById(R.id.iv_left);
		leftButton.setImageResource(R.drawable.main_scan_btn);
		//顶部状态栏右边的图标
		rightLayout = (LinearLayout)findViewById(R.id.ll_right);
		rightLayout.setVisibility(View.VISIBLE);
		rightButton = (ImageView)findViewById(R.id.iv_right);
		rightButton.setImageResource(R.drawable.main_help_btn);
		
		switchButton = (ImageView)findViewById(R.id.iv_switch);
		moreButton = (ImageView)findViewById(R.id.iv_more);
		selectAllText = (TextView)findViewById(R.id.tv_select_all);
		
		// The adapter holds the same blubs list, so each edit to blubs needs notifyDataSetChanged
		// before it shows.
		adapter = new ItemAdapter(blubs);
		adapter.setItemRenderer(itemRenderer);
		
		deviceList = (ListView)findViewById(R.id.lv_devices);
		deviceList.setItemsCanFocus(true);
		deviceList.setAdapter(adapter);
	}
	
	
	@Override
	public void onBackPressed() {
		// The first press shows the go-to-desktop hint and sets the count to 1. The second press
		// cancels any showing toast, calls BleUtils.resetBle and sets the count back to 0. super
		// is never called, so back alone does not finish this activity.
		if(clickCount == 0){
			UiUtils.showToast(this, this.getString(R.string.click_again_go_desktop));
			clickCount++;
		}else if(clickCount>=1){
			if(UiUtils.toast !=null){
				UiUtils.toast.cancel();
			}
			BleUtils.resetBle(this);
			clickCount=0;
		}
		
	}

	public static TextView getSelectAllText(DeviceShowList deviceShowList) {
		return deviceShowList.selectAllText;
	}

	/**
	 * 给ListView，四个Button以及顶部Title控件设置监听者
	 */
	private void setListeners(){
		rightLayout.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this, null));
		deviceList.setOnItemLongClickListener(new DeviceItemLongClickListener(this, null));
	}
	
	public static ArrayList<Blub> getBlubs(DeviceShowList deviceShowList) {
		return deviceShowList.blubs;
	}

	/**已经选中的灯*/
	public static HashSet getSelectedAddresses(DeviceShowList deviceShowList) {
		return deviceShowList.selectedAddresses;
	}
	
	public static int getSelectedPosition(DeviceShowList deviceShowList) {
		return deviceShowList.selectedPosition;
	}
	
	/**
	 * Static bridges like this let helper classes run the private connect and sequencing logic.
	 */
	public static void toggleBlubConnectionOf(DeviceShowList deviceShowList, EnumBlubStatus status, Blub blub) {
		deviceShowList.toggleBlubConnection(status, blub);
	}
	
	public static void connectNextDeviceOf(DeviceShowList deviceShowList, Blub currentBlub) {
		deviceShowList.connectNextDevice(currentBlub);
	}
	
	/**
	 * 连接单个灯或断开连接
	 * @param statusEnum 断开连接或者连接
	 * @param blub 要操作的灯
	 */
	private void toggleBlubConnection(EnumBlubStatus statusEnum, Blub blub) {
		// Only two statuses act: connect starts a connection and the not-connected status
		// disconnects, each behind a progress dialog. Any other status does nothing.
		if (statusEnum.equals(EnumBlubStatus.连接)) {
			UiUtils.showProgressDialog(DeviceShowList.this,
					getString(R.string.connecting));
			// 灯的地址
			API17And18ParentService.instance
					.connect(blub.deviceAddress);

		} else if (statusEnum.equals(EnumBlubStatus.未连接)) {
			UiUtils.showProgressDialog(DeviceShowList.this,
					getString(R.string.disconnecting));
			API17And18ParentService.instance
					.disconnect(blub.deviceAddress);
		}
	}
	
}
