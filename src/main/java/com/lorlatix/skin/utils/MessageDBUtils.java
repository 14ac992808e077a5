/*
 * Wraps the app's shared xUtils DbUtils from MyApp for MessageEntity rows. It saves a row, lists
 * rows by "_tid", deletes by "id", checks for unread rows and marks them read. Database errors are
 * printed and swallowed, so callers see null, false or no change instead of an exception.
 */
package com.lorlatix.skin.utils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lorlatix.skin.MyApp;
import com.lorlatix.skin.entity.MessageEntity;

import java.util.List;

public class MessageDBUtils{
	
	public static void insertMessage(MessageEntity entity) {
		try {
			// saveOrUpdate inserts the entity or updates the row with the same id.
			MyApp.getInstance().getDbUtils().saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	public static List<MessageEntity> findAll(int tid) {
		List<MessageEntity> list = null;
		try {
			list = MyApp.getInstance().getDbUtils()
					.findAll(Selector.from(MessageEntity.class).where("_tid", "=", tid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null when the query threw a DbException.
		return list;
	}

	public static void deleteSel(int id) {
		try {
			MyApp.getInstance().getDbUtils()
					.delete(MessageEntity.class, WhereBuilder.b("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when at least one row has "_read" equal to "0", that is, when unread messages
	 * exist.
	 */
	public static boolean isRead() {
		boolean flag = false;
		try {
			List<MessageEntity> list = MyApp.getInstance().getDbUtils()
					.findAll(Selector.from(MessageEntity.class).where("_read", "=", "0"));
			if (list != null && list.size() != 0) {
				flag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static void updateMessage() {
		try {
			List<MessageEntity> list = MyApp.getInstance().getDbUtils()
					.findAll(Selector.from(MessageEntity.class).where("_read", "=", "0"));
			for (int i = 0; i < list.size(); i++) {
				// Only the in-memory entities change here; updateAll then writes back just the
				// "_read" column.
				list.get(i).setRead(1);
			}
			MyApp.getInstance().getDbUtils().updateAll(list, "_read");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
