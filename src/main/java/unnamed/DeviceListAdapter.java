/*
 * Binds one Blub to each row of DeviceShowList's list, reusing a recycled row view when given one.
 * Flags on the Blub choose the look: isClick picks the highlight background, editName swaps the
 * plain name label for an inline editor with a save button, status picks the lamp icon, and check
 * picks the select icon and whether tapping it connects or disconnects. Each bind attaches new
 * listeners holding this adapter and the Blub, so clicks route back through deviceShowList.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syridor.coreslight.enums.EnumBlubStatus;
import com.syridor.coreslight.model.Blub;
import com.syridor.coreslight.ui.DeviceShowList;
import com.syridor.coreslight.ui.R;

/**
 * 设备显示条目适配器
 */
public class DeviceListAdapter implements ItemRenderer {
    /**
     * 所属DeviceShowList
     */
    final DeviceShowList deviceShowList;

    /**
     * 构造器
     *
     * @param deviceShowList 所属DeviceShowList
     */
    public DeviceListAdapter(DeviceShowList deviceShowList) {
        this.deviceShowList = deviceShowList;
    }

    @Override
    public View getView(int position, Object item, View convertView) {
        // The item must be a Blub, or the cast throws ClassCastException.
        return getView(position, (Blub) item, convertView);
    }

    /**
     * 给每条item加载布局view对象
     *
     * @param position    所属位置
     * @param blub        所属设备
     * @param convertView 缓存对象
     * @return 父View对象
     */
    public View getView(int position, Blub blub, View convertView) {
        // A recycled row still shows whatever the previous Blub set, so each flag below sets both
        // of its visual states instead of only the non-default one.
        if (convertView == null) {
            convertView = LayoutInflater.from(deviceShowList).inflate(R.layout.device_show_list_item, null);
        }
        // 搜索到的设备名称
        TextView tvLightName = (TextView) convertView.findViewById(R.id.tv_light_name);
        // 灯图标
        ImageView ivLight = (ImageView) convertView.findViewById(R.id.iv_light);
        // "设备名称编辑"区域
        RelativeLayout editNameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_edit_name);
        // 设置item背景色为选中背景色
        if (blub.isClick == 1) {
            // Only isClick == 1 highlights; every other value, not just 0, falls to the
            // transparent background.
            convertView.setBackgroundResource(R.drawable.main_list_item_check);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // 条目中编辑BLE设备名称
        if (blub.editName == 0) {
            // Only editName == 0 hides the editor; any other value shows it.
            editNameLayout.setVisibility(View.GONE);
            tvLightName.setVisibility(View.VISIBLE);
        } else {
            editNameLayout.setVisibility(View.VISIBLE);
            // 编辑"设备名称"
            EditText etLightName = (EditText) convertView.findViewById(R.id.et_light_name);
            // An empty customName leaves the field's current text in place, unless the field was
            // last bound to another bulb.
            if (!TextUtils.isEmpty(blub.customName) || !blub.equals(etLightName.getTag())) {
                // 编辑已有状态
                etLightName.setText(blub.customName);
            }
            // Tagging the field with the Blub lets the next bind tell whether this row still shows
            // the same bulb. For example, a row recycled from bulb A to bulb B whose customName is
            // empty has its text reset, while rebinding A with an empty name keeps the user's
            // unsaved draft.
            etLightName.setTag(blub);
            // 点击"保存"按钮事件
            ((Button) convertView.findViewById(R.id.btn_save)).setOnClickListener(new NameSaveClickListener(this, etLightName, blub));
            // 编辑焦点
            etLightName.requestFocus();
            // 外侧显示设备名称时隐藏
            tvLightName.setVisibility(View.GONE);
        }
        // 外侧"设备名称"设置
        tvLightName.setText(!TextUtils.isEmpty(blub.customName) ? blub.customName : blub.deviceAddress);
        // 根据状态设置不同的背景
        if (blub.status == EnumBlubStatus.关灯.getValue()) {
            // 显示为关灯状态
            ivLight.setImageResource(R.drawable.main_light_off);
        } else if (blub.status == EnumBlubStatus.开灯.getValue()) {
            // 显示为开灯状态
            ivLight.setImageResource(R.drawable.main_light_on);
        } else {
            // 新灯: 与刚加载的条目相同, 显示为关灯状态
            ivLight.setImageResource(R.drawable.main_light_off);
        }
        // 外侧是否连接设备状态:未连接(0);连接(1)
        ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
        // check 0 shows the unchecked icon and a connect listener; any other value shows the
        // checked icon with a disconnect listener.
        if (blub.check == 0) {
            ivSelect.setImageResource(R.drawable.main_checkbox_uncheck);
            ivSelect.setOnClickListener(new ConnectClickListener(this, blub));
        } else {
            ivSelect.setImageResource(R.drawable.main_checkbox_check);
            ivSelect.setOnClickListener(new DisconnectClickListener(this, blub));
        }
        return convertView;
    }
}
