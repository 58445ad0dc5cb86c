/*
 * Downloads the member list of one group or discussion room and stores it through IMStorage,
 * returning a Boolean. The caller sets groupId and groupType. A type of "1" means a group and any
 * other value means a room, and that choice picks the endpoint, the query parameter and the XML
 * element to parse.
 */
package com.quaralia.mobileim.task;

import android.util.Log;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.parser.XmlParser;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileim.database2.ApiUrls;
import com.quaralia.mobileim.database2.IMStorage;
import com.quaralia.mobileim.model.IMGroupMemberModel;

import java.util.List;

public class SyncGroupMembersTask extends DownloadCallbacks {
	public SyncGroupMembersTask(int newFlag,
			DownloadCallbacks.DownloadListener listener) {
		super(newFlag, listener);
	}
	public String groupId;
	public String groupType;
	@Override
	public Object execute() {
		String method = "getgroupmembers";
		String paramName = "groupid";
		if (!"1".equals(groupType))
		{
			method = "getroommembers";
			paramName = "roomid";
		}
		String requestUrl = ApiUrls.buildApiUrl(method,
				paramName, groupId);
		Log.i("requestURL", requestUrl);
		String bs = HttpUtil.get(requestUrl);
		boolean bResult = false;
		Log.i("bs", "" + bs);
		if (bs != null && bs.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(bs, "errorcode")))
		{
			// True only when errorcode is 0 and the reply contains this element name, for example
			// "roommembers" for type "2". Otherwise nothing is saved.
			String nameNode = "1".equals(groupType) ? "groupmembers" : "roommembers";
			if (bs.contains(nameNode))
			{
				List<IMGroupMemberModel> members = XmlParser.parseList(StringUtil
						.getTagElement(bs, nameNode),
						IMGroupMemberModel.class);
				IMStorage.saveGroupMembers(
						members, groupId, groupType);
				bResult = true;
			}
		}

		return bResult;
	}
}
