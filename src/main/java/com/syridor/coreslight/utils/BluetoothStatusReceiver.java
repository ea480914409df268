/*
 * Reacts to Bluetooth adapter state broadcasts only while BleUtils is not busy. Switching on
 * resumes scanning through the service's static instance, and switching off shows a centred long
 * toast.
 */
package com.syridor.coreslight.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.R;

import unnamed.BleUtils;

public class BluetoothStatusReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Defaults to -1 when the extra is missing; like the turning-on and turning-off states,
		// that value matches neither branch.
		int blt_status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
		if(!BleUtils.isBusy())
		{
			if(blt_status == BluetoothAdapter.STATE_ON)
			{
				API17And18ParentService.instance.setScanning(true);
			}
			else if(blt_status == BluetoothAdapter.STATE_OFF)
			{
				Toast toast = Toast.makeText(context, R.string.close_ble_notice, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
}
