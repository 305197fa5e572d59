package com.prinono.pyhstudent.activity.clockwakeset;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinono.pyhstudent.LitePalApplication;

import java.lang.reflect.Field;

/**
 * Opens the alarm database (one table, for AlarmClock), creating it on first use.
 */
public class Connector {
	private static SQLiteOpenHelper sHelper;

	// Each Java type name is offered to these in turn; the first answer is the column type.
	private static final OrmChange[] ORM_CHANGES = {new BlobOrm(), new BooleanOrm(), new DateOrm()};

	public static synchronized SQLiteDatabase getDatabase() {
		if (sHelper == null) {
			sHelper = new SQLiteOpenHelper(LitePalApplication.getInstance(), "alarmclock.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(createTable(AlarmClock.class));
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * e.g. create table alarmclock (id integer primary key autoincrement, hour integer, ...)
	 */
	private static String createTable(Class<?> modelClass) {
		StringBuilder sql = new StringBuilder("create table " + DataSupport.tableName(modelClass)
				+ " (id integer primary key autoincrement");
		for (Field field : DataSupport.columns(modelClass)) {
			sql.append(", ").append(field.getName()).append(" ").append(columnType(field.getType()));
		}
		return sql.append(")").toString();
	}

	private static String columnType(Class<?> type) {
		for (OrmChange orm : ORM_CHANGES) {
			String relation = orm.object2Relation(type.getName());
			if (relation != null) {
				return relation;
			}
		}
		if (type == int.class || type == long.class || type == short.class) {
			return "integer";
		}
		if (type == float.class || type == double.class) {
			return "real";
		}
		return "text";
	}
}
