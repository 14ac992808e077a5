/*
 * Turns one questionnaire score for each skin dimension into a letter pair, and flattens four such
 * results into a string array.
 */
package com.lorlatix.skin.utils;

import com.lorlatix.skin.entity.SkinTestEntity;

import java.util.ArrayList;

/**
 * 肌肤检测工具类
 */
public class SkinTestUtils {

	/**
	 * type 0 to 3 picks the dimension, and each dimension has two closed ranges. A score outside
	 * both ranges, or any other type, leaves type1 and type2 unset. Example: type 1 with score 25
	 * gives "耐"/"R"; score 29.5 lies between 29 and 30 and gets neither.
	 */
	public static SkinTestEntity setValue(int type, float score) {
		SkinTestEntity entity = new SkinTestEntity();
		entity.setScore(score);
		switch (type) {
		
		/** 油性 / 干性 **/
		case 0:
			
			if (score >= 27 && score <= 44) {
				entity.setType1("油");
				entity.setType2("O");
			}

			if (score >= 11 && score <= 26) {
				entity.setType1("干");
				entity.setType2("D");
			}

			break;
			
		/** 敏感 / 耐受 **/
		case 1:
			
			if (score >= 30 && score <= 68) {
				entity.setType1("敏");
				entity.setType2("S");
			}

			if (score >= 17 && score <= 29) {
				entity.setType1("耐");
				entity.setType2("R");
			}

			break;
			
		/** 色素 / 非色素 **/
		case 2:

			if (score >= 29 && score <= 52) {
				entity.setType1("色");
				entity.setType2("P");
			}

			if (score >= 13 && score <= 28) {
				entity.setType1("非");
				entity.setType2("N");
			}
			break;
			
		/** 紧致 / 皱纹 **/
		case 3:
			
			if (score >= 20 && score <= 40) {
				entity.setType1("紧");
				entity.setType2("T");
			}

			if (score >= 41 && score <= 85) {
				entity.setType1("皱");
				entity.setType2("W");
			}
			break;
		}
		return entity;
	}

	/**
	 * Entries are laid out in order as score, type1, type2, so entry k fills slots 3k to 3k+2; a
	 * score of 30 becomes "30.0". A list of any size other than four returns twelve nulls.
	 */
	public static String[] getValue(ArrayList<SkinTestEntity> entrys){
		
		String[] flag = new String[12];
		
		if (entrys.size() == 4) {
			flag[0] = entrys.get(0).getScore() + "";
			flag[1] = entrys.get(0).getType1();
			flag[2] = entrys.get(0).getType2();
			flag[3] = entrys.get(1).getScore() + "";
			flag[4] = entrys.get(1).getType1();
			flag[5] = entrys.get(1).getType2();
			flag[6] = entrys.get(2).getScore() + "";
			flag[7] = entrys.get(2).getType1();
			flag[8] = entrys.get(2).getType2();
			flag[9] = entrys.get(3).getScore() + "";
			flag[10] = entrys.get(3).getType1();
			flag[11] = entrys.get(3).getType2();
		}
		
		return flag;
	}
}
