/*
 * Handles a tap on a device row, ignoring taps that CommonUtils.isFastDoubleClick reports as too
 * quick. For a device that API17And18ParentService reports connected, the row becomes the single
 * highlighted one and TabGroupActivity opens with the Blub and R.id.rb_color as fragmentKey. Any
 * other device is handed to the screen to connect.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;
import com.syridor.coreslight.ui.TabGroupActivity;

public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    private DeviceItemClickListener(DeviceShowList deviceShowList) {
        this.deviceShowList = deviceShowList;
    }

    public DeviceItemClickListener(DeviceShowList deviceShowList, DeviceItemClickListener ignored) {
        this(deviceShowList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!CommonUtils.isFastDoubleClick()) {
            Blub blub = DeviceShowList.getBlubs(this.deviceShowList).get(position);
            if (API17And18ParentService.instance.isConnected(blub.deviceAddress)) {
                // The old highlight is cleared only when the stored position still indexes the
                // list; for example -1, or position 4 in a 3-row list, is skipped.
                if (!(DeviceShowList.getSelectedPosition(this.deviceShowList) == -1 || DeviceShowList.getSelectedPosition(this.deviceShowList) >= DeviceShowList.getBlubs(this.deviceShowList).size())) {
                    DeviceShowList.getBlubs(this.deviceShowList).get(DeviceShowList.getSelectedPosition(this.deviceShowList)).isClick = 0;
                }
                DeviceShowList.getBlubs(this.deviceShowList).get(position).isClick = 1;
                DeviceShowList.setSelectedPosition(this.deviceShowList, position);
                DeviceShowList.getAdapter(this.deviceShowList).notifyDataSetChanged();
                Intent intent = new Intent(this.deviceShowList, TabGroupActivity.class);
                intent.putExtra("blub", blub);
                intent.putExtra("fragmentKey", R.id.rb_color);
                this.deviceShowList.startActivity(intent);
                // Returning here keeps an already connected device from being sent a connect
                // request.
                return;
            }
            // Unconnected rows go to toggleBlubConnectionOf with EnumBlubStatus.连接.
            DeviceShowList.toggleBlubConnectionOf(this.deviceShowList, EnumBlubStatus.连接, blub);
        }
    }

    final DeviceShowList deviceShowList;
}
