// Replacement for LitePal's DataSupport (not served): a stored class's fields are the columns of a
// table named after the class, in the SQLite database that LitePal.initialize opens. Numbers,
// strings and booleans get their own columns, other Serializable fields are stored serialized,
// arrays are not stored. Conditions such as ("cid = ?", value) go to SQLite as parameters.
// Only the members the project calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each table is made on its first use in a process with "create table if not exists" from the
 * class's fields at that time, so a field added to a stored class after its table exists gets no
 * column, since the existing table is kept as it is; LitePal instead builds and upgrades its
 * tables from litepal.xml and its version number. A field value that can't be stored makes save
 * throw IllegalStateException here, whereas LitePal's save returns false and only saveThrows
 * throws.
 */
public class DataSupport {
    private static final Set<String> made = new HashSet<>();

    private long baseObjId;

    /** Inserts the row, or updates it when this object was saved or found before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = table(getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                put(values, f, this);
            }
            if (baseObjId > 0) {
                return db.update(name(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            baseObjId = db.insert(name(getClass()), null, values);
            return baseObjId > 0;
        }
    }

    /** conditions: a where clause with ? marks, then its values. Returns the rows changed. */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(name(modelClass), values, clause(conditions), args(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(name(modelClass), clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** A query: where(...).order("column desc").find(Class). */
    public static class ClusterQuery {
        private final String[] conditions;
        private String order;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public ClusterQuery order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            synchronized (DataSupport.class) {
                List<T> rows = new ArrayList<>();
                try (Cursor c = table(modelClass).query(name(modelClass), null, clause(conditions), args(conditions), null, null, order)) {
                    while (c.moveToNext()) {
                        T row = modelClass.getDeclaredConstructor().newInstance();
                        ((DataSupport) row).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                        for (Field f : columns(modelClass)) {
                            read(c, f, row);
                        }
                        rows.add(row);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return rows;
            }
        }

        public <T> T findFirst(Class<T> modelClass) {
            List<T> rows = find(modelClass);
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The stored fields: those of the class and its superclasses up to DataSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.getType().isArray() || f.isSynthetic() || type(f) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String type(Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class
                || t == short.class || t == Short.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class) {
            return "text";
        }
        return Serializable.class.isAssignableFrom(t) ? "blob" : null;
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String key = db.getPath() + "#" + name(modelClass);
        if (!made.contains(key)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + name(modelClass) + " (id integer primary key autoincrement");
            for (Field f : columns(modelClass)) {
                sql.append(", ").append(f.getName()).append(' ').append(type(f));
            }
            db.execSQL(sql.append(')').toString());
            made.add(key);
        }
        return db;
    }

    private static void put(ContentValues values, Field f, Object row) {
        try {
            Object v = f.get(row);
            String column = f.getName();
            if (v == null) {
                values.putNull(column);
            } else if (v instanceof Boolean) {
                values.put(column, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(column, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(column, ((Number) v).longValue());
            } else if (v instanceof String) {
                values.put(column, (String) v);
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(v);
                }
                values.put(column, bytes.toByteArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't store " + f, e);
        }
    }

    private static void read(Cursor c, Field f, Object row) {
        int i = c.getColumnIndex(f.getName());
        if (i < 0 || c.isNull(i)) {
            return;
        }
        try {
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) {
                f.set(row, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(row, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(row, c.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(row, c.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(row, c.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(row, c.getDouble(i));
            } else if (t == String.class) {
                f.set(row, c.getString(i));
            } else {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(i)))) {
                    f.set(row, in.readObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + f, e);
        }
    }
}
