/*
 * Click handler for the select icon of a row whose bulb is unchecked; it asks the owning
 * DeviceShowList to move that bulb to the connected state. DeviceListAdapter creates a fresh
 * instance on each bind, so it targets the row's current bulb.
 */
package unnamed;

import android.view.View;

import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.ui.DeviceShowList;

/**
* 目的: 继承自View.OnClickListener, 点击将一个uncheck状态设备连接
*/
class ConnectClickListener implements View.OnClickListener {
    /**
     * 所属适配器
     */
    final DeviceListAdapter adapter;

    /**
     * 所属设备
     */
    private final Blub blub;

    /**
     * 构造器
     *
     * @param adapter 所属适配器
     * @param blub    所属设备
     */
    ConnectClickListener(DeviceListAdapter adapter, Blub blub) {
        this.adapter = adapter;
        this.blub = blub;
    }

    @Override
    public void onClick(View view) {
        DeviceShowList.toggleBlubConnectionOf(adapter.deviceShowList, EnumBlubStatus.连接, blub);
    }
}
