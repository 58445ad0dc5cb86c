package com.quaralia.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the schedule, {OA}/OAWebService/Schedule_*_V6.
 * Rows: data.list("schedules") ActivityID, UserGuid, Subject, Location, Importance, ActivityDescription,
 * FromDateTime, ToDateTime ("yyyy-MM-dd HH:mm"), SendTime, TXMobile, IFNotice, IsRecurrence.
 *   Schedule_GetList_V6   FromDateTime, ToDateTime (yyyy-MM-dd), KeyWord -> ScheduleList [{ScheduleInfo}], the user's items that touch those days
 *   Schedule_Add_V6       Subject, Location, Importance, ActivityDescription, FromDateTime, ToDateTime, ReceivePhone, SendTime, IFNotice
 *   Schedule_Update_V6    the same with ActivityID; Schedule_Delete_V6 ActivityID
 */
public class ScheduleArea implements Area {
	@Override
	public void register(StubServer s) {
		Data data = s.data;
		data.load("schedule.json");
		s.oa("Schedule_GetList_V6", p -> {
			String userGuid = Data.str(data.currentUser(p), "UserGuid");
			String from = Data.str(p, "FromDateTime");
			String to = Data.str(p, "ToDateTime") + " 99";
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject row : data.list("schedules")) {
				if (Data.str(row, "UserGuid").equals(userGuid) && Data.str(row, "FromDateTime").compareTo(to) <= 0
						&& Data.str(row, "ToDateTime").compareTo(from) >= 0
						&& (Data.str(row, "Subject") + Data.str(row, "Location")).contains(Data.str(p, "KeyWord"))) {
					found.add(row);
				}
			}
			found.sort((a, b) -> Data.str(a, "FromDateTime").compareTo(Data.str(b, "FromDateTime")));
			JsonObject area = new JsonObject();
			area.add("ScheduleList", StubServer.list("ScheduleInfo", found));
			return area;
		});
		s.oa("Schedule_Add_V6", p -> {
			JsonObject row = new JsonObject();
			row.addProperty("ActivityID", UUID.randomUUID().toString());
			row.addProperty("UserGuid", Data.str(data.currentUser(p), "UserGuid"));
			row.addProperty("IsRecurrence", "0");
			data.list("schedules").add(fill(row, p));
			return null;
		});
		s.oa("Schedule_Update_V6", p -> {
			fill(schedule(data, p), p);
			return null;
		});
		s.oa("Schedule_Delete_V6", p -> {
			data.list("schedules").remove(schedule(data, p));
			return null;
		});
	}

	static JsonObject fill(JsonObject row, JsonObject p) {
		if (Data.str(p, "Subject").trim().isEmpty()) {
			throw new StubServer.Fail("主题不能为空");
		}
		for (String f : new String[] {"Subject", "Location", "Importance", "ActivityDescription", "FromDateTime", "ToDateTime", "SendTime", "IFNotice"}) {
			row.addProperty(f, Data.str(p, f));
		}
		row.addProperty("TXMobile", Data.str(p, "ReceivePhone"));
		return row;
	}

	static JsonObject schedule(Data data, JsonObject p) {
		JsonObject row = data.find("schedules", "ActivityID", Data.str(p, "ActivityID"));
		if (row == null || !Data.str(row, "UserGuid").equals(Data.str(data.currentUser(p), "UserGuid"))) {
			throw new StubServer.Fail("日程不存在");
		}
		return row;
	}
}
