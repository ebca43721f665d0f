/*
 * Maps objects to SQLite rows by reflection. storedFields collects the non-static, non-transient,
 * non-synthetic fields of a supported type, walking up through the superclasses. That one list
 * drives the CREATE TABLE text, the ContentValues that add and update write, and the
 * column-to-field map that rebuilds objects from a cursor. Each table operation first runs CREATE
 * TABLE IF NOT EXISTS for its class, so a table appears on first use, but fields added to a class
 * later do not change a table that already exists. Open helpers are cached in a static map keyed
 * by database name and Application instance.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stores plain objects in the local database: one table per class (its simple name), field _id
 * in column "_id" (the key), every other field of a simple type (String, number, boolean, Date)
 * in column "S520WATCH_" + field name. Dates are stored as "yyyy-MM-dd HH:mm:ss.SSS" text, so
 * they sort and SQLite's datetime() reads them. Values always go in as parameters.
 * <p>
 * All DBManagers on one file share one open helper; close(Context) closes them.
 */
public class DBManager {

    /**
     * Every stored field except _id gets this prefix on its column, so where clauses, column lists
     * and raw SQL must use the prefixed names.
     */
    static final String COLUMN_PREFIX = "S520WATCH_";
    static final String ACCOUNT_TABLE = "UserAccount";
    /**
     * Accounts that logged in on this phone: _id is the login name.
     */
    static final String CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS " + ACCOUNT_TABLE
            + " (_id TEXT PRIMARY KEY, " + COLUMN_PREFIX + "PassWord TEXT, " + COLUMN_PREFIX + "State INTEGER)";
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Keyed by the database name plus the identity of the Application context; every access holds
     * the map's lock.
     */
    private static final Map<String, DataBaseHelper> helpers = new HashMap<>();

    private final DataBaseHelper helper;

