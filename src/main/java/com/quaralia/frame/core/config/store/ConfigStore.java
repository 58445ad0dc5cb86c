/*
 * Keeps all settings in one private SharedPreferences file, storing plain values as strings and
 * lists as JSON array text. Per-user data sits under a fixed prefix plus the user guid, so each
 * user gets a separate search history and separate collections. Writes use commit(), which blocks
 * until the value is stored. The collection writers and saveLog are synchronized on the class.
 */
package com.quaralia.frame.core.config.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 配置存储（SharedPreferences）：键值、搜索关键字、本地收藏、错误日志
 */
public class ConfigStore {
	static final String NAME = "FrmConfig";
	static final String KEYWORDS = "FrmConfigKeys_KeyWords:";
	static final String COLLECTIONS = "FrmConfigKeys_Collections:";
	static final String ERRORLOG = "FrmConfigKeys_ErrorLog";
	/**
	 * Upper bound on stored search keywords; older entries beyond it are dropped.
	 */
	static final int MAX_KEYWORDS = 10;

	static SharedPreferences getPreferences() {
		return AppUtil.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取配置，不存在时返回""
	 */
	public static String getValue(String key) {
		return getPreferences().getString(key, "");
	}

	public static void setValue(String key, String value) {
		// null is stored as "", which getValue also returns for missing keys, so the two cannot be
		// told apart.
		getPreferences().edit().putString(key, value == null ? "" : value).commit();
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}

	/**
	 * 搜索历史，最近的在前
	 */
	public static List<String> getKeyWords(String userGuid) {
		List<String> list = new ArrayList<String>();
		try {
			// An empty value means no history yet and parses as an empty array; on a JSONException
			// the error is printed and whatever was read before it is returned.
			JSONArray array = new JSONArray(getValue(KEYWORDS + userGuid).length() == 0 ? "[]" : getValue(KEYWORDS + userGuid));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void saveKeyWord(String keyWord, String userGuid) {
		if (keyWord == null || keyWord.trim().length() == 0) {
			return;
		}
		List<String> list = getKeyWords(userGuid);
		// Removing and then inserting at 0 moves a repeated keyword to the front instead of
		// duplicating it: with [b, a] stored, saving a gives [a, b].
		list.remove(keyWord);
		list.add(0, keyWord);
		// Trims from the end, so the oldest entries go first: with 10 stored, saving a new keyword
		// drops the last one.
		while (list.size() > MAX_KEYWORDS) {
			list.remove(list.size() - 1);
		}
		setValue(KEYWORDS + userGuid, new JSONArray(list).toString());
	}

	public static void clearKeyWords(String userGuid) {
		remove(KEYWORDS + userGuid);
	}

	static JSONArray loadCollections(String userGuid) {
		try {
			String value = getValue(COLLECTIONS + userGuid);
			// Both a missing value and unparseable text come back as an empty array, so callers
			// never get null.
			return new JSONArray(value.length() == 0 ? "[]" : value);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * 保存本地收藏，同一MsgGuid覆盖，返回保存条数
	 */
	public static synchronized int saveCollection(String userGuid, String msgGuid, String title, String dateTime,
			String publisher, String type, String url, String remark, String flag, String updateTime) {
		// Deleting first makes the same MsgGuid replace its old entry, and the new copy goes to
		// the end, which is the newest position.
		deleteCollection(userGuid, msgGuid);
		JSONArray array = loadCollections(userGuid);
		try {
			JSONObject item = new JSONObject();
			item.put("MsgGuid", msgGuid);
			item.put("Title", title);
			item.put("DateTime", dateTime);
			item.put("Publisher", publisher);
			item.put("Type", type);
			item.put("URL", url);
			item.put("Remark", remark);
			item.put("Flag", flag);
			item.put("UpdateTime", updateTime);
			array.put(item);
		} catch (JSONException e) {
			// Returns 0 when building the JSON object fails; in that case nothing new is written,
			// though the delete above has already been stored.
			return 0;
		}
		setValue(COLLECTIONS + userGuid, array.toString());
		return 1;
	}

	public static boolean isCollected(String userGuid, String msgGuid) {
		JSONArray array = loadCollections(userGuid);
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i).optString("MsgGuid").equals(msgGuid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 分页读取收藏，最新的在前，pageIndex从1开始
	 */
	public static List<Map<String, String>> getCollections(String userGuid, int pageSize, int pageIndex) {
		JSONArray array = loadCollections(userGuid);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// pageIndex 1 starts at the newest entry. With 25 entries and pageSize 10, page 2 reads
		// indexes 14 down to 5, and page 3 reads 4 down to 0, giving 5 items. Page 4 starts at -6
		// and returns an empty list.
		int start = (pageIndex - 1) * pageSize;
		for (int i = array.length() - 1 - start; i >= 0 && list.size() < pageSize; i--) {
			JSONObject item = array.optJSONObject(i);
			// LinkedHashMap keeps keys in the order the JSON object iterates them.
			Map<String, String> map = new LinkedHashMap<String, String>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, item.optString(key));
			}
			list.add(map);
		}
		return list;
	}

	public static synchronized int deleteCollection(String userGuid, String msgGuid) {
		JSONArray array = loadCollections(userGuid);
		JSONArray rest = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (!array.optJSONObject(i).optString("MsgGuid").equals(msgGuid)) {
				rest.put(array.optJSONObject(i));
			}
		}
		// Written back even when nothing matched; the return value is the number of removed
		// entries.
		setValue(COLLECTIONS + userGuid, rest.toString());
		return array.length() - rest.length();
	}

	public static synchronized int deleteAllCollections(String userGuid) {
		// Counted before removal so that the caller learns how many entries were deleted.
		int count = loadCollections(userGuid).length();
		remove(COLLECTIONS + userGuid);
		return count;
	}

	/**
	 * 记录日志（错误信息），上传时读取
	 */
	public static synchronized void saveLog(String tag, String text) {
		// Each call appends one "tag:text" line to a single growing string held under one key.
		setValue(ERRORLOG, getValue(ERRORLOG) + tag + ":" + text + "\n");
	}

	public static String getErrorLog() {
		return getValue(ERRORLOG);
	}
}
