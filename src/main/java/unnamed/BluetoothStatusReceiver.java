/*
 * Reacts to broadcasts carrying an int "enumBroadcastValue" and, for most statuses, a
 * BluetoothDevice "device", and updates the DeviceShowList screen it was built with. Found devices
 * are stored through BlubDao and added to the screen's list once. Connect and disconnect results
 * flip each row's check flag, keep the screen's selected-address collection in step, apply the
 * per-device BlubSetting on/off choice and refresh the adapter. In select-all mode each result
 * also asks the screen to connect the next device.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.enums.EnumBroadCastStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

public class BluetoothStatusReceiver extends BroadcastReceiver {
    private BluetoothStatusReceiver(DeviceShowList deviceShowList) {
        this.deviceShowList = deviceShowList;
    }

    public BluetoothStatusReceiver(DeviceShowList deviceShowList, BluetoothStatusReceiver ignored) {
        this(deviceShowList);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device;
        int index;
        Blub blub;
        BlubSetting blubSetting;
        // A missing extra reads as 0 and goes through the same getEnumByValue lookup; statuses
        // other than the two handled first need the device extra, or nothing happens.
        EnumBroadCastStatus broadcastValue = CommonUtils.getEnumByValue(EnumBroadCastStatus.class, intent.getIntExtra("enumBroadcastValue", 0));
        if (broadcastValue == EnumBroadCastStatus.服务注册成功) {
            this.deviceShowList.leftClick(null);
        } else if (broadcastValue == EnumBroadCastStatus.自动停止搜索设备) {
            UiUtils.dismissProgressDialog(this.deviceShowList);
        } else if ((device = (BluetoothDevice) intent.getParcelableExtra("device")) != null) {
            // The stored Blub for this address, or null when BlubDao has none yet.
            blub = BlubDao.getByAddress(device.getAddress());
            switch (broadcastValue) {
                case 搜到新设备:
                    UiUtils.dismissProgressDialog(this.deviceShowList);
                    // An unknown device is saved first, so later broadcasts for the same address
                    // find it through getByAddress.
                    if (blub == null) {
                        blub = new Blub();
                        blub.deviceAddress = device.getAddress();
                        blub.deviceName = device.getName();
                        BlubDao.save(blub);
                    } else if (DeviceShowList.getBlubs(this.deviceShowList).contains(blub)) {
                        // An already listed device returns before adding or refreshing, so
                        // repeated discovery of one device gives a single row.
                        return;
                    }
                    DeviceShowList.getBlubs(this.deviceShowList).add(blub);
                    DeviceShowList.getAdapter(this.deviceShowList).notifyDataSetChanged();
                    break;
                case 连接成功:
                    index = DeviceShowList.getBlubs(this.deviceShowList).indexOf(blub);
                    // Only a device that is both stored and present in the list is marked; an
                    // unlisted one still reaches the refresh and chaining below.
                    if (!(blub == null || index == -1)) {
                        DeviceShowList.getBlubs(this.deviceShowList).get(index).check = 1;
                        DeviceShowList.getSelectedAddresses(this.deviceShowList).add(blub.deviceAddress);
                        blubSetting = BlubSettingDao.findByAddress(blub.deviceAddress);
                        // The light is shown on only when a BlubSetting exists with connectTurnOn
                        // equal to 1; otherwise status is left as it was.
                        if (!(blubSetting == null || blubSetting.connectTurnOn != 1)) {
                            DeviceShowList.getBlubs(this.deviceShowList).get(index).status = EnumBlubStatus.开灯.getValue();
                        }
                    }
                    DeviceShowList.getAdapter(this.deviceShowList).notifyDataSetChanged();
                    // In select-all mode both success and failure trigger the next connection, so
                    // one failed device does not halt the sequence.
                    if (DeviceShowList.isSelectingAll(this.deviceShowList)) {
                        DeviceShowList.connectNextDeviceOf(this.deviceShowList, blub);
                    }
                    // every listed device is connected now
                    if (DeviceShowList.getSelectedAddresses(this.deviceShowList).size() == DeviceShowList.getBlubs(this.deviceShowList).size()) {
                        // For example, with 3 rows the third success makes both sizes 3, so the
                        // label switches to unselect_all.
                        DeviceShowList.getSelectAllText(this.deviceShowList).setText(R.string.unselect_all);
                    }
                    // The progress dialog stays up while select-all is chaining connections and is
                    // dismissed here only for single connects.
                    if (!DeviceShowList.isSelectingAll(this.deviceShowList)) {
                        UiUtils.dismissProgressDialog(this.deviceShowList);
                        break;
                    }
                    break;
                case 连接失败:
                    index = DeviceShowList.getBlubs(this.deviceShowList).indexOf(blub);
                    if (!(blub == null || index == -1)) {
                        DeviceShowList.getBlubs(this.deviceShowList).get(index).check = 0;
                        DeviceShowList.getBlubs(this.deviceShowList).get(index).isClick = 0;
                        // Failure undoes the success path: check and isClick are cleared and the
                        // address leaves the selected collection.
                        DeviceShowList.getSelectedAddresses(this.deviceShowList).remove(blub.deviceAddress);
                        blubSetting = BlubSettingDao.findByAddress(blub.deviceAddress);
                        if (!(blubSetting == null || blubSetting.disconnectTurnOff != 1)) {
                            DeviceShowList.getBlubs(this.deviceShowList).get(index).status = EnumBlubStatus.关灯.getValue();
                        }
                    }
                    DeviceShowList.getAdapter(this.deviceShowList).notifyDataSetChanged();
                    if (DeviceShowList.isSelectingAll(this.deviceShowList)) {
                        DeviceShowList.connectNextDeviceOf(this.deviceShowList, blub);
                    }
                    // Once no address is selected the label returns to select_all; partial
                    // selections keep the current label.
                    if (DeviceShowList.getSelectedAddresses(this.deviceShowList).size() == 0) {
                        DeviceShowList.getSelectAllText(this.deviceShowList).setText(R.string.select_all);
                    }
                    if (!DeviceShowList.isSelectingAll(this.deviceShowList)) {
                        UiUtils.dismissProgressDialog(this.deviceShowList);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Screen whose list, adapter, label and dialog this receiver changes; set once in the
     * constructor.
     */
    final DeviceShowList deviceShowList;
}
