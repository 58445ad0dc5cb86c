package com.quaralia.stub;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the address book, {OA}/OAWebService/...
 *   Address_GetAllOUList_V6        UserArea.OuList [{"OuInfo":ou}]            (data "ous")
 *   Address_GetAllSecond_V6        UserArea.InfoList [{"Info":post}]          (data "partTimeJobs": a user's second department)
 *   Address_GetAllUserList_V6      UserArea.UserList [{"UserInfo":user}] (paged: CurrentPageIndex, PageSize), UserCount
 *   Frame_MyAddressGroupList_V6    UserArea.GroupList [{"GroupInfo":group}]   (data "addressGroups" of OwnerUserGuid)
 *   Frame_MyAddressBookList_V6     UserArea.UserList [{"UserInfo":member}]    (data "addressGroupMembers" of GroupGuid)
 */
public class AddressArea implements Area {
	@Override
	public void register(StubServer s) {
		s.data.load("address.json");
		s.oa("Address_GetAllOUList_V6", paras -> {
			JsonObject area = new JsonObject();
			area.add("OuList", StubServer.list("OuInfo", s.data.list("ous")));
			return area;
		});
		s.oa("Address_GetAllSecond_V6", paras -> {
			JsonObject area = new JsonObject();
			area.add("InfoList", StubServer.list("Info", s.data.list("partTimeJobs")));
			return area;
		});
		s.oa("Address_GetAllUserList_V6", paras -> {
			List<JsonObject> users = s.data.list("users");
			int size = Integer.parseInt(Data.str(paras, "PageSize"));
			int from = Math.min((Integer.parseInt(Data.str(paras, "CurrentPageIndex")) - 1) * size, users.size());
			List<JsonObject> page = new ArrayList<JsonObject>();
			for (JsonObject u : users.subList(from, Math.min(from + size, users.size()))) {
				JsonObject copy = u.deepCopy();
				copy.remove("Password");
				copy.remove("Photo");
				page.add(copy);
			}
			JsonObject area = new JsonObject();
			area.add("UserList", StubServer.list("UserInfo", page));
			area.addProperty("UserCount", String.valueOf(users.size()));
			return area;
		});
		s.oa("Frame_MyAddressGroupList_V6", paras -> {
			JsonObject area = new JsonObject();
			area.add("GroupList", StubServer.list("GroupInfo", rows(s, "addressGroups", "OwnerUserGuid", Data.str(paras, "OwnerUserGuid"))));
			return area;
		});
		s.oa("Frame_MyAddressBookList_V6", paras -> {
			JsonObject area = new JsonObject();
			area.add("UserList", StubServer.list("UserInfo", rows(s, "addressGroupMembers", "GroupGuid", Data.str(paras, "GroupGuid"))));
			return area;
		});
	}

	static List<JsonObject> rows(StubServer s, String list, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : s.data.list(list)) {
			if (Data.str(o, field).equalsIgnoreCase(value)) {
				rows.add(o);
			}
		}
		return rows;
	}
}
