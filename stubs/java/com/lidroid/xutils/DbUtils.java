// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps entities in SQLite, one table per entity class (its full name, dots as '_'): a column per @Column field
 * (the annotation's name) and "id INTEGER PRIMARY KEY AUTOINCREMENT" from the field named id in the class or a
 * superclass (0 = not saved yet). Values always go in as SQL parameters.
 */
public class DbUtils {
	private static final String ID = "id";

	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private DbUtils(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context);
	}

	/** Updates the row with the entity's id; inserts when the id is 0 or has no row, then sets the new id. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTableIfNotExist(type);
			Field idField = idField(type);
			long id = idField == null ? 0 : ((Number) idField.get(entity)).longValue();
			ContentValues values = values(entity, columns(type).keySet().toArray(new String[0]));
			if (id != 0) {
				if (db.update(table(type), values, "\"id\" = ?", new String[] { String.valueOf(id) }) > 0) {
					return;
				}
				values.put(ID, id);
			}
			long rowId = db.insertOrThrow(table(type), null, values);
			if (idField != null) {
				idField.set(entity, fromLong(rowId, idField.getType()));
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** The matching rows as an ArrayList, or null while the entity's table does not exist. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		WhereBuilder where = selector.getWhere();
		try {
			if (!tableExists(type)) {
				return null;
			}
			String sql = "SELECT * FROM \"" + table(type) + "\"" + (where == null ? "" : " WHERE " + where.getClause());
			Map<String, Field> columns = columns(type);
			Field idField = idField(type);
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			ArrayList<T> list = new ArrayList<T>();
			try (Cursor cursor = db.rawQuery(sql, where == null ? null : where.getArgs())) {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						String name = cursor.getColumnName(i);
						Field field = ID.equals(name) ? idField : columns.get(name);
						if (field != null && !cursor.isNull(i)) {
							field.set(entity, read(cursor, i, field.getType()));
						}
					}
					list.add((T) entity);
				}
			}
			return list;
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the matching rows (every row when where is null). */
	public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			if (tableExists(entityType)) {
				db.delete(table(entityType), where == null ? null : where.getClause(), where == null ? null : where.getArgs());
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none are named) of each entity to the row with its id. */
	public synchronized void updateAll(List<?> entities, String... columns) throws DbException {
		if (entities.isEmpty()) {
			return;
		}
		try {
			Class<?> type = entities.get(0).getClass();
			createTableIfNotExist(type);
			Field idField = idField(type);
			String[] names = columns.length > 0 ? columns : columns(type).keySet().toArray(new String[0]);
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					db.update(table(type), values(entity, names), "\"id\" = ?", new String[] { String.valueOf(idField.get(entity)) });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	/** Column name -> @Column field, over the class and its superclasses. */
	private static Map<String, Field> columns(Class<?> type) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null && !columns.containsKey(column.column())) {
					field.setAccessible(true);
					columns.put(column.column(), field);
				}
			}
		}
		return columns;
	}

	private static Field idField(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(ID);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private boolean tableExists(Class<?> type) {
		String table = table(type);
		if (!tables.contains(table)) {
			try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table })) {
				if (cursor.moveToFirst()) {
					tables.add(table);
				}
			}
		}
		return tables.contains(table);
	}

	private void createTableIfNotExist(Class<?> type) {
		if (tableExists(type)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
		if (idField(type) != null) {
			sql.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		}
		for (Map.Entry<String, Field> column : columns(type).entrySet()) {
			sql.append('"').append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType())).append(", ");
		}
		sql.setLength(sql.length() - 2);
		db.execSQL(sql.append(')').toString());
		tables.add(table(type));
	}

	private static String sqlType(Class<?> type) {
		if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}

	private static ContentValues values(Object entity, String[] names) throws IllegalAccessException {
		Map<String, Field> columns = columns(entity.getClass());
		ContentValues values = new ContentValues();
		for (String name : names) {
			Object value = columns.get(name).get(entity);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(name, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		}
		return cursor.getString(i);
	}

	private static Object fromLong(long value, Class<?> type) {
		return type == int.class || type == Integer.class ? (Object) (int) value : (Object) value;
	}
}
