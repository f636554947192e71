// Stand-in for istat.android.data.access.sqlite.SQLite (istat SQLite helper library): named
// connections over Android's SQLiteOpenHelper and a small object <-> row mapper (see TableUtils).
package istat.android.data.access.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import istat.android.data.access.sqlite.utils.TableUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SQLite {
    private static final Map<String, SQLiteConnection> connections = new HashMap<>();
    private static final Gson gson = new Gson();

    /** Registers (or replaces) the connection under its database name. */
    public static synchronized void addConnection(SQLiteConnection connection) {
        connections.put(connection.getDatabaseName(), connection);
    }

    /** Opens the registered database (creating it on first use). */
    public static synchronized SQL fromConnection(String name) {
        SQLiteConnection connection = connections.get(name);
        if (connection == null) throw new IllegalStateException("No SQLite connection named " + name);
        return new SQL(connection.getWritableDatabase());
    }

    public abstract static class SQLiteConnection extends SQLiteOpenHelper {
        public SQLiteConnection(Context context, String name, int version) {
            super(context, name, null, version);
        }

        public abstract void onCreateDb(SQLiteDatabase db);

        public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);

        @Override
        public final void onCreate(SQLiteDatabase db) {
            onCreateDb(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgradeDb(db, oldVersion, newVersion);
        }
    }

    public static class SQL {
        private final SQLiteDatabase db;

        SQL(SQLiteDatabase db) {
            this.db = db;
        }

        public Insert insert(Object row) {
            return new Insert(row);
        }

        public <T> Select<T> select(Class<T> type) {
            return new Select<>(type);
        }

        /** Deletes the row of that table whose id equals id; returns the number of rows deleted. */
        public int deleteById(Class<?> type, Object id) {
            return db.delete("\"" + type.getSimpleName() + "\"", "id = ?", new String[]{String.valueOf(id)});
        }

        public class Insert {
            private final Object row;

            Insert(Object row) {
                this.row = row;
            }

            /** Inserts the object's fields as one row; returns the new rowid, or -1 when the row is
             * refused (e.g. an id already stored). A missing id (null, "" or 0) is given the next
             * free number, which is also written back into the object. */
            public long execute() {
                String table = "\"" + row.getClass().getSimpleName() + "\"";
                ContentValues values = new ContentValues();
                try {
                    Field idField = null;
                    for (Field f : TableUtils.columns(row.getClass())) {
                        Object v = f.get(row);
                        if (f.getName().equals("id")) idField = f;
                        if (v == null) values.putNull(f.getName());
                        else if (v instanceof String || v instanceof Character) values.put(f.getName(), v.toString());
                        else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                        else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                        else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                        else values.put(f.getName(), gson.toJson(v));
                    }
                    Object id = idField == null ? null : idField.get(row);
                    boolean noId = idField != null && (id == null || id.toString().isEmpty() || id.toString().equals("0"));
                    if (noId) {
                        long next = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(CAST(id AS INTEGER)), 0) + 1 FROM " + table, null);
                        values.put("id", next);
                        Class<?> t = idField.getType();
                        if (t == String.class) idField.set(row, String.valueOf(next));
                        else if (t == long.class || t == Long.class) idField.set(row, next);
                        else if (t == int.class || t == Integer.class) idField.set(row, (int) next);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return db.insert(table, null, values);
            }
        }

        public class Select<T> {
            private final Class<T> type;
            private String orderBy;

            Select(Class<T> type) {
                this.type = type;
            }

            /** Highest first; a text column holding numbers is ordered by their value ("10" after "9"). */
            public Select<T> orderByDesc(String column) {
                for (Field f : TableUtils.columns(type)) {
                    if (!f.getName().equals(column)) continue;
                    String col = "\"" + column + "\"";
                    orderBy = f.getType() == String.class ? "CAST(" + col + " AS REAL) DESC, " + col + " DESC" : col + " DESC";
                    return this;
                }
                throw new IllegalArgumentException("No column " + column + " in " + type.getSimpleName());
            }

            /** Every row of the class's table, as new objects of that class. */
            public List<T> execute() {
                List<T> rows = new ArrayList<>();
                List<Field> fields = TableUtils.columns(type);
                try (Cursor c = db.query("\"" + type.getSimpleName() + "\"", null, null, null, null, null, orderBy)) {
                    while (c.moveToNext()) {
                        java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        T row = constructor.newInstance();
                        for (Field f : fields) {
                            int i = c.getColumnIndex(f.getName());
                            if (i < 0 || c.isNull(i)) continue;
                            Class<?> t = f.getType();
                            if (t == String.class) f.set(row, c.getString(i));
                            else if (t == int.class || t == Integer.class) f.set(row, c.getInt(i));
                            else if (t == long.class || t == Long.class) f.set(row, c.getLong(i));
                            else if (t == short.class || t == Short.class) f.set(row, c.getShort(i));
                            else if (t == byte.class || t == Byte.class) f.set(row, (byte) c.getInt(i));
                            else if (t == boolean.class || t == Boolean.class) f.set(row, c.getLong(i) != 0);
                            else if (t == double.class || t == Double.class) f.set(row, c.getDouble(i));
                            else if (t == float.class || t == Float.class) f.set(row, c.getFloat(i));
                            else if (t == char.class || t == Character.class) f.set(row, c.getString(i).charAt(0));
                            else f.set(row, gson.fromJson(c.getString(i), f.getGenericType()));
                        }
                        rows.add(row);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return rows;
            }
        }
    }
}
