/*
 * Serializable snapshot of one skin reading: parameter and skin text, a time string, an age, a
 * crows flag and three area states. The age and state setters replace out-of-range input with a
 * default, while the seven-argument constructor assigns its arguments as given, so an age or state
 * passed there skips those range checks.
 */
package com.lorlatix.skin.entity;

import java.io.Serializable;

public class SkinBean implements Serializable {
	private static final long serialVersionUID = 1195961512346733848L;

	private String parameter;
	private String skin;
	private String time;
	private int age;
	private boolean crows;
	private int foreheadState;
	private int cheekState;
	private int jawState;
	
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getSkin() {
		return skin;
	}
	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getAge() {
		return age;
	}
	/**
	 * Accepts 16 to 60 inclusive; anything else, such as 15 or 61, is stored as 16 rather than
	 * rejected.
	 */
	public void setAge(int age) {
		if(age>=16 && age<=60){
			this.age = age;
		}else{
			this.age = 16;
		}
	}
	public boolean isCrows() {
		return crows;
	}
	public void setCrows(boolean crows) {
		this.crows = crows;
	}
	public int getForeheadState() {
		return foreheadState;
	}
	/**
	 * States run from 0 to 3; a value like 4 or -1 becomes 0, and the cheek and jaw setters follow
	 * the same rule.
	 */
	public void setForeheadState(int foreheadState) {
		if(foreheadState>=0 && foreheadState<=3){
			this.foreheadState = foreheadState;
		}else{
			this.foreheadState = 0;
		}
	}
	public int getCheekState() {
		return cheekState;
	}
	public void setCheekState(int cheekState) {
		if(cheekState>=0 && cheekState<=3){
			this.cheekState = cheekState;
		}else{
			this.cheekState = 0;
		}
	}
	public int getJawState() {
		return jawState;
	}
	public void setJawState(int jawState) {
		if(jawState>=0 && jawState<=3){
			this.jawState = jawState;
		}else{
			this.jawState = 0;
		}
	}
	public SkinBean(String skin, String time, int age, boolean crows,
			int foreheadState, int cheekState, int jawState) {
		this();
		this.skin = skin;
		this.time = time;
		this.age = age;
		this.crows = crows;
		this.foreheadState = foreheadState;
		this.cheekState = cheekState;
		this.jawState = jawState;
	}
	public SkinBean() {
		super();
	}
}
