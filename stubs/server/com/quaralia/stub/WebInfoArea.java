package com.quaralia.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: news (信息), {OA}/OAWebService/WebInfo_*_V6.
 * Rows: data.list("webInfoCategories") CategoryGuid, CategoryName, ParentCategoryGuid ("" at the top), IsTongzhiGongGao;
 * data.list("webInfos") InfoGuid, CategoryGuid, txtTitle, Content, PostUserName, PostDate, InfoProperty, ClientGuid
 * (its attachments, seeded from AttachFile "name|text"), ReadUsers; data.list("webInfoFeedBacks") FeedBackGuid, InfoGuid,
 * UserGuid, FeedBackContent, BackTime.
 *   WebInfo_GetCateGoryTree_V6 -> CateGoryList [{CateGoryInfo}] (the whole tree)
 *   WebInfo_GetView_V6 (CategoryGuid, KeyWord, CurrentPageIndex, PageSize) -> InfoList [{Info}], newest first
 *   WebInfo_GetDetail_V6 (InfoGuid) -> SigleInfoRecord {title, content, infoProperty, postUserName, infoDate, LinkUrl,
 *       ContentFiles, AttachFiles [{SingleFile}]}; read by the user from then on
 *   WebInfo_GetFeedBackView_V6 (InfoGuid) -> FeedBackList [{FeedBack}]; WebInfo_AddFeedBack_V6 (InfoGuid, FeedBackContent)
 */
public class WebInfoArea implements Area {
	@Override
	public void register(StubServer s) {
		Data data = s.data;
		data.load("webinfo.json");
		for (JsonObject info : data.list("webInfos")) {
			String[] file = Data.str(info, "AttachFile").split("\\|", 2);
			if (file.length == 2) {
				info.addProperty("ClientGuid", UUID.randomUUID().toString());
				AttachArea.add(data, Data.str(info, "ClientGuid"), file[0], file[1].getBytes(StandardCharsets.UTF_8), null);
			}
		}
		s.oa("WebInfo_GetCateGoryTree_V6", p -> {
			JsonObject area = new JsonObject();
			area.add("CateGoryList", StubServer.list("CateGoryInfo", data.list("webInfoCategories")));
			return area;
		});
		s.oa("WebInfo_GetView_V6", p -> {
			String me = Data.str(data.currentUser(p), "UserGuid");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject info : data.list("webInfos")) {
				if (Data.str(info, "CategoryGuid").equals(Data.str(p, "CategoryGuid"))
						&& (Data.str(info, "txtTitle") + Data.str(info, "Content")).contains(Data.str(p, "KeyWord").trim())) {
					JsonObject o = new JsonObject();
					for (String f : new String[] {"InfoGuid", "txtTitle", "Content", "PostUserName", "PostDate", "InfoProperty"}) {
						o.addProperty(f, Data.str(info, f));
					}
					o.addProperty("IsRead", Data.str(info, "ReadUsers").contains(me) ? "1" : "0");
					o.addProperty("HasAttach", AttachArea.of(data, Data.str(info, "ClientGuid")).isEmpty() ? "0" : "1");
					o.addProperty("FeedBackCount", String.valueOf(feedBacks(data, Data.str(info, "InfoGuid")).size()));
					found.add(o);
				}
			}
			found.sort((a, b) -> Data.str(b, "PostDate").compareTo(Data.str(a, "PostDate")));
			int size = Integer.parseInt(Data.str(p, "PageSize"));
			int from = (Integer.parseInt(Data.str(p, "CurrentPageIndex")) - 1) * size;
			JsonObject area = new JsonObject();
			area.add("InfoList", StubServer.list("Info", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
			return area;
		});
		s.oa("WebInfo_GetDetail_V6", p -> {
			String me = Data.str(data.currentUser(p), "UserGuid");
			JsonObject info = info(data, p);
			if (!Data.str(info, "ReadUsers").contains(me)) {
				info.addProperty("ReadUsers", Data.str(info, "ReadUsers") + me + ";");
			}
			JsonObject r = new JsonObject();
			r.addProperty("title", Data.str(info, "txtTitle"));
			r.addProperty("content", Data.str(info, "Content"));
			r.addProperty("infoProperty", Data.str(info, "InfoProperty"));
			r.addProperty("postUserName", Data.str(info, "PostUserName"));
			r.addProperty("infoDate", Data.str(info, "PostDate"));
			r.addProperty("LinkUrl", Data.str(info, "LinkUrl"));
			r.addProperty("ContentFiles", "");
			List<JsonObject> files = new ArrayList<JsonObject>();
			for (JsonObject a : AttachArea.of(data, Data.str(info, "ClientGuid"))) {
				JsonObject f = new JsonObject();
				f.addProperty("AttFileName", Data.str(a, "AttachName"));
				f.addProperty("DownLoadUrl", Data.str(a, "DownLoadUrl"));
				f.addProperty("AttachLength", Data.str(a, "AttachLength"));
				f.addProperty("AttachGuid", Data.str(a, "AttachGuid"));
				f.addProperty("isBigFile", "0");
				files.add(f);
			}
			if (files.isEmpty()) {
				r.addProperty("AttachFiles", "");
			} else {
				r.add("AttachFiles", StubServer.list("SingleFile", files));
			}
			JsonObject area = new JsonObject();
			area.add("SigleInfoRecord", r);
			return area;
		});
		s.oa("WebInfo_GetFeedBackView_V6", p -> {
			JsonObject area = new JsonObject();
			area.add("FeedBackList", StubServer.list("FeedBack", feedBacks(data, Data.str(info(data, p), "InfoGuid"))));
			return area;
		});
		s.oa("WebInfo_AddFeedBack_V6", p -> {
			JsonObject user = data.currentUser(p);
			JsonObject info = info(data, p);
			if (Data.str(p, "FeedBackContent").trim().isEmpty()) {
				throw new StubServer.Fail("反馈内容不能为空");
			}
			JsonObject back = new JsonObject();
			back.addProperty("FeedBackGuid", UUID.randomUUID().toString());
			back.addProperty("InfoGuid", Data.str(info, "InfoGuid"));
			back.addProperty("UserGuid", Data.str(user, "UserGuid"));
			back.addProperty("DispName", Data.str(user, "DisplayName"));
			back.addProperty("FeedBackContent", Data.str(p, "FeedBackContent"));
			back.addProperty("BackTime", MailArea.now());
			data.list("webInfoFeedBacks").add(back);
			return null;
		});
	}

	static JsonObject info(Data data, JsonObject p) {
		JsonObject info = data.find("webInfos", "InfoGuid", Data.str(p, "InfoGuid"));
		if (info == null) {
			throw new StubServer.Fail("信息不存在");
		}
		return info;
	}

	static List<JsonObject> feedBacks(Data data, String infoGuid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject b : data.list("webInfoFeedBacks")) {
			if (Data.str(b, "InfoGuid").equals(infoGuid)) {
				found.add(b);
			}
		}
		return found;
	}
}
