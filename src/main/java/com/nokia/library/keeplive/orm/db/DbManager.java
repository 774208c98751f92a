package com.nokia.library.keeplive.orm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nokia.library.keeplive.orm.db.annotation.Id;
import com.nokia.library.keeplive.orm.db.annotation.PrimaryKey;
import com.nokia.library.keeplive.orm.db.annotation.Table;
import com.nokia.library.keeplive.orm.db.annotation.TableName;
import com.nokia.library.keeplive.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * 按实体类注解存取的本地库（keeplive.db）：表名取 @Table/@TableName，主键取 @Id/@PrimaryKey，
 * 其余每个字段（数字、布尔、字符串）一列，列名即字段名。表在第一次保存时建立。
 */
public class DbManager extends SQLiteOpenHelper {
    private static DbManager instance;
    private final Set<String> createdTables = new HashSet<>();

    private DbManager(Context context) {
        super(context, "keeplive.db", null, 1);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入一行；自增主键由库生成并写回对象。返回行号，失败为 -1
     */
    public synchronized long save(Object entity) {
        Class<?> cls = entity.getClass();
        String table = tableName(cls);
        SQLiteDatabase db = getWritableDatabase();
        if (!createdTables.contains(table)) {
            db.execSQL(createSql(table, cls));
            createdTables.add(table);
        }
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field f : cls.getDeclaredFields()) {
                String type = columnType(f);
                if (type == null) {
                    continue;
                }
                f.setAccessible(true);
                if (keyType(f) == AssignType.AUTO_INCREMENT) {
                    autoKey = f;
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
            long rowId = db.insert(table, null, values);
            if (autoKey != null && rowId != -1) {
                if (autoKey.getType() == int.class || autoKey.getType() == Integer.class) {
                    autoKey.set(entity, (int) rowId);
                } else {
                    autoKey.set(entity, rowId);
                }
            }
            return rowId;
        } catch (IllegalAccessException e) {
            return -1;
        }
    }

    static String tableName(Class<?> cls) {
        if (cls.isAnnotationPresent(Table.class)) {
            return cls.getAnnotation(Table.class).value();
        }
        if (cls.isAnnotationPresent(TableName.class)) {
            return cls.getAnnotation(TableName.class).value();
        }
        return cls.getSimpleName();
    }

    private static AssignType keyType(Field f) {
        if (f.isAnnotationPresent(Id.class)) {
            return f.getAnnotation(Id.class).value();
        }
        if (f.isAnnotationPresent(PrimaryKey.class)) {
            return f.getAnnotation(PrimaryKey.class).value();
        }
        return null;
    }

    private static String columnType(Field f) {
        if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) {
            return null;
        }
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String createSql(String table, Class<?> cls) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field f : cls.getDeclaredFields()) {
            String type = columnType(f);
            if (type == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(f.getName()).append(' ').append(type);
            if (keyType(f) == AssignType.AUTO_INCREMENT) {
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        return sb.append(')').toString();
    }
}
