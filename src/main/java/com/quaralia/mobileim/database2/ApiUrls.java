/*
 * Builds HTTP addresses for the server's open API from the configured MQTT server host, and reads
 * the stored sequence id.
 */
package com.quaralia.mobileim.database2;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 获取服务器信息地址和sequenceid
 */
public class ApiUrls {

	/**
	 * 根据mobile server地址组装的地址
	 * mobileserver的ip+":5880+/openapi/+name接口名+.php?ispost=0&key=+APIKey+useridorname=+登录名
	 */

	public static String getBaseUrl() {
		return "http://" + MOABaseInfo.getMQTTserverIP().replace("tcp://", "").split(":")[0] + ":5880";
	}

	public static String buildApiUrl(String name, String param) {
		return buildApiUrl(name, "useridorname", param);
	}

	/**
	 * For name "getinfo", key "useridorname" and param "u1", the result is base +
	 * "/openapi/getinfo.php?ispost=0&key=" + API key + "&useridorname=u1".
	 */
	public static String buildApiUrl(String name, String key, String param) {
		String url = getBaseUrl();
		url += "/openapi/";
		url += name;
		url += ".php?";
		url += "ispost=0";
		url += "&key=" + getApiKey();
		url += "&" + key + "=" + param;
		return url;
	}

	public static String getApiKey() {
		return "YOUR_API_KEY";
	}

	/**
	 * sequenceid
	 */
	public static String getSequenceId() {
		String sequenceid = ConfigStore.getValue("MOAConfigKeys_SequenceId");
		return sequenceid;
	}
}
