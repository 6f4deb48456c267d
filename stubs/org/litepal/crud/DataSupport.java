/* Small working replacement for LitePal's DataSupport (library not served): a model class that
   extends it gets a real SQLite table (lower-case simple class name, an auto "id" primary key, one
   column per non-static field, missing columns added on first use). Only what the app calls:
   save(), update(long), static findFirst/findAll/where(...).find/updateAll. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds each model's table on first use, with CREATE TABLE IF NOT EXISTS from the class's scalar
 * fields and then ALTER TABLE for any field the table still lacks. Unlike LitePal, it reads no
 * mapping list or version from litepal.xml; it takes only the dbname from that file. The open
 * database and the set of tables already checked are kept in static fields. save, update,
 * updateAll and the finds all lock on DataSupport.class.
 */
public class DataSupport {

    /** Used when assets/litepal.xml names no database. */
    static final String DEFAULT_DB_NAME = "selletor.db";

    private static SQLiteDatabase sDatabase;
    private static Context sDatabaseContext;
    private static final Set<Class<?>> sReadyTables = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> sColumns = new HashMap<Class<?>, List<Field>>();

    /** Row id once saved or loaded; 0 while the object has no row. */
    private long baseObjId;

    // ---------------------------------------------------------------- instance

    /** Inserts the object (all fields), or rewrites its row when it was saved or loaded before. */
    public boolean save() {
        synchronized (DataSupport.class) {
            try {
                SQLiteDatabase db = tableFor(getClass());
                ContentValues values = toValues(this, false);
                if (baseObjId > 0) {
                    if (db.update(tableName(getClass()), values, "id = ?",
                            new String[]{String.valueOf(baseObjId)}) > 0) {
                        return true;
                    }
                    values.put("id", baseObjId);
                }
                long rowId = db.insert(tableName(getClass()), null, values);
                if (rowId == -1) {
                    return false;
                }
                assignId(this, rowId);
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Writes to row {@code id} only the fields whose value differs from a freshly constructed
     * object's (so unset fields keep what the row holds). Returns the number of rows changed.
     */
    public int update(long id) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = tableFor(getClass());
            ContentValues values = toValues(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    // ---------------------------------------------------------------- static

    /** The row with the smallest id, or null when the table is empty. */
    public static synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, null, "id asc", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row, in id order. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id asc", null);
    }

    /** conditions[0] is a where clause with ? placeholders, the rest are its arguments. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Sets the given columns on every row matching the conditions; returns the rows changed. */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        if (values == null || values.size() == 0) {
            return 0;
        }
        return db.update(tableName(modelClass), values, clause(conditions), arguments(conditions));
    }

    /** Query started by {@link DataSupport#where(String...)}. */
    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            synchronized (DataSupport.class) {
                return query(modelClass, clause(conditions), arguments(conditions), "id asc", null);
            }
        }
    }

    // ---------------------------------------------------------------- internals

    private static String clause(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        return conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args,
                                     String orderBy, String limit) {
        SQLiteDatabase db = tableFor(modelClass);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(tableName(modelClass), null, selection, args, null, null, orderBy, limit);
        try {
            Map<String, Field> byName = new HashMap<String, Field>();
            for (Field field : columns(modelClass)) {
                byName.put(field.getName().toLowerCase(Locale.US), field);
            }
            while (cursor.moveToNext()) {
                T row = newInstance(modelClass);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i).toLowerCase(Locale.US);
                    if ("id".equals(column)) {
                        assignId((DataSupport) row, cursor.getLong(i));
                        continue;
                    }
                    Field field = byName.get(column);
                    if (field != null) {
                        readColumn(cursor, i, field, row);
                    }
                }
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Opens the database and makes sure the class's table exists with a column for each field. */
    private static SQLiteDatabase tableFor(Class<?> modelClass) {
        SQLiteDatabase db = database();
        if (sReadyTables.contains(modelClass)) {
            return db;
        }
        String table = tableName(modelClass);
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            create.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        db.execSQL(create.append(')').toString());

        Set<String> existing = new HashSet<String>();
        Cursor info = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = info.getColumnIndex("name");
            while (info.moveToNext()) {
                existing.add(info.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            info.close();
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                // Columns are only ever added here. A field later removed from the model, or given
                // a new type, leaves its old column as it was. LitePal instead rebuilds the table
                // when the litepal.xml version is raised.
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + field.getName() + "\" "
                        + sqlType(field.getType()));
            }
        }
        sReadyTables.add(modelClass);
        return db;
    }

