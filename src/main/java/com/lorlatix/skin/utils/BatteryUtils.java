/*
 * Turns a raw battery reading into a percentage and picks one of six battery icons for an
 * ImageView. getBatteryPercentage maps readings below 133 to 0 and 133 to 141 to 10. It
 * interpolates across 142 to 151 and caps 152 and above at 100.
 */
package com.lorlatix.skin.utils;

import android.widget.ImageView;

import com.lorlatix.skin.BluStaValue;
import com.lorlatix.skin.R;

public class BatteryUtils {

    public static int getBatteryPercentage(int currentBattery) {
        int preBattery = 0;

        if (currentBattery < 133) {
            preBattery = 0;
        } else if (currentBattery < 142) {
            preBattery = 10;
        } else if (currentBattery < 144) {
            // Each step is linear and truncated: 143 gives 10 + 1/2 × 15 = 17.5, stored as 17, and
            // 150 in the last band gives 30 + 2/4 × 30 = 45.
            preBattery = (int) (10 + ((currentBattery - 142) * 1.0 / 2 * 15));
        } else if (currentBattery < 148) {
            preBattery = (int) (20 + ((currentBattery - 144) * 1.0 / 4 * 15));
        } else if (currentBattery < 152) {
            preBattery = (int) (30 + ((currentBattery - 148) * 1.0 / 4 * 30));
        } else {
            preBattery = 100;
        }
        return preBattery;
    }

    public static void setView(ImageView view, int battery) {
        // While BluStaValue.isBattery is set, the sixth icon shows whatever the level; otherwise
        // 20-point bands pick icons one to five, so 45 shows the third.
        if (BluStaValue.isBattery) {
            view.setBackgroundResource(R.drawable.ico_ele_six);
        } else {
            if (battery >= 80) {
                view.setBackgroundResource(R.drawable.ico_ele_five);
            } else if (battery >= 60) {
                view.setBackgroundResource(R.drawable.ico_ele_four);
            } else if (battery >= 40) {
                view.setBackgroundResource(R.drawable.ico_ele_three);
            } else if (battery >= 20) {
                view.setBackgroundResource(R.drawable.ico_ele_two);
            } else {
                view.setBackgroundResource(R.drawable.ico_ele_one);
            }
        }

    }

}
