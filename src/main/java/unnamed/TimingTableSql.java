/*
 * SQL creating table TabTiming: integer primary key id, text deviceAddress, then seventeen integer
 * columns: kind, switchStatus, hour, minute, seconds, four colour channels R, G, B and W, seven
 * weekday flags and UpdateTime.
 */
package unnamed;

public class TimingTableSql {

	public static final String createTableSql =
		String.format("Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s integer,%5$s integer,%6$s integer,%7$s integer,%8$s integer,%9$s integer,%10$s integer,%11$s integer,%12$s integer,%13$s integer,%14$s integer,%15$s integer,%16$s integer,%17$s integer,%18$s integer,%19$s integer,%20$s integer)",
				       "TabTiming","id","deviceAddress","kind","switchStatus"
				         ,"hour","minute","seconds","color_R","color_G","color_B","color_W"
				          ,"MondayCheck","TuesdayCheck","WednesdayCheck","ThursdayCheck","FridayCheck","SaturdayCheck","SundayCheck"
				           ,"UpdateTime");
}
