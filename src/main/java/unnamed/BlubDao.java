/*
 * Reads and writes found bulbs in the TabSmartBlub table through DatabaseManager, matching rows by
 * deviceAddress.
 */
package unnamed;

import android.content.ContentValues;

import com.syridor.coreslight.model.Blub;

/**
 * 搜到的灯，保存在TabSmartBlub
 */
public class BlubDao {

    private static final String TABLE = "TabSmartBlub";

    /**
     * 按地址读取已保存的灯，没有时返回null
     */
    public static Blub getByAddress(String address) {
        return DatabaseManager.queryFirst(Blub.class, TABLE, "deviceAddress=?", address);
    }

    public static void save(Blub blub) {
        // Only name, address, custom name and status are stored; check, isClick and editName stay
        // in memory.
        ContentValues values = new ContentValues();
        values.put("deviceName", blub.deviceName);
        values.put("deviceAddress", blub.deviceAddress);
        values.put("customName", blub.customName);
        values.put("status", blub.status);
        DatabaseManager.getDatabase().insert(TABLE, null, values);
    }

    /**
     * 保存自定义名称
     */
    public static void updateCustomName(String customName, String address) {
        ContentValues values = new ContentValues();
        values.put("customName", customName);
        // Every row with the given address gets the new name; an unknown address changes nothing.
        DatabaseManager.getDatabase().update(TABLE, values, "deviceAddress=?", new String[]{address});
    }
}
