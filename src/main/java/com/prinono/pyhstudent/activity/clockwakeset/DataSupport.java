package com.prinono.pyhstudent.activity.clockwakeset;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of a stored model: each instance field other than id is a column of the table named after
 * the class (AlarmClock -> alarmclock), and id is the row id.
 */
public class DataSupport {

	/**
	 * Inserts this object as a new row and keeps the new row id in its id field.
	 */
	public boolean saveFast() {
		try {
			ContentValues cv = new ContentValues();
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				if (value == null) {
					cv.putNull(field.getName());
				} else if (value instanceof Boolean) {
					cv.put(field.getName(), (Boolean) value);
				} else if (value instanceof Integer) {
					cv.put(field.getName(), (Integer) value);
				} else {
					cv.put(field.getName(), value.toString());
				}
			}
			long id = Connector.getDatabase().insert(tableName(getClass()), null, cv);
			if (id == -1) {
				return false;
			}
			idField(getClass()).setInt(this, (int) id);
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes this object's row; returns the number of rows deleted.
	 */
	public int delete() {
		try {
			String id = String.valueOf(idField(getClass()).getInt(this));
			return Connector.getDatabase().delete(tableName(getClass()), "id = ?", new String[]{id});
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the given columns of the row with this id.
	 */
	public static int update(Class<?> modelClass, ContentValues values, long id) {
		return Connector.getDatabase().update(tableName(modelClass), values, "id = ?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * order("hour,minute asc").find(AlarmClock.class): all rows in that order.
	 */
	public static OrderQuery order(String column) {
		return new OrderQuery(column);
	}

	public static class OrderQuery {
		private final String orderBy;

		OrderQuery(String orderBy) {
			this.orderBy = orderBy;
		}

		public <T> List<T> find(Class<T> modelClass) {
			List<T> list = new ArrayList<>();
			Cursor cursor = Connector.getDatabase().query(tableName(modelClass), null, null, null, null, null, orderBy);
			try {
				List<Field> fields = columns(modelClass);
				fields.add(idField(modelClass));
				while (cursor.moveToNext()) {
					T model = modelClass.newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(field.getName());
						Class<?> type = field.getType();
						if (type == int.class) {
							field.setInt(model, cursor.getInt(index));
						} else if (type == boolean.class) {
							field.setBoolean(model, cursor.getInt(index) != 0);
						} else {
							field.set(model, cursor.getString(index));
						}
					}
					list.add(model);
				}
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	/**
	 * The instance fields of the model class, id left out.
	 */
	static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<>();
		for (Field field : modelClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.getName().equals("id")) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> modelClass) {
		try {
			Field field = modelClass.getDeclaredField("id");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}
}
