/*
 * Reads and writes the SkinBean stored under "tends", turning it into Base64 text of its
 * serialized bytes and back. readShareMember returns a default SkinBean when nothing is stored or
 * when deserializing throws a checked exception. saveShareMember replaces the stored text in one
 * synchronous commit.
 */
package com.lorlatix.skin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlatix.skin.entity.SkinBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * Keeps one SkinBean in preferences "lorlatix_skin" under key "tends", as Base64 text of its Java
 * serialization.
 */
public class SPSTendsUtils {
	public static SkinBean readShareMember(Context context) {
		/*
		 * 大致思路为:首先，将对象序列化为字节数组，然后对相应的字节数组进行Base64编码，最后将编码转化为字符串存入xml文件中。
		 */
		SharedPreferences preferences = context.getSharedPreferences(
				"lorlatix_skin", Context.MODE_PRIVATE);
		String productBase64 = preferences.getString("tends", "");// 对象编码后的字符串

		// A missing key returns the "" default passed to getString, which leads straight to the
		// default bean without decoding.
		if (productBase64 == "")// 首次访问，需要初始化数据
		{
			// The same default values are built again below on failure, so keep both in step when
			// editing.
			return new SkinBean("干性皮肤", "15分钟", 16, true, 1,1,1);
		}
		// ----对Base64位字节数组解码(不附带任何一个字节码)
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		SkinBean member = null;
		try {
			// Bytes without a valid serialization header throw StreamCorruptedException here; a
			// missing class throws ClassNotFoundException on the read. Each is printed, member
			// stays null, and the default is returned.
			ObjectInputStream bis = new ObjectInputStream(bais);
			try {
				// 从ObjectInputStream读取对象
				member = (SkinBean) bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Catches every checked failure above; a ClassCastException from a different stored type
		// is not caught.
		if (member == null) {
			member = new SkinBean("干性皮肤", "15分钟", 16, true, 1,1,1);
		}
		return member;
	}

	public static void saveShareMember(Context context, SkinBean ppResult) {
		SharedPreferences preferences = context.getSharedPreferences(
				"lorlatix_skin", Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 创建并使用默认的缓冲区大小的ObjectOutputStream
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入流
			oos.writeObject(ppResult);
			// 对ByteArrayOutputStream保存的对象进行编码，采用Base64算法编码(不附带任何字符)
			String productBase64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tends", productBase64);
			// commit() writes to disk before returning, so a read right after sees the new value.
			editor.commit();
		} catch (IOException e) {
			// An IOException, such as a NotSerializableException from the bean or one of its
			// fields, leaves the earlier stored value untouched.
			e.printStackTrace();
		}

	}

	/**
	 * Clears the whole "lorlatix_skin" file, so the "white" and "skin" entries of the other SkinBean
	 * stores go too.
	 */
	public static void clearAll(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"lorlatix_skin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();

	}
}
