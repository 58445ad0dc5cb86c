/*
 * Keeps a show-guide flag per user and module in ConfigStore, keyed by the stored user guid
 * followed by the module id, where "1" means show. initGuideStates fills unset flags with "1",
 * setGuideState writes one flag, and getGuideList copies every flag onto its app model.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

/**
 * 引导页工具类
 * 
 */
public class GuideUtil {

	/**
	 * 初始化引导页状态
	 */
	public static void initGuideStates() {
		List<MOAAppConfigModel> list = AppInfoDao.queryAppInfos();
		for (MOAAppConfigModel moaAppConfigModel : list) {
			String key = ConfigStore.getValue("MOA_KEY_UserGuid")
					+ moaAppConfigModel.moduleId;
			String value = ConfigStore.getValue(key);
			// 默认显示
			if (value.equals("")) {
				ConfigStore.setValue(key, "1");
			}
		}
	}

	/**
	 * 设置引导页状态
	 * 
	 * @param moduleId
	 * @param bool
	 */
	public static void setGuideState(String moduleId, boolean bool) {
		String key = ConfigStore.getValue("MOA_KEY_UserGuid") + moduleId;
		ConfigStore.setValue(key, bool ? "1" : "0");
	}

	/**
	 * 获取引导页状态列表（不含最后一项）
	 * 
	 * @return
	 */
	public static List<MOAAppConfigModel> getGuideList() {
		List<MOAAppConfigModel> list = AppInfoDao.queryAppInfos();
		for (int i = 0; i < list.size(); i++) {
			MOAAppConfigModel bean = list.get(i);
			String key = ConfigStore.getValue("MOA_KEY_UserGuid")
					+ bean.moduleId;
			// Any stored value other than "1", empty included, is reported as "0".
			bean.configValue = ConfigStore.getValue(key).equals("1") ? "1" : "0";
			list.set(i, bean);
		}
		// Drops the last app entry, so the list must hold at least one entry or remove(-1) throws.
		list.remove(list.size() - 1);
		return list;
	}

}
