/*
 * Message record whose fields map to database columns through the xUtils Column annotations, each
 * column name being the field name with a leading underscore. It is filled either by the full
 * constructor or field by field through its setters, and read back through its getters. The read
 * flag is set apart from the constructor.
 */
package com.lorlatix.skin.entity;

import com.lidroid.xutils.db.annotation.Column;

public class MessageEntity  extends EntityBase{
    @Column(column="_tid")
	private int tid;
    @Column(column="_info")
	private String info;
    
    @Column(column="_title")
	private String title;
    @Column(column="_image")
	private String image;
    /**
     * Boxed Long, so getPushTime returns null on an object made by the no-argument constructor
     * until a time is set.
     */
    @Column(column="_pushTime")
	private Long pushTime;
    @Column(column="_newsUrl")
	private String newsUrl;
    @Column(column="_action")
	private int action;
    @Column(column="_type")
 	private int type;
    /**
     * Starts at 0 for every new instance, so a message keeps 0 until setRead is called; toString
     * leaves this field out.
     */
    @Column(column="_read")
    private int read = 0;
    
    
    public MessageEntity(){}
    
	public MessageEntity(int tid, String info, String title, String image,
			long pushTime, String newsUrl, int action, int type) {
		this.tid = tid;
		this.info = info;
		this.title = title;
		this.image = image;
		this.pushTime = pushTime;
		this.newsUrl = newsUrl;
		this.action = action;
		this.type = type;
	}

	public int getTid() {
		return tid;
	}

	@Override
	public String toString() {
		return "MessageEntity [tid=" + tid + ", info=" + info + ", title="
				+ title + ", image=" + image + ", pushTime=" + pushTime
				+ ", newsUrl=" + newsUrl + ", action=" + action + ", type="
				+ type + "]";
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}


	public Long getPushTime() {
		return pushTime;
	}

	public void setPushTime(Long pushTime) {
		this.pushTime = pushTime;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns 0 for every pair, so all messages compare as equal and a stable sort keeps their
	 * existing order.
	 */
	@Override
	public int compareTo(EntityBase another) {
		return 0;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

}
