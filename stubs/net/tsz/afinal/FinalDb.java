// Stand-in for afinal's FinalDb: stores entities in SQLite, one table per class (named after the
// class, dots as underscores), one column per field of a plain type, keyed by the @Id field (else
// a field named id or _id); an int or long key is filled in by SQLite.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final Map<String, FinalDb> sDbs = new HashMap<String, FinalDb>();

    private final SQLiteDatabase mDb;
    private final Set<Class<?>> mTables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        mDb = db;
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb finalDb = sDbs.get(dbName);
        if (finalDb == null || !finalDb.mDb.isOpen()) {
            finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            sDbs.put(dbName, finalDb);
        }
        return finalDb;
    }

    public synchronized void save(Object entity) {
        Table table = table(entity.getClass());
        try {
            ContentValues values = table.values(entity, !table.autoKey);
            mDb.insertOrThrow(table.name, null, values);
        } catch (Exception e) {
            throw new DbException("save " + table.name + " failed", e);
        }
    }

    public synchronized void update(Object entity) {
        Table table = table(entity.getClass());
        try {
            mDb.update(table.name, table.values(entity, false), table.key.getName() + " = ?",
                    new String[]{String.valueOf(table.key.get(entity))});
        } catch (Exception e) {
            throw new DbException("update " + table.name + " failed", e);
        }
    }

    public synchronized void delete(Object entity) {
        Table table = table(entity.getClass());
        try {
            deleteById(entity.getClass(), table.key.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException("delete " + table.name + " failed", e);
        }
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        Table table = table(clazz);
        try {
            mDb.delete(table.name, table.key.getName() + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException("delete " + table.name + " failed", e);
        }
    }

    public synchronized void deleteAll(Class<?> clazz) {
        Table table = table(clazz);
        try {
            mDb.delete(table.name, null, null);
        } catch (Exception e) {
            throw new DbException("delete " + table.name + " failed", e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /**
     * strWhere is the clause after WHERE, as the caller writes it; null finds every row.
     */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        Table table = table(clazz);
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(table.name, null, strWhere, null, null, null, null);
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : table.fields) {
                    read(cursor, cursor.getColumnIndex(field.getName()), field, entity);
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException("find " + table.name + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private Table table(Class<?> clazz) {
        Table table = new Table(clazz);
        if (!mTables.contains(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
            sql.append(table.key.getName()).append(table.autoKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            for (Field field : table.fields) {
                if (field != table.key) {
                    sql.append(", ").append(field.getName());
                }
            }
            mDb.execSQL(sql.append(")").toString());
            mTables.add(clazz);
        }
        return table;
    }

    private static final List<Class<?>> PLAIN_TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, float.class, Float.class,
            double.class, Double.class, boolean.class, Boolean.class);

    private static void read(Cursor cursor, int column, Field field, Object entity) throws IllegalAccessException {
        if (column < 0 || cursor.isNull(column)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(column);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(column);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(column) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(column);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(column);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(column);
        } else {
            return;
        }
        field.set(entity, value);
    }

    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        Field key;
        final boolean autoKey;

        Table(Class<?> clazz) {
            // The table name is always the class name with dots as underscores (com.a.B becomes
            // com_a_B); this stub gives no way to choose another name, as afinal's @Table does.
            name = clazz.getName().replace('.', '_');
            for (Field field : clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only the types in PLAIN_TYPES become columns, so a java.util.Date field is
                // skipped and is never saved or read back, whereas afinal stores date fields.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !PLAIN_TYPES.contains(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                if (field.isAnnotationPresent(Id.class)
                        || key == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    key = field;
                }
            }
            if (key == null) {
                throw new DbException(clazz.getName() + " has no @Id field", null);
            }
            Class<?> type = key.getType();
            autoKey = type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        ContentValues values(Object entity, boolean withKey) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                if (field == key && !withKey) {
                    continue;
                }
                Object value = field.get(entity);
                // Column names are always the field names here; afinal's @Property can give a
                // field another column name, which this stub cannot.
                String column = field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
            return values;
        }
    }
}
