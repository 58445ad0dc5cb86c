/*
 * Asks the IM server for one user's login status over HTTP GET and returns the status as a string.
 * The caller sets userId before execute.
 */
package com.quaralia.mobileim.task;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util.StringUtil;
import com.quaralia.mobileim.database2.ApiUrls;

public class LoginStatusTask extends DownloadCallbacks {
	public LoginStatusTask(int newFlag,
			DownloadCallbacks.DownloadListener listener) {
		super(newFlag, listener);
	}
	public String userId;
	@Override
	public Object execute() {

		String requestUrl = ApiUrls
				.buildApiUrl("getuserloginstatus", userId);
		// Stays "0" if the request returns null, if errorcode is not 0, or if the reply has no
		// loginstatus tag.
		String loginState = "0";
		String bs = HttpUtil.get(requestUrl);
		if (bs != null && bs.contains("errorcode")
				&& "0".equals(StringUtil.getTagContent(bs, "errorcode")))
		{
			if (bs.contains("loginstatus"))
			{
				loginState = StringUtil.getTagContent(bs, "loginstatus");
			}
		}
		return loginState;
	}
}
