// Stand-in for the app-store update SDK (com.tencent.apkupdate): the store cannot be reached, so every package has no update.
package com.tencent.apkupdate;

import com.tencent.apkupdate.logic.data.ApkUpdateDetail;

import java.util.ArrayList;
import java.util.List;

public class ApkUpdateManager {

	/** @return one detail per package, each with updatemethod 0 (no update) */
	public static ArrayList<ApkUpdateDetail> checkUpdate(List<String> packageNames) {
		ArrayList<ApkUpdateDetail> result = new ArrayList<ApkUpdateDetail>();
		for (String name : packageNames) {
			ApkUpdateDetail detail = new ApkUpdateDetail();
			detail.updatemethod = 0;
			result.add(detail);
		}
		return result;
	}
}
