/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entities in SQLite: a table named after the class, a column per field, the field named id
 * as the key, so saving an entity again replaces the row with its id.
 */
public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each call opens a new instance, whereas xUtils keeps one per database name. On a version
     * change with no listener this stub keeps the old tables, whereas xUtils drops them.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            if (listener != null && oldVersion != 0) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void saveOrUpdate(Object entity) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                // Every value is stored as its toString text and read back through convert,
                // whereas xUtils writes each column with a type of its own.
                values.put(field.getName(), value == null ? null : value.toString());
            }
            database.replaceOrThrow(entity.getClass().getSimpleName(), null, values);
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /** The first stored entity of that type, or null when none is stored. */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        try {
            createTableIfNotExist(entityType);
            try (Cursor cursor = database.query(entityType.getSimpleName(), null, null, null, null, null, null, "1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : columns(entityType)) {
                    String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    if (value != null) {
                        field.set(entity, convert(field.getType(), value));
                    }
                }
                return entity;
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void close() {
        database.close();
    }

    private void createTableIfNotExist(Class<?> entityType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(entityType.getSimpleName()).append("\" (");
        List<Field> columns = columns(entityType);
        for (int i = 0; i < columns.size(); i++) {
            String name = columns.get(i).getName();
            sql.append(i == 0 ? "\"" : ", \"").append(name).append("id".equals(name) ? "\" INTEGER PRIMARY KEY" : "\"");
        }
        database.execSQL(sql.append(")").toString());
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> columns = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
