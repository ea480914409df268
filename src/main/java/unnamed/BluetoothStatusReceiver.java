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

/**
 * Receives broadcasts carrying an "enumBroadcastValue" int and updates the device list screen. Two
 * statuses need no device; every other status is ignored unless a "device" extra is present.
 */
public class BluetoothStatusReceiver extends BroadcastReceiver {
    private BluetoothStatusReceiver(DeviceShowList deviceShowList) {
        this.deviceList = deviceShowList;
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
        // A missing extra reads as 0 and goes through the same enum lookup as any other value.
        EnumBroadCastStatus broadcastValue = (EnumBroadCastStatus) CommonUtils.getEnumByValue(EnumBroadCastStatus.class, intent.getIntExtra("enumBroadcastValue", 0));
        if (broadcastValue == EnumBroadCastStatus.服务注册成功) {
            this.deviceList.leftClick(null);
        } else if (broadcastValue == EnumBroadCastStatus.自动停止搜索设备) {
            UiUtils.dismissProgressDialog(this.deviceList);
        } else if ((device = (BluetoothDevice) intent.getParcelableExtra("device")) != null) {
            // May be null for an address not stored yet; only the discovery case creates a record.
            blub = BlubDao.getByAddress(device.getAddress());
            switch (broadcastValue) {
                case 搜到新设备:
                    UiUtils.dismissProgressDialog(this.deviceList);
                    // An unknown address is stored once, and a known one already in the list is
                    // not added a second time.
                    if (blub == null) {
                        blub = new Blub();
                        blub.deviceAddress = device.getAddress();
                        blub.deviceName = device.getName();
                        BlubDao.save(blub);
                    } else if (DeviceShowList.getBlubs(this.deviceList).contains(blub)) {
                        return;
                    }
                    DeviceShowList.getBlubs(this.deviceList).add(blub);
                    DeviceShowList.getAdapter(this.deviceList).notifyDataSetChanged();
                    break;
                case 连接成功:
                    // A null blub or an index of -1 skips the row update, but the adapter refresh,
                    // batch step and button checks below still run.
                    index = DeviceShowList.getBlubs(this.deviceList).indexOf(blub);
                    if (!(blub == null || index == -1)) {
                        DeviceShowList.getBlubs(this.deviceList).get(index).check = 1;
                        DeviceShowList.getSelectedAddresses(this.deviceList).add(blub.deviceAddress);
                        blubSetting = BlubSettingDao.findByAddress(blub.deviceAddress);
                        // The lamp is shown as on only when a setting exists and its connectTurnOn
                        // is exactly 1.
                        if (!(blubSetting == null || blubSetting.connectTurnOn != 1)) {
                            DeviceShowList.getBlubs(this.deviceList).get(index).status = EnumBlubStatus.开灯.getValue();
                        }
                    }
                    DeviceShowList.getAdapter(this.deviceList).notifyDataSetChanged();
                    if (DeviceShowList.isSelectingAll(this.deviceList)) {
                        DeviceShowList.connectNextDeviceOf(this.deviceList, blub);
                    }
                    // every listed device is connected now
                    if (DeviceShowList.getSelectedAddresses(this.deviceList).size() == DeviceShowList.getBlubs(this.deviceList).size()) {
                        DeviceShowList.getSelectAllText(this.deviceList).setText(R.string.unselect_all);
                    }
                    // The flag is read again after advancing the batch, so the dialog closes only
                    // once batch connecting is off.
                    if (!DeviceShowList.isSelectingAll(this.deviceList)) {
                        UiUtils.dismissProgressDialog(this.deviceList);
                        break;
                    }
                    break;
                case 连接失败:
                    index = DeviceShowList.getBlubs(this.deviceList).indexOf(blub);
                    if (!(blub == null || index == -1)) {
                        DeviceShowList.getBlubs(this.deviceList).get(index).check = 0;
                        DeviceShowList.getBlubs(this.deviceList).get(index).isClick = 0;
                        // Removing an address that was never recorded as connected changes
                        // nothing.
                        DeviceShowList.getSelectedAddresses(this.deviceList).remove(blub.deviceAddress);
                        blubSetting = BlubSettingDao.findByAddress(blub.deviceAddress);
                        if (!(blubSetting == null || blubSetting.disconnectTurnOff != 1)) {
                            DeviceShowList.getBlubs(this.deviceList).get(index).status = EnumBlubStatus.关灯.getValue();
                        }
                    }
                    DeviceShowList.getAdapter(this.deviceList).notifyDataSetChanged();
                    if (DeviceShowList.isSelectingAll(this.deviceList)) {
                        DeviceShowList.connectNextDeviceOf(this.deviceList, blub);
                    }
                    // The select-all label is reset only when no device is left connected.
                    if (DeviceShowList.getSelectedAddresses(this.deviceList).size() == 0) {
                        DeviceShowList.getSelectAllText(this.deviceList).setText(R.string.select_all);
                    }
                    if (!DeviceShowList.isSelectingAll(this.deviceList)) {
                        UiUtils.dismissProgressDialog(this.deviceList);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final DeviceShowList deviceList;
}
