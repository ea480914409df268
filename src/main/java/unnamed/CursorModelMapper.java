/*
 * Copies the columns of a database Cursor into the public fields of a model object by reflection.
 * For each public field whose name the CursorGetter reports as present, the typed getter that
 * matches the field's type reads the value, which is then set on the target. Unsupported field
 * types and non-Cursor sources are only logged, and a failing field.set is printed and skipped.
 * Mapping therefore does not throw in these cases.
 */
package unnamed;

import android.database.Cursor;

import com.syridor.coreslight.model.utils.CursorGetter;
import com.syridor.coreslight.model.utils.IGetter;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;

public class CursorModelMapper {

    /**
     * 将数据库结果映射到实体中去
     */
    public static void mapCursorToModel(Object source, Object target) {
        mapCursorToModelWithFlag(source, target, true);
    }

    /**
     * 将数据库结果映射到实体中去，只复制结果中存在的字段
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void mapCursorToModelWithFlag(Object source, Object target, boolean needCheck) {
        // A null source leaves the target untouched.
        if (source == null) {
            return;
        }
        if (source instanceof Cursor) {
            Cursor cursor = (Cursor) source;
            IGetter getter = new CursorGetter(cursor);
            // 如果指定的字段在集合中则进行复制
            Field[] fields = target.getClass().getFields();

            // getFields yields only public fields, inherited ones included; a field with no
            // matching column keeps its current value.
            for (Field field : fields) {
                Class fieldType = field.getType();
                String fieldName = field.getName();
                if (getter.containsKey(fieldName)) {
                    Object toValue = null;
                    // Types are matched exactly, so boxed types such as Integer fall to the
                    // unsupported branch; enum fields are read through GetEnum with the field's
                    // own class.
                    if (fieldType.equals(String.class)) {
                        toValue = getter.GetString(fieldName);
                    } else if (fieldType.equals(int.class)) {
                        toValue = getter.GetInt(fieldName);
                    } else if (fieldType.equals(long.class)) {
                        toValue = getter.GetLong(fieldName);
                    } else if (fieldType.equals(double.class)) {
                        toValue = getter.GetDouble(fieldName);
                    } else if (fieldType.equals(Date.class)) {
                        toValue = getter.GetDate(fieldName);
                    } else if (fieldType.equals(byte[].class)) {
                        toValue = getter.GetByteArray(fieldName);
                    } else if (fieldType.equals(UUID.class)) {
                        toValue = getter.GetGuid(fieldName);
                    } else if (fieldType.equals(boolean.class)) {
                        toValue = getter.GetBoolean(fieldName);
                    } else if (fieldType.equals(byte.class)) {
                        toValue = getter.GetByte(fieldName);
                    } else if (fieldType.isEnum()) {
                        toValue = getter.GetEnum(fieldType, fieldName);
                    } else {
                        UiUtils.logInfo("不支持的类型 ModelHelper: %s", fieldType.getName());
                        // continue skips field.set, so an unsupported field keeps its value
                        // instead of being set to null.
                        continue;
                    }
                    try {
                        field.set(target, toValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            UiUtils.logInfo("不支持的源对象222 ModelHelper: %s",
                    source.getClass().getName());
        }
    }


}
