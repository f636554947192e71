// Stand-in for istat.android.data.access.sqlite.utils.TableUtils (istat SQLite helper library):
// creates one table per row class, named after the class, with a column per field.
package istat.android.data.access.sqlite.utils;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TableUtils {

    /** Creates (if missing) the table of each class: String -> TEXT, whole numbers and booleans ->
     * INTEGER, float/double -> REAL, anything else -> TEXT holding its JSON. `id` is the primary key. */
    public static void create(SQLiteDatabase db, Class<?>... classes) throws InstantiationException, IllegalAccessException {
        for (Class<?> c : classes) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + c.getSimpleName() + "\" (");
            String sep = "";
            for (Field f : columns(c)) {
                sql.append(sep).append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f.getName().equals("id")) sql.append(" PRIMARY KEY");
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    /** The stored fields of a row class: declared non-static, non-transient fields, its own and its superclasses'. */
    public static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        return "TEXT";
    }
}
