/*
 * Saves the trimmed text of a row's name editor as that bulb's custom name, then closes the
 * editor. Blank input only shows a toast. Otherwise the name is stored through BlubDao by device
 * address, copied to the in-memory Blub, and editName is reset so the next bind shows the label
 * again.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

/**
* 目的: 继承自View.OnClickListener, 点击保存自定义BLE设备名称
*/
class NameSaveClickListener implements View.OnClickListener {
    /**
     * 所属适配器
     */
    final DeviceListAdapter adapter;

    /**
     * 所属EditText
     */
    private final EditText nameEditText;

    /**
     * 所属设备
     */
    private final Blub blub;

    /**
     * 构造器
     *
     * @param adapter      所属适配器
     * @param nameEditText 所属EditText
     * @param blub         所属设备
     */
    NameSaveClickListener(DeviceListAdapter adapter, EditText nameEditText, Blub blub) {
        this.adapter = adapter;
        this.nameEditText = nameEditText;
        this.blub = blub;
    }

    @Override
    public void onClick(View view) {
        // Trimming turns "  Lamp " into "Lamp", and input of only spaces into an empty string,
        // which the check below rejects.
        String customName = nameEditText.getText().toString().trim();
        // 校验
        if (TextUtils.isEmpty(customName)) {
            UiUtils.showToast(adapter.deviceShowList, adapter.deviceShowList.getString(R.string.light_name_can_not_null));
            return;
        }
        // 保存自定义名称
        BlubDao.updateCustomName(customName, blub.deviceAddress);
        // 刷新绑定的适配
        blub.customName = customName;
        blub.editName = 0;
        // The in-memory Blub is updated as well because getView reads the Blub, not the database;
        // this call then rebinds the rows.
        DeviceShowList.getAdapter(adapter.deviceShowList).notifyDataSetChanged();
    }
}