    /**
     * @param mode kept for the callers' signature; the file is always private to the app.
     */
    public DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int mode) {
        // The application context is kept, so a cached helper does not hold on to an Activity; the
        // given context is used when there is none.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        synchronized (helpers) {
            // A helper made for another Application instance (a new test, a new process) is not
            // reused.
            String key = name + "@" + System.identityHashCode(app);
            DataBaseHelper h = helpers.get(key);
            // The first DBManager for a key decides the factory and version; later ones get the
            // existing helper whatever they pass.
            if (h == null) {
                h = new DataBaseHelper(app, name, factory, version);
                helpers.put(key, h);
            }
            helper = h;
        }
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Called for every operation; the open helper reuses its open database.
        return helper.getWritableDatabase();
    }

    public static void close(Context context) {
        synchronized (helpers) {
            // Closes every cached helper and empties the map, so the next DBManager builds a new
            // helper.
            for (DataBaseHelper h : helpers.values()) {
                h.close();
            }
            helpers.clear();
        }
    }

    public void add(Object object) {
        // tableOf creates the table first, so inserting an object of a class never seen before
        // works. The row id from insert is not returned, and a row whose _id already exists is not
        // inserted.
        SQLiteDatabase db = tableOf(object.getClass());
        db.insert(object.getClass().getSimpleName(), null, toValues(object));
    }

    /**
     * Inserts all rows in one transaction.
     */
    public void add(List<?> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // Only the first element's class gets its table created here, while each row goes into the
        // table of its own class.
        SQLiteDatabase db = tableOf(objects.get(0).getClass());
        db.beginTransaction();
        try {
            for (Object object : objects) {
                db.insert(object.getClass().getSimpleName(), null, toValues(object));
            }
            // Without this call endTransaction rolls back, so an exception while building or
            // inserting any row undoes all the rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes every stored field of the object to the rows matching where; returns the count.
     */
    public int update(Object object, String where, String[] whereArgs) {
        SQLiteDatabase db = tableOf(object.getClass());
        // Every stored field is written, nulls included, so a field left unset on the object
        // overwrites its column with NULL in each matching row.
        return db.update(object.getClass().getSimpleName(), toValues(object), where, whereArgs);
    }

    /**
     * SQLiteDatabase.query on the class's table; columns use the stored names.
     */
    public <T> List<T> findByCondition(Class<T> clazz, boolean distinct, String[] columns, String where, String[] whereArgs,
                                       String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = tableOf(clazz);
        // Passing null for columns returns all columns. Each row is rebuilt through the class's
        // no-argument constructor.
        Cursor cursor = db.query(distinct, clazz.getSimpleName(), columns, where, whereArgs, groupBy, having, orderBy, limit);
        return toList(clazz, cursor);
    }

    public <T> List<T> findBySql(Class<T> clazz, String sql, String[] selectionArgs) {
        SQLiteDatabase db = tableOf(clazz);
        // The class's table is created first, so a query on a fresh database does not fail for
        // want of the table. Only result columns whose names match stored columns are copied into
        // objects.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return toList(clazz, cursor);
    }

    /**
     * Saves an account's password (and the caller's state flag) under its login name, replacing
     * an earlier row.
     */
    public void insertOrUpdate(String loginName, String password, int state) {
        SQLiteDatabase db = getSQLiteDatabase();
        // The account table has a fixed schema and does not go through reflection.
        db.execSQL(CREATE_ACCOUNT_TABLE);
        ContentValues values = new ContentValues();
        values.put("_id", loginName);
        values.put(COLUMN_PREFIX + "PassWord", password);
        values.put(COLUMN_PREFIX + "State", state);
        // CONFLICT_REPLACE deletes any row with the same _id before inserting, so each login name
        // has at most one row.
        db.insertWithOnConflict(ACCOUNT_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ------------------------------------------------------------------------------------------

    private SQLiteDatabase tableOf(Class<?> clazz) {
        SQLiteDatabase db = getSQLiteDatabase();
        // Runs on every call; once the table exists, IF NOT EXISTS makes it do nothing.
        db.execSQL(createTableSql(clazz));
        return db;
    }

    static String createTableSql(Class<?> clazz) {
        // For example, a class Foo with String _id and int Age gives "CREATE TABLE IF NOT EXISTS
        // Foo (_id TEXT PRIMARY KEY, S520WATCH_Age INTEGER)", with the columns in the order
        // getDeclaredFields returns the fields.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clazz.getSimpleName()).append(" (");
        boolean first = true;
        for (Field field : storedFields(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(columnOf(field)).append(' ').append(sqlType(field.getType()));
            // Only a field named exactly _id becomes the key; a class without one gets a table
            // with no declared primary key.
            if ("_id".equals(field.getName())) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up to Object, so inherited fields are stored too, after the subclass's own fields.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields whose type sqlType does not know, such as lists or nested objects, are
                // skipped, so they are neither stored nor restored.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                // Makes private fields readable and writable for toValues and toList.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnOf(Field field) {
        return "_id".equals(field.getName()) ? "_id" : COLUMN_PREFIX + field.getName();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == Date.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // null marks an unsupported type, which storedFields uses to skip the field.
        return null;
    }

    private static ContentValues toValues(Object object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : storedFields(object.getClass())) {
                String column = columnOf(field);
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Date) {
                    // A new formatter is made for each value because SimpleDateFormat keeps state
                    // between calls; Locale.US keeps the digits ASCII so the text sorts and
                    // parses.
                    values.put(column, new SimpleDateFormat(DATE_PATTERN, Locale.US).format((Date) value));
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, and readValue turns any non-zero value back
                    // into true.
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Floating-point values keep their fraction; every other number is stored as a
                    // long.
                    if (value instanceof Double || value instanceof Float) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                } else {
                    // Given sqlType's filter, only Strings reach this branch.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> List<T> toList(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // Built once per query and reused for every row.
            Map<String, Field> byColumn = new HashMap<>();
            for (Field field : storedFields(clazz)) {
                byColumn.put(columnOf(field), field);
            }
            while (cursor.moveToNext()) {
                // The class needs a no-argument constructor that can be reached from here;
                // otherwise the ReflectiveOperationException is rethrown as IllegalStateException.
                T item = clazz.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = byColumn.get(cursor.getColumnName(i));
                    // NULL columns and columns with no matching field leave the field at the value
                    // the constructor gave it.
                    if (field != null && !cursor.isNull(i)) {
                        field.set(item, readValue(cursor, i, field.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed in every case, including when reflection fails partway through.
            cursor.close();
        }
        return list;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == Date.class) {
            String text = cursor.getString(index);
            // The stored millisecond form is tried first, then the same form without milliseconds,
            // as SQLite's datetime() writes it; text that matches neither gives null.
            for (String pattern : new String[]{DATE_PATTERN, "yyyy-MM-dd HH:mm:ss"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(text);
                } catch (java.text.ParseException e) {
                    // try the next form
                }
            }
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            // Cursor has no byte getter, so the value is read as an int and narrowed.
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        // After the checks above, only float and Float remain among the types storedFields lets
        // through.
        return cursor.getFloat(index);
    }
}
