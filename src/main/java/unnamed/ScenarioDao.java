/*
 * Saves, loads and deletes custom scenarios in TabScenario, where id is an integer primary key.
 */
package unnamed;

import android.content.ContentValues;

import com.syridor.coreslight.model.Scenario;

import java.util.ArrayList;

/**
 * 自定义情景，按设备地址保存
 */
public class ScenarioDao {

    private static final String TABLE = "TabScenario";

    /**
     * 新情景(id为0)插入一行；已有id的情景替换原来的行
     *
     * @return 行号，即新情景的id
     */
    public static long insert(Scenario scenario) {
        ContentValues values = new ContentValues();
        // Leaving id out for a new scenario lets SQLite assign the next rowid, which replace
        // returns; a non-zero id makes replace overwrite that row.
        if (scenario.id != 0) {
            values.put("id", scenario.id);
        }
        values.put("name", scenario.name);
        values.put("color", scenario.color);
        values.put("imagePath", scenario.imagePath);
        values.put("deviceAddress", scenario.deviceAddress);
        return DatabaseManager.getDatabase().replace(TABLE, null, values);
    }

    public static ArrayList<Scenario> loadScenarios(String address) {
        return DatabaseManager.query(Scenario.class, TABLE, "deviceAddress=?", address);
    }

    public static void removeScenario(String name, String address) {
        // Deletes by name and address, so every scenario with that name on the device is removed.
        DatabaseManager.getDatabase().delete(TABLE, "name=? and deviceAddress=?", new String[]{name, address});
    }
}
