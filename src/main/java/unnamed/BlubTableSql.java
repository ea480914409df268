/*
 * SQL creating table TabSmartBlub: integer primary key id, three text columns, two integer
 * columns.
 */
package unnamed;

public class BlubTableSql {

	public static final String createTableSql =
		String.format("Create Table %1$s(%2$s integer PRIMARY KEY,%3$s text,%4$s text,%5$s text,%6$s integer,%7$s integer)",
				       "TabSmartBlub","id","deviceName","deviceAddress","customName","status","updateTime");
}