    private static SQLiteDatabase database() {
        Context context = currentContext();
        if (sDatabase == null || !sDatabase.isOpen() || sDatabaseContext != context) {
            sReadyTables.clear();
            sDatabaseContext = context;
            sDatabase = context.openOrCreateDatabase(databaseName(context), Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    private static Context currentContext() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Object app = thread.getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // fall back to the LitePalApplication
        }
        return LitePalApplication.getContext();
    }

    /** The dbname value of assets/litepal.xml when the app ships one, else {@link #DEFAULT_DB_NAME}. */
    private static String databaseName(Context context) {
        String name = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("litepal.xml");
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"").matcher(out.toString("UTF-8"));
            if (m.find()) {
                name = m.group(1).trim();
            }
        } catch (Exception ignored) {
            // no litepal.xml
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
        // A missing litepal.xml, or one with no dbname, falls back to DEFAULT_DB_NAME here.
        // LitePal itself stops with a configuration error in that case.
        if (name == null || name.isEmpty()) {
            return DEFAULT_DB_NAME;
        }
        return name.endsWith(".db") ? name : name + ".db";
    }

    /** Stored fields: non-static, non-transient, of a supported type, except "id". */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = sColumns.get(modelClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<Field>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String lower = field.getName().toLowerCase(Locale.US);
                // A field whose type sqlType does not know, such as another model or a List, is
                // skipped without error. LitePal would map such a field as an association between
                // tables.
                if ("id".equals(lower) || sqlType(field.getType()) == null || !seen.add(lower)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        sColumns.put(modelClass, fields);
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    /** All stored fields, or (changedOnly) those that differ from a fresh object's. */
    private static ContentValues toValues(DataSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        Object fresh = null;
        if (changedOnly) {
            try {
                fresh = newInstance(model.getClass());
            } catch (RuntimeException e) {
                fresh = null;
            }
        }
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (changedOnly) {
                    Object initial = fresh != null ? field.get(fresh) : zeroValue(field.getType());
                    if (value == null ? initial == null : value.equals(initial)) {
                        continue;
                    }
                }
                putValue(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Object zeroValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == boolean.class) return false;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        if (type == char.class) return (char) 0;
        return null;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static void readColumn(Cursor cursor, int i, Field field, Object target) {
        Class<?> type = field.getType();
        try {
            // as LitePal does, a NULL numeric column reads as 0 (cursor.getInt and the like)
            if (cursor.isNull(i) && !Number.class.isAssignableFrom(type)) {
                if (!type.isPrimitive()) {
                    field.set(target, null);
                }
                return;
            }
            if (type == String.class) {
                field.set(target, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(target, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(target, cursor.getLong(i));
            } else if (type == short.class || type == Short.class) {
                field.set(target, cursor.getShort(i));
            } else if (type == byte.class || type == Byte.class) {
                field.set(target, (byte) cursor.getInt(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(target, cursor.getInt(i) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(target, cursor.getDouble(i));
            } else if (type == float.class || type == Float.class) {
                field.set(target, cursor.getFloat(i));
            } else if (type == char.class || type == Character.class) {
                String s = cursor.getString(i);
                if (s != null && !s.isEmpty()) {
                    field.set(target, s.charAt(0));
                }
            } else if (type == Date.class) {
                field.set(target, new Date(cursor.getLong(i)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Records the row id on the object and in its own "id" field when it declares one. */
    private static void assignId(DataSupport model, long rowId) {
        model.baseObjId = rowId;
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !"id".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == long.class || type == Long.class) {
                        field.set(model, rowId);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, (int) rowId);
                    } else if (type == String.class) {
                        field.set(model, String.valueOf(rowId));
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("LitePal model " + modelClass.getName() + " needs a no-argument constructor", e);
        }
    }
}
