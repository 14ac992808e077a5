/*
 * Stores one MemberDTO in the "lorlatix_skin" preferences file. The object is Java-serialized, the
 * bytes are Base64-encoded, and the text goes under the "member" key; reading runs those steps in
 * reverse. saveShareMember fills defaults into some missing fields before it writes,
 * removeShareMember drops the key, and clearAll overwrites the key with a serialized null.
 */
package com.lorlatix.skin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlatix.skin.net.dto.MemberDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * 共享偏好设置用户工具类
 */
public class SharePreferenceUser {
	/**
	 * Returns null when no member is stored, and also when decoding, deserializing or the class
	 * lookup fails; those errors are only printed. The stored text must come from saveShareMember,
	 * and MemberDTO must stay serializable in a compatible form, or reads fall back to null.
	 */
	public static MemberDTO readShareMember(Context context){
		MemberDTO member = null;
		SharedPreferences preferences = context.getSharedPreferences("lorlatix_skin",Context.MODE_PRIVATE);
		// 读取字符串
        String productBase64 = preferences.getString("member", "");
        if(productBase64 != "") {
	        //读取字节
	        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
	
	        //封装到字节流
	        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
	        try {
	            //再次封装
	            ObjectInputStream bis;
				bis = new ObjectInputStream(bais);
				 try {
					 //读取操作
					 member = (MemberDTO) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return member;
	}
	/**
	 * Defaults are set on the passed object itself, so the caller sees them too. When getYww is
	 * null, all four of Yww, Xb, Et and Lj become "3", even if Xb, Et or Lj were already set. A
	 * missing skin type becomes "5" and a missing nurse time becomes "1". A null member skips
	 * these steps and is still written.
	 */
	public static void saveShareMember(Context context, MemberDTO member){
		
		if (member!=null) {
			if(member.getYww()==null){
				member.setYww(String.valueOf(3));
				member.setXb(String.valueOf(3));
				member.setEt(String.valueOf(3));
				member.setLj(String.valueOf(3));
			}
			if (member.getSkinType()==null) {
                member.setSkinType("5");
            }
			if (member.getNurseTime()==null) {
				member.setNurseTime(String.valueOf(1));
			}	
		}
		SharedPreferences preferences = context.getSharedPreferences("lorlatix_skin",Context.MODE_PRIVATE);
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream  baos = new ByteArrayOutputStream ();
        try {
            //然后将得到的字符数据装载到ObjectOutputStream
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
            //writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            objectOutputStream.writeObject(member);
            String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("member", productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	public static void removeShareMember(Context context){
		SharedPreferences preferences = context.getSharedPreferences("lorlatix_skin",Context.MODE_PRIVATE);
        ByteArrayOutputStream  baos = new ByteArrayOutputStream ();
    	SharedPreferences.Editor editor = preferences.edit();
        editor.remove("member");
        editor.commit();
	}
	
	/**
	 * 清除全部的内容
	 * @param context
	 */
	public static void clearAll(Context context){
		// Writing null stores a serialized null, so readShareMember returns null afterwards, while
		// the "member" key itself stays in the file.
		saveShareMember(context, null);
	}
}
