// Stand-in for the Samsung BLE SDK (Android 4.2), which no registry serves; written from its callers in this app.
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

/**
 * 取得GATT代理的入口
 */
public class BluetoothGattAdapter {

    /**
     * 稍后在主线程把一个新的BluetoothGatt交给listener
     *
     * @param profile 只支持BluetoothProfile.GATT
     * @return profile不是GATT时为false
     */
    public static boolean getProfileProxy(Context context, final BluetoothProfile.ServiceListener listener, final int profile) {
        if (profile != BluetoothProfile.GATT) {
            return false;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceConnected(profile, new BluetoothGatt());
            }
        });
        return true;
    }

    /**
     * 关闭getProfileProxy交出的代理: 注销其回调, 此后不再有回调
     */
    public static void closeProfileProxy(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.GATT && proxy instanceof BluetoothGatt) {
            ((BluetoothGatt) proxy).unregisterApp();
        }
    }
}
