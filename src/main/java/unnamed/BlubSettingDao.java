/*
 * Stores each bulb's connect settings in TabBlubSetting, whose primary key is deviceAddress.
 */
package unnamed;

import android.content.ContentValues;

import com.syridor.coreslight.model.BlubSetting;

/**
 * 灯的连接设置，每个设备地址一行
 */
public class BlubSettingDao {

    private static final String TABLE = "TabBlubSetting";

    /**
     * 没有保存过时返回null
     */
    public static BlubSetting findByAddress(String address) {
        return DatabaseManager.queryFirst(BlubSetting.class, TABLE, "deviceAddress=?", address);
    }

    /**
     * 同一地址的设置被替换
     */
    public static void save(BlubSetting setting) {
        ContentValues values = new ContentValues();
        values.put("deviceAddress", setting.deviceAddress);
        values.put("connectTurnOn", setting.connectTurnOn);
        values.put("disconnectTurnOff", setting.disconnectTurnOff);
        // replace deletes any row with the same primary key before inserting, so saving twice for
        // one address leaves one row holding the latest values.
        DatabaseManager.getDatabase().replace(TABLE, null, values);
    }
}
