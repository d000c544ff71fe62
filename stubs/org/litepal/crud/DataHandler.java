// Stand-in for LitePal 2.x (not served): maps a model class to its table, named after the class, with the row id in
// "id" (copied into an int or long field named id) and a column per non-static field of a plain type (strings,
// numbers, booleans, chars); other fields (lists, other models) are not stored.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataHandler {

    /**
     * Fields of type java.util.Date and byte[] are left out here, though LitePal stores them, a
     * Date as its milliseconds and a byte array as a blob.
     */
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, char.class, Character.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);

    private DataHandler() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getName().substring(modelClass.getName().lastIndexOf('.') + 1).replace('$', '_');
    }

    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id");
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // LitePal's @Column annotation (ignore, unique, nullable, defaultValue) has no
                // effect here. Every field of a listed type becomes a plain column.
                if (!Modifier.isStatic(f.getModifiers()) && TYPES.contains(f.getType()) && !isId(f)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    public static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists " + tableName(modelClass) + " (id integer primary key autoincrement");
        for (Field f : fields(modelClass)) {
            int type = TYPES.indexOf(f.getType());
            sql.append(", ").append(f.getName()).append(type < 3 ? " text" : type < 11 ? " integer" : " real");
        }
        db.execSQL(sql.append(")").toString());
    }

    /** The model's field values; with changedOnly, only those that differ from a new instance's. */
    static ContentValues values(Object model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            Object empty = changedOnly ? model.getClass().newInstance() : null;
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (changedOnly && (v == null ? f.get(empty) == null : v.equals(f.get(empty)))) continue;
                values.put(f.getName(), v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static void assignId(Object model, long id) {
        ((LitePalSupport) model).baseObjId = id;
        for (Class<?> c = model.getClass(); c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (isId(f) && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                        else if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    public static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            T model = modelClass.newInstance();
            for (Field f : fields(modelClass)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                String s = cursor.getString(i);
                f.set(model, t == String.class ? s
                        : t == char.class || t == Character.class ? (Object) s.charAt(0)
                        : t == int.class || t == Integer.class ? (Object) cursor.getInt(i)
                        : t == long.class || t == Long.class ? (Object) cursor.getLong(i)
                        : t == short.class || t == Short.class ? (Object) cursor.getShort(i)
                        : t == boolean.class || t == Boolean.class ? (Object) (cursor.getInt(i) != 0)
                        : t == float.class || t == Float.class ? (Object) cursor.getFloat(i)
                        : (Object) cursor.getDouble(i));
            }
            if (model instanceof LitePalSupport) assignId(model, cursor.getLong(cursor.getColumnIndex("id")));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
