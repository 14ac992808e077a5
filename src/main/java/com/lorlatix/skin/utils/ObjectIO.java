/*
 * Saves and loads one Java-serialized object per file in the app's private file storage. The
 * string constants give names for stored items.
 */
package com.lorlatix.skin.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectIO {
	public static final String MEI_BAI = "mei_bai";
	public static final String QU_DOU = "qu_dou";
	public static final String TI_LA = "ti_la";
	public static final String JIN_ZHI = "jin_zhi";
	public static final String DAN_BAN = "dan_ban";
	public final static String DIARY_NURSE = "diarynurse";

	public static void writeObject(Context context, String name, Object obj)
			throws IOException {
		// MODE_PRIVATE replaces any earlier content of the file.
		FileOutputStream fos = context.openFileOutput(name,
				Context.MODE_PRIVATE);
		// The finally closes the file even when serialization throws, for example a
		// NotSerializableException.
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * Throws FileNotFoundException if nothing was written under this name; the caller casts the
	 * result.
	 */
	public static Object readObject(Context context, String name)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		FileInputStream fis = context.openFileInput(name);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			return ois.readObject();
		} finally {
			// Only the file stream is closed; it is what holds the open file.
			fis.close();
		}
	}
}
