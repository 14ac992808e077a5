/*
 * Keeps a static list of activities that callers register through addActivity and removeActivity,
 * and finishes groups of them on demand. The groups are the two device-adding screens, every
 * entry, or every entry except HomeActivity instances. Each finish is skipped for an activity that
 * is already finishing.
 */
package com.lorlatix.skin.utils;

import android.support.v4.app.FragmentActivity;

import com.lorlatix.skin.activity.AddDeviceActivity;
import com.lorlatix.skin.activity.AddDeviceScanResultActivity;
import com.lorlatix.skin.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectorUtils {

	/**
	 * Public and mutable, so any code may change it; finishing an activity here does not by itself
	 * remove its entry.
	 */
	public static List<FragmentActivity> activities = new ArrayList<FragmentActivity>();

	public static void addActivity(FragmentActivity activity) {
		activities.add(activity);
	}

	public static void removeActivity(FragmentActivity activity) {
		activities.remove(activity);
	}

	public static void removeDeviceAddActivity() {
		for (FragmentActivity activity : activities) {
			if (activity instanceof AddDeviceActivity || activity instanceof AddDeviceScanResultActivity) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	public static void finishAll() {
		for (FragmentActivity activity : activities) {
			if (activity == null) {
				continue;
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void finishExceptHome() {
		for (FragmentActivity activity : activities) {
			if (!(activity instanceof HomeActivity)) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
