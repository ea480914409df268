/*
 * Owns the single SQLiteOpenHelper for the app database and gives the package's DAOs static access
 * to it. init or open must run before any DAO call, since getDatabase dereferences instance.
 * Queries map each row into a new instance of the requested class through CursorModelMapper, so
 * model classes need an accessible no-argument constructor. onCreate builds the four tables;
 * onUpgrade drops and rebuilds them, losing stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 数据库管理：建表，并为各Dao提供数据库与查询。init在MyApp启动时调用，之后各Dao静态使用
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "CoresLight.db";

    /**
     * 灯的设置表，每个设备地址一行
     */
    private static final String createSettingTableSql =
        String.format("Create Table %1$s(%2$s text PRIMARY KEY,%3$s integer,%4$s integer)",
                "TabBlubSetting", "deviceAddress", "connectTurnOn", "disconnectTurnOff");

    /**
     * 自定义情景表，按设备地址保存
     */
    private static final String createScenarioTableSql =
        String.format("Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s text,%5$s text,%6$s text)",
                "TabScenario", "id", "name", "color", "imagePath", "deviceAddress");

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        // Uses the application context so the helper holds no activity; the schema version passed
        // is 1.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /**
     * 创建数据库管理，已有的先关闭（数据库文件可能已被删除）
     */
    public static void init(Context context) {
        if (instance != null) {
            // Closing first releases the old helper's open database before the new helper replaces
            // it.
            instance.close();
        }
        instance = new DatabaseManager(context);
    }

    /**
     * 打开数据库，不存在时建表
     */
    public static void open(Context context) {
        if (instance == null) {
            init(context);
        }
        getDatabase();
    }

    static SQLiteDatabase getDatabase() {
        return instance.getWritableDatabase();
    }

    /**
     * 查询表中符合条件的行，逐行映射为type的实体
     */
    static <T> ArrayList<T> query(Class<T> type, String table, String selection, String... selectionArgs) {
        ArrayList<T> list = new ArrayList<T>();
        // Null columns select every column, and selectionArgs bind the ? placeholders in order.
        Cursor cursor = getDatabase().query(table, null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor; its failures become
                // IllegalStateException.
                T model = type.newInstance();
                CursorModelMapper.mapCursorToModel(cursor, model);
                list.add(model);
            }
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed on every path, including a mapping failure.
            cursor.close();
        }
        return list;
    }

    /**
     * 查询第一条符合条件的行，没有时返回null
     */
    static <T> T queryFirst(Class<T> type, String table, String selection, String... selectionArgs) {
        ArrayList<T> list = query(type, table, selection, selectionArgs);
        // All matching rows are still loaded and mapped before the first is taken.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The bulb and timing table SQL come from BlubTableSql and TimingTableSql; the other two
        // statements are built in this class.
        db.execSQL(BlubTableSql.createTableSql);
        db.execSQL(TimingTableSql.createTableSql);
        db.execSQL(createSettingTableSql);
        db.execSQL(createScenarioTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除旧表后重建
        for (String table : new String[]{"TabSmartBlub", "TabTiming", "TabBlubSetting", "TabScenario"}) {
            // If Exists keeps the drop from failing when a table was never created.
            db.execSQL("Drop Table If Exists " + table);
        }
        onCreate(db);
    }
}
