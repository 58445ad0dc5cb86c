/*
 * Fetches the user's group and discussion-room lists from the IM server and saves them locally.
 * execute reads a sequence id from ConfigStore, requests groups and then rooms, parses the XML
 * inside each list tag into models and saves them through IMStorage. It returns a Gson JsonObject
 * whose BusinessInfo Code is "0" on an early stop and "1" otherwise. syncGroupOrRoom refreshes one
 * group or room by id.
 */
package com.quaralia.mobileim.task;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.parser.XmlParser;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class SyncGroupListTask extends DataCallback {
	public static boolean syncGroupOrRoom(String id, String groupType)
	{
		String method = "getgroup";
		String paramName = "groupid";
		// Any groupType other than "1", including null, is treated as a room.
		if (!"1".equals(groupType))
		{
			method = "getroom";
			paramName = "roomid";
		}
		String response = HttpUtil.get(ApiUrls
				.buildApiUrl(method, paramName, id));
		// A null response or any errorcode other than "0" returns false and leaves storage
		// untouched.
		if (response != null && response.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(response, "errorcode")))
		{
			String bResult = StringUtil.getTagElement(response, "response");
			// The errorcode element is removed and the rest wrapped in item tags, so XmlParser
			// reads the response's other children as one item.
			String result = bResult.replace("<errorcode>0</errorcode>", "");
			result = "<item>" + result + "</item>";
			if ("1".equals(groupType))
			{
				List<IMGroupInfoModel> groups = XmlParser.parseList(
						result, IMGroupInfoModel.class);
				IMStorage.saveGroups(groups);
			} else
			{
				List<IMRoomInfoModel> rooms = XmlParser.parseList(
						result, IMRoomInfoModel.class);
				IMStorage.saveRooms(rooms);
			}
			return true;
		}
		return false;
	}
	@Override
	public Object execute() {
		String sequenceId = ConfigStore
				.getValue("MOAConfigKeys_SequenceId");
		JsonObject jo = null;
		if (TextUtils.isEmpty(sequenceId))
		{
			String result = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"SequenceId获取失败,无法同步群组列表!\"}}";
			JsonParser jp = new JsonParser();
			jo = jp.parse(result).getAsJsonObject();
			return jo;
		}
		//同步群组
		String requestUrl = ApiUrls.buildApiUrl("getgroups",
				sequenceId);
		Log.i("requestURL", requestUrl);
		String bs = HttpUtil.get(requestUrl);
		Log.i("bs", "" + bs);
		// A null body ends the task before rooms are requested.
		if (bs == null)
		{
			String result = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"即时通讯服务器异常!\"}}";
			JsonParser jp = new JsonParser();
			jo = jp.parse(result).getAsJsonObject();
			return jo;
		}
		if (bs.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(bs, "errorcode"))
				&& bs.contains("<groups>"))
		{
			// Groups are cleared only after a successful reply containing a groups element, so an
			// error reply keeps the old list.
			IMStorage.clearGroups();
			List<IMGroupInfoModel> groups = XmlParser
					.parseList(StringUtil.getTagElement(bs, "groups"),
							IMGroupInfoModel.class);
			IMStorage.saveGroups(groups);
		}

		//同步讨论组
		requestUrl = ApiUrls.buildApiUrl("getrooms",
						 sequenceId);
		Log.i("requestURL", requestUrl);
		bs = HttpUtil.get(requestUrl);
		Log.i("bs", "" + bs);
		// The room request still runs when the group reply had a nonzero errorcode; only a null
		// body stops it.
		if (bs == null)
		{
			String result = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"即时通讯服务器异常!\"}}";
			JsonParser jp = new JsonParser();
			jo = jp.parse(result).getAsJsonObject();
			return jo;
		}
		if (bs.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(bs, "errorcode"))
				&& bs.contains("<rooms>"))
		{
			List<IMRoomInfoModel> rooms = XmlParser
					.parseList(StringUtil.getTagElement(bs, "rooms"),
							IMRoomInfoModel.class);
			IMStorage.saveRooms(rooms);
		}

		// Code "1" is returned even when a reply had a nonzero errorcode or no list element,
		// because those cases only skip saving.
		String result = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"}}";
		JsonParser jp = new JsonParser();
		jo = jp.parse(result).getAsJsonObject();
		return jo;
	}
}
