/*
 * Launch screen: it resets BLE state, then opens the splash screen once Bluetooth is on. If
 * Bluetooth is off, it first asks the user to turn it on.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import unnamed.BleUtils;
import unnamed.UiUtils;

public class MainActivity extends Activity {
	
	/**
	 * 跳转到闪屏界面
	 */
	private void navigateToSplash() {
		startActivity(new Intent(this, Splash.class));
		finish();
	}

	/**
	 * 检查蓝牙是否可用
	 * 
	 * @return 蓝牙已开启时返回true
	 */
	private boolean checkBluetooth(){
		BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(this);
		if(adapter ==null){
			//不支持蓝牙蓝牙
			UiUtils.showToast(this, getString(R.string.can_not_support));
		} else if (!adapter.isEnabled()) {
			// 蓝牙没有开启，请求打开蓝牙
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 1 is matched in onActivityResult. This path returns false, so the
			// splash screen opens only after the user enables Bluetooth.
			startActivityForResult(enableBtIntent, 1);
		} else {
			return true;
		}
		
		return false;
	}
	
	//请求打开蓝牙成功时执行
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, or any other request code, does nothing and leaves this screen
		// open.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				navigateToSplash();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BleUtils.resetBle(this);
		if (checkBluetooth()) {
			// 跳转到闪屏界面
			navigateToSplash();
		}

	}
	
	

}
