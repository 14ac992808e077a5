/*
 * Rebuilds BluStaValue.qudongList as eleven 20-byte frames parsed from a hex string, followed by
 * BluStaValue.staticByte.
 */
package com.lorlatix.skin.utils;

import com.lorlatix.skin.BluStaValue;

public class CopyOfQudongUtils {

	public static void transfQudong(String qudongString, int aiLevel) {
		BluStaValue.qudongList.clear();
		String[] stringQD = new String[11];
		for (int i = 0; i < stringQD.length; i++) {
			// Each frame takes a 68-character slice (17 × 4), so the string needs at least 748
			// characters or substring throws.
			stringQD[i] = qudongString.substring(i * 17 * 4,
					(i + 1) * 17 * 4);
		}
		
		for (int i = 0; i < stringQD.length; i++) {
			
			byte[] byteOneQD = new byte[20];
			byteOneQD[0] = BluStaValue.FRAME_HEAD;
			byteOneQD[1] = BluStaValue.CMD_DRIVE;
			byteOneQD[19] = BluStaValue.FRAME_TAIL;
			// Text before the first 0x is skipped, and token j fills byte j+1, so seventeen tokens
			// fill bytes 2 to 18 between the head and command bytes and the tail byte.
			String[] stringoneQD = stringQD[i].split("0x");
			for (int j = 1; j < stringoneQD.length; j++) {
				int temp = Integer.valueOf(stringoneQD[j], 16);
				byteOneQD[j+1] = (byte) temp;
			}
			BluStaValue.qudongList.add(byteOneQD);
		}
		BluStaValue.qudongList.add(BluStaValue.staticByte);
		
	}

}
