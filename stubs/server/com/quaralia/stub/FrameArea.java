package com.quaralia.stub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the frame template's login service {ServiceUrl} = .../OAWebService.asmx,
 * SOAP 1.1 UserLogin2 (namespace http://tempuri.org/), params ValidateData and ParasXml
 * (<paras><LoginID>..</LoginID><Password>SecurityUtil.encrypt(password)</Password></paras>).
 * The text of <UserLogin2Result>, as frame.task.LoginTask reads it (fields of task.model.LoginResult):
 *   <DATA><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo>
 *   <UserArea><version>true</version><message></message><userGuid>..</userGuid><displayName>..</displayName></UserArea></DATA>
 *   unknown LoginID or wrong password: version false, message "用户名或密码错误" (the login screen shows it)
 */
public class FrameArea implements Area {
	@Override
	public void register(StubServer s) {
		s.route("/OAWebService.asmx", ex -> {
			String xml = StubServer.body(ex);
			String paras = StubServer.unescape(tag(xml, "ParasXml"));
			JsonObject u = s.data.userByLogin(StubServer.unescape(tag(paras, "LoginID")));
			boolean ok = u != null && Data.str(u, "Password").equals(Data.decrypt(tag(paras, "Password")));
			String result = "<DATA><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo><UserArea>"
					+ "<version>" + ok + "</version><message>" + (ok ? "" : "用户名或密码错误") + "</message>"
					+ (ok ? "<userGuid>" + Data.str(u, "UserGuid") + "</userGuid><displayName>" + Data.str(u, "DisplayName") + "</displayName>" : "")
					+ "</UserArea></DATA>";
			StubServer.send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<UserLogin2Response xmlns=\"http://tempuri.org/\"><UserLogin2Result>" + StubServer.escape(result)
					+ "</UserLogin2Result></UserLogin2Response></soap:Body></soap:Envelope>");
		});
	}

	/** the text of <(ns:)name>, "" when missing */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
