/*
 * Base class holding an int id; each subclass must implement compareTo.
 */
package com.lorlatix.skin.entity;

/**
 * 数据库实体基类，id 为主键（首次保存时生成）
 */
public abstract class EntityBase implements Comparable<EntityBase> {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
