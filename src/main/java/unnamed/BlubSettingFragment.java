/*
 * Settings screen with two on/off image switches: one decides whether the current bulb turns on
 * when it connects, the other whether it turns off when it disconnects. onActivityCreated finds
 * the views, loads the stored BlubSetting for the bulb's address (or makes a new one) and then
 * binds the clicks. Each toggle flips a 0/1 flag, swaps the switch image and sends both flags to
 * the bulb. The setting is written back to the DAO only in onDestroy, keyed by the bulb address.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syridor.coreslight.model.BlubSetting;
import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabManagerActivity;

public class BlubSettingFragment extends DeviceItemFragment implements View.OnClickListener {

    private BlubSetting setting;
    private ImageView connectedSwitch;
    private ImageView disconnectedSwitch;

    private void loadSettings() {
        // Only flags equal to 1 are painted as on here, so a flag of 0 leaves whatever image the
        // layout sets.
        setting = BlubSettingDao.findByAddress(TabManagerActivity.instance.blub.deviceAddress);
        if (setting != null) {
            if (setting.connectTurnOn == 1) {
                connectedSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
            }
            if (setting.disconnectTurnOff == 1) {
                disconnectedSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
            }
        } else {
            // onDestroy sets the address before saving, so a setting created here is stored under
            // the current bulb.
            setting = new BlubSetting();
        }
    }

    private void toggleConnectTurnOn() {
        if (setting.connectTurnOn == 1) {
            setting.connectTurnOn = 0;
            connectedSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
        } else {
            setting.connectTurnOn = 1;
            connectedSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
        }
        sendSetting();
    }

    private void toggleDisconnectTurnOff() {
        if (setting.disconnectTurnOff == 1) {
            setting.disconnectTurnOff = 0;
            disconnectedSwitch.setImageResource(R.drawable.icon_alarm_switch_off);
        } else {
            setting.disconnectTurnOff = 1;
            disconnectedSwitch.setImageResource(R.drawable.icon_alarm_switch_on);
        }
        sendSetting();
    }

    private void sendSetting() {
        // When BLE is busy the command is skipped, but the toggled flag and image stay changed and
        // are still saved in onDestroy.
        if (!BleUtils.isBusy()) {
            API17And18ParentService.instance
                    .sendWithModeOneToAddress(
                            BlubCommandEncoder
                                    .encode(setting.disconnectTurnOff,
                                            setting.connectTurnOn), TabManagerActivity.instance.blub.deviceAddress);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_item_setting;
    }

    @Override
    protected String getTitle() {
        return String.format("%s-%s", TabManagerActivity.instance.blubName, getString(R.string.setting));
    }

    protected void bindListeners() {
        connectedSwitch.setOnClickListener(this);
        disconnectedSwitch.setOnClickListener(this);
    }

    protected void findViews() {
        connectedSwitch = (ImageView) rootView
                .findViewById(R.id.iv_connected_blub_turn_on);
        disconnectedSwitch = (ImageView) rootView
                .findViewById(R.id.iv_disconnected_blub_turn_off);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run before loadSettings and bindListeners, because both use the switch
        // views it assigns.
        findViews();
        loadSettings();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_connected_blub_turn_on:
                toggleConnectTurnOn();
                break;
            case R.id.iv_disconnected_blub_turn_off:
                toggleDisconnectTurnOff();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        setting.deviceAddress = TabManagerActivity.instance.blub.deviceAddress;
        BlubSettingDao.save(setting);
        super.onDestroy();
    }


}
