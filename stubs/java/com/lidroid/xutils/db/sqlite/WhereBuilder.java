// Stand-in replacement of the xUtils 2 library, written for this project from its callers.
package com.lidroid.xutils.db.sqlite;

/** One condition "column op ?" with its value bound as an SQL parameter. */
public class WhereBuilder {
	private final String column;
	private final String op;
	private final Object value;

	private WhereBuilder(String column, String op, Object value) {
		this.column = column;
		this.op = op;
		this.value = value;
	}

	/** op is an SQL comparison such as "=", "<" or "!=". */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	public String getClause() {
		return "\"" + column + "\" " + op + " ?";
	}

	public String[] getArgs() {
		Object arg = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value;
		return new String[] { String.valueOf(arg) };
	}
}
