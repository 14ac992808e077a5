/*
 * Serializable holder of public strings for a device's icon address, message and name.
 */
package com.lorlatix.skin.entity;

import java.io.Serializable;

public class AddDeviceEntity implements Serializable{
	
	private static final long serialVersionUID = -6553791348502619521L;
	public String deviceIconUrl;

	public String deviceMsg;
	
	public String deviceName;

}
