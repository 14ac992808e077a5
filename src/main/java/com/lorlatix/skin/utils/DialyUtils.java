/*
 * Turns JSON arrays whose entries hold jd, db, xw and lf values into Java number arrays. Each
 * parser catches any exception, prints it, and returns whatever it had built up to that point.
 */
package com.lorlatix.skin.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialyUtils {

	/**
	 * 月数据返回的json中每天是否有数据，有则为1
	 */
	public static int[] getMonthData(JSONArray obj) {
		int[] colors = new int[31];
		try {
			for (int i = 0; i < obj.length(); i++) {
				// Element i must be an object keyed by its day number i+1, such as key "3" at
				// index 2; a missing or differently keyed day stays 0.
				JSONObject dayObj = obj.getJSONObject(i).optJSONObject(String.valueOf(i + 1));
				if (dayObj != null) {
					if (dayObj.getInt("db") != 0 || dayObj.getInt("jd") != 0 || dayObj.getInt("xw") != 0 || dayObj.getInt("lf") != 0) {
						colors[i] = 1;
					}
				}
			}
			return colors;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return colors;

	}

	/**
	 * 日数据返回的json中各项数值，按倒序排列
	 */
	public static ArrayList<double[]> getDayData(JSONArray obj) {
		ArrayList<double[]> list = new ArrayList<double[]>();
		double[] dataJD = new double[obj.length()];
		double[] dataDB = new double[obj.length()];
		double[] dataXW = new double[obj.length()];
		double[] dataLF = new double[obj.length()];
		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject dayObj = obj.getJSONObject(i).optJSONObject(String.valueOf(i + 1));
				if (dayObj != null) {
					// Values are written in reverse order: with three elements, day 1 lands at
					// index 2 and day 3 at index 0.
					dataJD[obj.length() - i - 1] = dayObj.getInt("jd");
					dataDB[obj.length() - i - 1] = dayObj.getInt("db");
					dataXW[obj.length() - i - 1] = dayObj.getInt("xw");
					dataLF[obj.length() - i - 1] = dayObj.getInt("lf");
				}
			}
			// The list order is jd, db, xw, lf; an exception before these adds leaves the list
			// empty.
			list.add(dataJD);
			list.add(dataDB);
			list.add(dataXW);
			list.add(dataLF);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 三月返回的json中各项数值及所包含的月份
	 */
	public static ArrayList<double[]> getThreeMonthData(JSONArray json) {
		ArrayList<double[]> list = new ArrayList<double[]>();
		double[] dataJD = new double[json.length()];
		double[] dataDB = new double[json.length()];
		double[] dataXW = new double[json.length()];
		double[] dataLF = new double[json.length()];
		double[] months = new double[json.length()];
		try {
			for (int i = 0; i < json.length(); i++) {
				@SuppressWarnings("unchecked")
				Iterator<String> it = json.getJSONObject(i).keys();
				while (it.hasNext()) {// 遍历月数据
					String key = it.next();
					months[i] = Double.parseDouble(key);
					JSONObject objOne = json.getJSONObject(i).getJSONObject(key);
					if (objOne != null) {
						dataJD[i] = objOne.getInt("jd");
						dataDB[i] = objOne.getInt("db");
						dataXW[i] = objOne.getInt("xw");
						dataLF[i] = objOne.getInt("lf");
					}
				}
			}
			list.add(dataJD);
			list.add(dataDB);
			list.add(dataXW);
			list.add(dataLF);
			// Months come fifth, after the same four series as in getDayData, and follow the JSON
			// array's own order.
			list.add(months);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
