/*
 * Cuts a hex text into 11 pieces of 68 characters and turns each piece into a 20-byte frame. Each
 * frame starts with BluStaValue's head and command bytes and ends with its tail byte.
 * BluStaValue.staticByte is appended as a twelfth entry. transfQudong fills the shared
 * BluStaValue.qudongList after clearing it, while getQudong builds and returns a new list the same
 * way.
 */
package com.lorlatix.skin.utils;

import com.lorlatix.skin.BluStaValue;

import java.util.ArrayList;

public class QudongUtils {
	/**
	 * 解析发送数据
	 */
	public static void transfQudong(String quDong) {
		BluStaValue.qudongList.clear();
		// 把分拆的驱动存入数组
		String[] stringQD = new String[11];
		for (int i = 0; i < stringQD.length; i++) {
			// The input needs at least 748 characters, or substring throws
			// StringIndexOutOfBoundsException; anything past 748 is ignored.
			stringQD[i] = quDong.substring(i * 68, (i + 1) * 68);
		}
		for (int i = 0; i < stringQD.length; i++) {
			// 解析string为16进制的byte
			byte[] frame11 = new byte[20];
			frame11[0] = BluStaValue.FRAME_HEAD;
			frame11[1] = BluStaValue.CMD_DRIVE;
			frame11[19] = BluStaValue.FRAME_TAIL;
			// Text before the first "0x" is dropped because j starts at 1. For "0x1A0x05…", 0x1A
			// (26) goes to byte 2 and 0x05 to byte 3. Seventeen four-character "0xNN" values fill
			// exactly bytes 2 to 18.
			String[] stringoneQD = stringQD[i].split("0x");
			for (int j = 1; j < stringoneQD.length; j++) {
				// A piece that is not plain hex, such as one with a space, throws
				// NumberFormatException, which leaves the list partly built.
				int value = Integer.valueOf(stringoneQD[j], 16);
				frame11[j + 1] = (byte) value;
			}
			BluStaValue.qudongList.add(frame11);
		}
		// The staticByte array itself is added, not a copy.
		BluStaValue.qudongList.add(BluStaValue.staticByte);
	}

	/**
	 * 解析发送数据
	 * 
	 * @param quDong
	 */
	public static ArrayList<byte[]> getQudong(String quDong) {
		ArrayList<byte[]> qudongList = new ArrayList<byte[]>();
		String[] stringQD = new String[11];
		for (int i = 0; i < stringQD.length; i++) {
			stringQD[i] = quDong.substring(i * 68, (i + 1) * 68);
		}
		for (int i = 0; i < stringQD.length; i++) {
			// 解析string为16进制的byte
			byte[] frame11 = new byte[20];
			frame11[0] = BluStaValue.FRAME_HEAD;
			frame11[1] = BluStaValue.CMD_DRIVE;
			frame11[19] = BluStaValue.FRAME_TAIL;
			String[] stringoneQD = stringQD[i].split("0x");
			for (int j = 1; j < stringoneQD.length; j++) {
				int value = Integer.valueOf(stringoneQD[j], 16);
				frame11[j + 1] = (byte) value;
			}
			qudongList.add(frame11);
		}
		qudongList.add(BluStaValue.staticByte);
		return qudongList;
	}
}
