package com.quaralia.stub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the platform SOAP service {platform}/services/MobileOaManageNew
 * (namespace http://server.service.axis2). The text of <ns:return>:
 *   checkLoginInfo(IMEI, LoginId, MobileVersion, InterfaceFlag, appguid, userType, VersionName)
 *       <EpointDataBody><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo>
 *       <UserArea><BusinessWebServiceUrl>{oaUrl}</BusinessWebServiceUrl><needHandwrite>false</needHandwrite>
 *       <mqttServer>{mqttUri}</mqttServer></UserArea></EpointDataBody>; unknown LoginId: Status False + Description
 *   testConnection()                                  "Success"
 *   feedBack(userId, content, appGuid, versionFlag)   Status True; kept in data.list("feedbacks")
 *   uploadErrorLog(userguid, displayName, devicemodel, manufacturer, systemname, systemversion,
 *                  appname, appversion, errorlog, deviceid, appguid)   Status True; kept in data.list("errorLogs")
 * The mobileconfig files the client reads as text (module list, common apps, update XML) are sent with
 * ${server} replaced by this server's address. The update XML names the last row of data.list("clientUpdates")
 * (version, updateinfo) when a newer client has been published there.
 */
public class PlatformArea implements Area {
	static final String OK = "<EpointDataBody><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo></EpointDataBody>";

	@Override
	public void register(StubServer s) {
		s.soap("checkLoginInfo", p -> {
			com.google.gson.JsonObject u = s.data.userByLogin(p.getOrDefault("LoginId", ""));
			if (u == null) {
				return "<EpointDataBody><ReturnInfo><Status>False</Status><Description>用户不存在</Description></ReturnInfo><UserArea></UserArea></EpointDataBody>";
			}
			return "<EpointDataBody><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo><UserArea>"
					+ "<BusinessWebServiceUrl>" + s.oaUrl() + "</BusinessWebServiceUrl><needHandwrite>"
					+ ("true".equals(Data.str(u, "NeedHandwrite")) ? "true" : "false") + "</needHandwrite>"
					+ "<mqttServer>" + s.getMqttUri() + "</mqttServer></UserArea></EpointDataBody>";
		});
		s.soap("testConnection", p -> "Success");
		s.soap("feedBack", p -> {
			s.data.list("feedbacks").add(toJson(p));
			return OK;
		});
		s.soap("uploadErrorLog", p -> {
			s.data.list("errorLogs").add(toJson(p));
			return OK;
		});
		for (String file : new String[] {"/androidphone.xml", "/common_apps_android.xml", "/update_androidphone.xml"}) {
			s.route(file, ex -> {
				String path = ex.getRequestURI().getPath();
				InputStream in = StubServer.class.getResourceAsStream("mobileconfig/" + path.substring(path.indexOf("/mobileconfig/") + 14));
				if (in == null) {
					StubServer.send(ex, 404, "text/plain", "not found");
					return;
				}
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${server}", s.url());
				List<JsonObject> updates = s.data.list("clientUpdates");
				if (file.equals("/update_androidphone.xml") && !updates.isEmpty()) {
					JsonObject update = updates.get(updates.size() - 1);
					text = text.replaceFirst("<version>.*</version>", "<version>" + Data.str(update, "version") + "</version>")
							.replaceFirst("<updateinfo>.*</updateinfo>", "<updateinfo>" + Data.str(update, "updateinfo") + "</updateinfo>");
				}
				StubServer.send(ex, 200, "text/xml; charset=utf-8", text);
			});
		}
	}

	static JsonObject toJson(Map<String, String> params) {
		JsonObject o = new JsonObject();
		params.forEach(o::addProperty);
		return o;
	}
}
