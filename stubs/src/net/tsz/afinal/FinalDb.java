/*
 * 替身（stand-in）：afinal 框架的 FinalDb，替代 net.tsz.afinal.FinalDb。
 * 一个很小的、真正可用的 ORM，建在 Android 自带的 SQLite（SQLiteOpenHelper）上，
 * 只有 app 调用的几个方法：create、save、findAllByWhere、deleteByWhere。
 *
 * - 每个类一张表，表名取 @Table(name)；第一次用到时按类里声明的字段建表
 *   （CREATE TABLE IF NOT EXISTS）。@Id 字段的列名取 @Id(column)，其它字段列名即字段名。
 *   int 存 INTEGER，float 存 REAL，String 存 TEXT。
 * - 行的键是 SQLite 自己给每行的整数 rowid（自增）。@Id 列不加唯一约束：app 的 Db* 类把
 *   服务器的 ID（字符串）放在里面，同一个商品可以被不同的登录用户（userLoginId）各存一行。
 * - where 条件按调用方给的原样使用；save 自己拼的 INSERT 用参数（ContentValues）传值。
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";

	private static FinalDb sInstance;

	private final Context mContext;
	private final SQLiteOpenHelper mHelper;
	/** 已经建过的表 */
	private final Set<String> mTables = new HashSet<String>();

	private FinalDb(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// 表在第一次用到时再建
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 同一个 Application 共用一个实例（一个数据库连接）
	 */
	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new FinalDb(app);
		}
		return sInstance;
	}

	/**
	 * 插入一行：对象的每个字段一列
	 */
	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		SQLiteDatabase db = openTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field field : fieldsOf(clazz)) {
				String column = columnOf(field);
				Class<?> type = field.getType();
				if (type == int.class) {
					values.put(column, field.getInt(entity));
				} else if (type == float.class) {
					values.put(column, field.getFloat(entity));
				} else {
					values.put(column, (String) field.get(entity));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(tableOf(clazz), null, values);
	}

	/**
	 * 按条件查出所有行，每行一个新对象；没有时返回空列表
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		SQLiteDatabase db = openTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableOf(clazz), null, strWhere, null, null, null, null);
		try {
			List<Field> fields = fieldsOf(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnOf(field));
					Class<?> type = field.getType();
					if (type == int.class) {
						field.setInt(entity, cursor.getInt(index));
					} else if (type == float.class) {
						field.setFloat(entity, cursor.getFloat(index));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 按条件删除
	 */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		SQLiteDatabase db = openTable(clazz);
		db.delete(tableOf(clazz), strWhere, null);
	}

	/**
	 * 打开数据库，这个类的表还没建就先建
	 */
	private SQLiteDatabase openTable(Class<?> clazz) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String table = tableOf(clazz);
		if (!mTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			List<Field> fields = fieldsOf(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				if (i > 0) {
					sql.append(", ");
				}
				// Columns get only a type here. Real afinal makes the id column a PRIMARY KEY, and
				// autoincrementing for int ids, so it would reject duplicate IDs.
				sql.append(columnOf(field)).append(' ').append(sqlTypeOf(field));
			}
			sql.append(')');
			db.execSQL(sql.toString());
			mTables.add(table);
		}
		return db;
	}

	private static String tableOf(Class<?> clazz) {
		// A class without @Table throws NullPointerException here. Real afinal falls back to a
		// table name made from the class name.
		return clazz.getAnnotation(Table.class).name();
	}

	private static String columnOf(Field field) {
		Id id = field.getAnnotation(Id.class);
		return id != null ? id.column() : field.getName();
	}

	private static String sqlTypeOf(Field field) {
		Class<?> type = field.getType();
		if (type == int.class) {
			return "INTEGER";
		} else if (type == float.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		}
		// Real afinal also maps types such as long, double, boolean and Date.
		throw new IllegalArgumentException("FinalDb stand-in keeps int, float and String fields only: " + field);
	}

	/**
	 * 类里声明的字段（static、transient 和编译器生成的除外）
	 */
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			// This stub skips fields by Java's transient modifier. Real afinal skips fields marked
			// with its own @Transient annotation and handles @OneToMany/@ManyToOne relations,
			// which this stub treats as plain columns or rejects.
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}
}
