/*
 * Builds broadcasts and sends them app-wide through MyApp.instance. Device and general status
 * events use the discoverLight action and carry the status enum's int value; alarm data uses the
 * searchAlarmData action and is keyed by device address.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.ui.MyApp;

public class BroadcastSender {

    public static void sendDeviceStatusBroadcast(BluetoothDevice device, EnumBroadCastStatus status) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.discoverLight");
        intent.putExtra("device", device);
        intent.putExtra("enumBroadcastValue", status.getValue());
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Uses the same action and status extra as sendDeviceStatusBroadcast but adds no device extra,
     * so a receiver that reads "device" gets nothing.
     */
    public static void sendStatusBroadcast(EnumBroadCastStatus status) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.discoverLight");
        intent.putExtra("enumBroadcastValue", status.getValue());
        MyApp.instance.sendBroadcast(intent);
    }

    public static void sendAlarmDataBroadcast(String address, byte[] data) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.searchAlarmData");
        intent.putExtra("address", address);
        intent.putExtra("alarm_data", data);
        MyApp.instance.sendBroadcast(intent);
    }
}
