/*
 * Stand-in for KJFrame's org.kymjs.kjframe.KJDB: a small ORM on android.database.sqlite. One table
 * per bean class (named after the class), one column per non-static field of a String, int or
 * double type (boxed or not; the cart's bean holds no others), and an "id" INTEGER PRIMARY KEY AUTOINCREMENT (filled into the bean's int id field,
 * if it has one). Where clauses are SQL, passed through as the callers write them. One open
 * database per name, reused by every create() (reopened when the app's data folder changed).
 */
package org.kymjs.kjframe;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class KJDB {
    private static final String TAG = "KJDB";
    private static final String ID = "id";
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final SQLiteDatabase db;
    private final boolean debug;

    private KJDB(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    public static synchronized KJDB create(Context context, String dbName, boolean debug) {
        SQLiteDatabase db = OPEN.get(dbName);
        if (db == null || !db.isOpen() || !db.getPath().equals(context.getDatabasePath(dbName).getPath())) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            OPEN.put(dbName, db);
        }
        return new KJDB(db, debug);
    }

    public void save(Object entity) {
        String table = checkTable(entity.getClass());
        long rowId = db.insert(table, null, values(entity));
        Field id = idField(entity.getClass());
        try {
            if (id != null && rowId != -1) {
                id.set(entity, (int) rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        log("save " + table + " id " + rowId);
    }

    public void update(Object entity, String where) {
        String table = checkTable(entity.getClass());
        int rows = db.update(table, values(entity), where, null);
        log("update " + table + " where " + where + ": " + rows);
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        String table = checkTable(clazz);
        int rows = db.delete(table, where, null);
        log("delete " + table + " where " + where + ": " + rows);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        String table = checkTable(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table, null, where, null, null, null, ID);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> columns = columns(clazz);
            Field id = idField(clazz);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns) {
                    read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
                }
                if (id != null) {
                    read(cursor, cursor.getColumnIndex(ID), id, entity);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        log("find " + table + " where " + where + ": " + list.size());
        return list;
    }

    private String checkTable(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_').replace('$', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(clazz)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    /** The stored fields, the id aside. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase(ID) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(ID) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getInt(index);
        }
        field.set(entity, value);
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
