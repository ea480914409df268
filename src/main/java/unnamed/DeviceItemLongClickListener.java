/*
 * Puts the long-pressed row into name editing by setting its editName flag to 1 and refreshing the
 * adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.syridor.coreslight.ui.DeviceShowList;

public class DeviceItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private DeviceItemLongClickListener(DeviceShowList deviceShowList) {
        this.deviceShowList = deviceShowList;
    }

    public DeviceItemLongClickListener(DeviceShowList deviceShowList, DeviceItemLongClickListener ignored) {
        this(deviceShowList);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceShowList.getBlubs(this.deviceShowList).get(position).editName = 1;
        DeviceShowList.getAdapter(this.deviceShowList).notifyDataSetChanged();
        // Returning true marks the long press as consumed, so the list does not also deliver an
        // item click.
        return true;
    }

    final DeviceShowList deviceShowList;
}
