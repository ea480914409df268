/*
 * Stores one row per device address and timer kind in TabTiming, reading through DatabaseManager
 * and writing with an update-then-insert upsert.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.syridor.coreslight.model.Timing;

/**
 * 定时，按设备地址和种类保存在TabTiming
 */
public class TimingDao {

    private static final String TABLE = "TabTiming";

    private static final String WHERE = "deviceAddress=? and kind=?";

    /**
     * 按timing的地址和种类读取，没有时返回null
     */
    public static Timing queryTiming(Timing timing) {
        // kind is bound as its decimal text, so byte 1 is passed as "1".
        return DatabaseManager.queryFirst(Timing.class, TABLE, WHERE, timing.deviceAddress, String.valueOf(timing.kind));
    }

    /**
     * 已有同一地址和种类的定时则更新，否则插入
     */
    public static void saveTiming(Timing timing) {
        ContentValues values = new ContentValues();
        values.put("deviceAddress", timing.deviceAddress);
        // Byte fields are stored as signed numbers, so a color of (byte) 200 is stored as -56.
        values.put("kind", timing.kind);
        values.put("switchStatus", timing.switchStatus);
        values.put("hour", timing.hour);
        values.put("minute", timing.minute);
        values.put("color_R", timing.color_R);
        values.put("color_G", timing.color_G);
        values.put("color_B", timing.color_B);
        values.put("color_W", timing.color_W);
        values.put("MondayCheck", timing.MondayCheck);
        values.put("TuesdayCheck", timing.TuesdayCheck);
        values.put("WednesdayCheck", timing.WednesdayCheck);
        values.put("ThursdayCheck", timing.ThursdayCheck);
        values.put("FridayCheck", timing.FridayCheck);
        values.put("SaturdayCheck", timing.SaturdayCheck);
        values.put("SundayCheck", timing.SundayCheck);
        String[] args = new String[]{timing.deviceAddress, String.valueOf(timing.kind)};
        SQLiteDatabase db = DatabaseManager.getDatabase();
        // update returns the number of rows changed; 0 means there is no timer yet for this
        // address and kind, so a row is inserted. Rows that already exist are all overwritten with
        // these values.
        if (db.update(TABLE, values, WHERE, args) == 0) {
            db.insert(TABLE, null, values);
        }
    }
}
