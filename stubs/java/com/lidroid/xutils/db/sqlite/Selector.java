// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.db.sqlite;

/** The rows of one entity class, all or those matching one condition. */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** null: every row. */
	public WhereBuilder getWhere() {
		return where;
	}
}
