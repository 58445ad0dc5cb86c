package com.quaralia.stub;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the system alerts (mail feedback ...) of the 提醒 tab, {OA}/OAWebService/...
 *   OnlineMessage_GetSysAlertNum_V6          UserArea.SysAlertNum.SystemMessageNum (the user's alerts still to remind)
 *   OnlineMessage_GetSysAlertMessageList_V6  UserArea.SystemMessage.InfoList [{"Info":alert}] (CurrentPageIndex, PageSize)
 *   OnlineMessage_NoRemind_V6                MessageInfoList [{"MessageInfo":{MessageItemGuid}}]: those alerts leave the list
 * data "sysAlerts": UserGuid, InfoGuid, Subject, Content, FeedBackTime (yyyy/MM/dd HH:mm:ss), DisplayName, MailGuid
 */
public class AlertArea implements Area {
	@Override
	public void register(StubServer s) {
		s.data.load("alerts.json");
		s.oa("OnlineMessage_GetSysAlertNum_V6", paras -> {
			JsonObject num = new JsonObject();
			num.addProperty("SystemMessageNum", String.valueOf(alerts(s, paras).size()));
			JsonObject area = new JsonObject();
			area.add("SysAlertNum", num);
			return area;
		});
		s.oa("OnlineMessage_GetSysAlertMessageList_V6", paras -> {
			List<JsonObject> alerts = alerts(s, paras);
			int size = Integer.parseInt(Data.str(paras, "PageSize"));
			int from = Math.min((Integer.parseInt(Data.str(paras, "CurrentPageIndex")) - 1) * size, alerts.size());
			JsonObject message = new JsonObject();
			message.add("InfoList", StubServer.list("Info", alerts.subList(from, Math.min(from + size, alerts.size()))));
			JsonObject area = new JsonObject();
			area.add("SystemMessage", message);
			return area;
		});
		s.oa("OnlineMessage_NoRemind_V6", paras -> {
			for (JsonElement e : paras.getAsJsonArray("MessageInfoList")) {
				String guid = Data.str(e.getAsJsonObject().getAsJsonObject("MessageInfo"), "MessageItemGuid");
				s.data.list("sysAlerts").removeIf(a -> Data.str(a, "InfoGuid").equals(guid));
			}
			return null;
		});
	}

	static List<JsonObject> alerts(StubServer s, JsonObject paras) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : s.data.list("sysAlerts")) {
			if (Data.str(a, "UserGuid").equals(Data.str(paras, "UserGuid"))) {
				rows.add(a);
			}
		}
		return rows;
	}
}
