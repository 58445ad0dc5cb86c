package com.quaralia.stub;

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
 */
public class PlatformArea implements Area {
	static final String OK = "<EpointDataBody><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo></EpointDataBody>";

	@Override
	public void register(StubServer s) {
		s.soap("checkLoginInfo", p -> {
			if (s.data.userByLogin(p.getOrDefault("LoginId", "")) == null) {
				return "<EpointDataBody><ReturnInfo><Status>False</Status><Description>用户不存在</Description></ReturnInfo><UserArea></UserArea></EpointDataBody>";
			}
			return "<EpointDataBody><ReturnInfo><Status>True</Status><Description></Description></ReturnInfo><UserArea>"
					+ "<BusinessWebServiceUrl>" + s.oaUrl() + "</BusinessWebServiceUrl><needHandwrite>false</needHandwrite>"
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
	}

	static JsonObject toJson(Map<String, String> params) {
		JsonObject o = new JsonObject();
		params.forEach(o::addProperty);
		return o;
	}
}
