package com.quaralia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: OA mail, {OA}/OAWebService/Mail_*_V6 (paras UserGuid, MailGuid ...).
 * Rows: data.list("mails") MailGuid, Subject, MailContent, FromUserGuid, SendTime, ToUserGuidList,
 * ChaoSongUserGuidList, SecretUserGuidList, OutboxGuid (the ClientGuid of its attachments);
 * data.list("mailBoxes") one per user and box: MailGuid, UserGuid, boxType (100000 inbox, 100001 sent),
 * haveread, SignDate, NeedTaskMonitor ("1" a task, "2" an ended task), Deleted ("1": gone from the user's boxes, still signed or not);
 * data.list("mailFeedbacks") BackGUID, MailGuid, UserGuid, BackTime, Content.
 *   Mail_Send_V6            the mail, an inbox row for every receiver (and a push to each), a sent row for the sender
 *   Mail_GetList_V6         boxType, KeyWord (subject, content or sender), CurrentPageIndex, PageSize -> MailList [{MailInfo}]
 *   Mail_GetUnreadList_V6   the unread inbox; Mail_TaskGetList_V6 the mails made tasks
 *   Mail_GetDetail_V6       MailInfo with ATTACHList [{SingleFile}]; reading signs the receiver's copy
 *   Mail_SignMail_V6, Mail_Delete_V6 (MailGuidList), Mail_ConvertTask_V6, Mail_TaskEnd_V6,
 *   Mail_AddReceiver_V6 (userList), Mail_GetFeedBackList_V6, Mail_AddFeedBack_V6 (FeedBackContent; NotcieOtherUser "1":
 *   an alert, AlertArea's sysAlerts row and a push, for each of the mail's other people),
 *   Mail_SignLst_V6 (the receivers and when they signed), Mail_ShouHui_V6 (ReceiveUserGuidList: taken back)
 */
public class MailArea implements Area {
	static final String INBOX = "100000";
	static final String SENT = "100001";

	@Override
	public void register(StubServer s) {
		Data data = s.data;
		data.load("mail.json");
		s.oa("Mail_Send_V6", p -> {
			JsonObject user = data.currentUser(p);
			if (guids(Data.str(p, "ToUserGuidList")).isEmpty() || Data.str(p, "Subject").trim().isEmpty()) {
				throw new StubServer.Fail("收件人和主题不能为空");
			}
			JsonObject mail = new JsonObject();
			String mailGuid = UUID.randomUUID().toString();
			mail.addProperty("MailGuid", mailGuid);
			for (String f : new String[] {"Subject", "MailContent", "ToUserGuidList", "ChaoSongUserGuidList", "SecretUserGuidList", "OutboxGuid"}) {
				mail.addProperty(f, Data.str(p, f));
			}
			mail.addProperty("FromUserGuid", Data.str(user, "UserGuid"));
			mail.addProperty("SendTime", now());
			data.list("mails").add(mail);
			box(data, mailGuid, Data.str(user, "UserGuid"), SENT);
			for (String f : new String[] {"ToUserGuidList", "ChaoSongUserGuidList", "SecretUserGuidList"}) {
				for (String g : guids(Data.str(p, f))) {
					box(data, mailGuid, g, INBOX);
					ImArea.push(g, "2", Data.str(p, "Subject"), mailGuid);
				}
			}
			return null;
		});
		s.oa("Mail_GetList_V6", p -> mailList(data, p, Data.str(p, "boxType"), ""));
		s.oa("Mail_GetUnreadList_V6", p -> mailList(data, p, INBOX, "unread"));
		s.oa("Mail_TaskGetList_V6", p -> mailList(data, p, "", "task"));
		s.oa("Mail_GetDetail_V6", p -> {
			JsonObject user = data.currentUser(p);
			JsonObject mail = mail(data, p);
			JsonObject own = own(data, mail, user, INBOX);
			if (own != null) {
				sign(own);
			}
			if (own == null) {
				own = own(data, mail, user, SENT);
			}
			JsonObject info = info(data, mail, own);
			for (String f : new String[] {"FromUserGuid", "ToUserGuidList", "ChaoSongUserGuidList", "SecretUserGuidList"}) {
				info.addProperty(f, Data.str(mail, f));
			}
			info.addProperty("NeedTaskMonitor", own == null ? "" : Data.str(own, "NeedTaskMonitor"));
			List<JsonObject> files = new ArrayList<JsonObject>();
			for (JsonObject a : AttachArea.of(data, Data.str(mail, "OutboxGuid"))) {
				JsonObject f = new JsonObject();
				f.addProperty("AttachGuid", Data.str(a, "AttachGuid"));
				f.addProperty("ATTACHFILENAME", Data.str(a, "AttachName"));
				f.addProperty("AttachLength", Data.str(a, "AttachLength"));
				f.addProperty("DownLoadUrl", Data.str(a, "DownLoadUrl"));
				f.addProperty("isBigFile", "0");
				files.add(f);
			}
			if (!files.isEmpty()) {
				info.add("ATTACHList", StubServer.list("SingleFile", files));
			}
			JsonObject area = new JsonObject();
			area.add("MailInfo", info);
			return area;
		});
		s.oa("Mail_SignMail_V6", p -> {
			for (JsonObject row : rows(data, p, INBOX)) {
				sign(row);
			}
			return null;
		});
		s.oa("Mail_Delete_V6", p -> {
			List<JsonObject> rows = rows(data, p, "");
			if (rows.isEmpty()) {
				throw new StubServer.Fail("邮件不存在");
			}
			for (JsonObject row : rows) {
				row.addProperty("Deleted", "1");
			}
			return null;
		});
		s.oa("Mail_ConvertTask_V6", p -> task(data, p, "1"));
		s.oa("Mail_TaskEnd_V6", p -> task(data, p, "2"));
		s.oa("Mail_AddReceiver_V6", p -> {
			JsonObject mail = mail(data, p);
			String to = Data.str(mail, "ToUserGuidList");
			for (String g : guids(Data.str(p, "userList"))) {
				if (!guids(to).contains(g) && data.user(g) != null) {
					to += g + ";";
					box(data, Data.str(mail, "MailGuid"), g, INBOX);
				}
			}
			mail.addProperty("ToUserGuidList", to);
			return null;
		});
		s.oa("Mail_AddFeedBack_V6", p -> {
			JsonObject user = data.currentUser(p);
			JsonObject mail = mail(data, p);
			JsonObject back = new JsonObject();
			back.addProperty("BackGUID", UUID.randomUUID().toString());
			back.addProperty("MailGuid", Data.str(p, "MailGuid"));
			back.addProperty("UserGuid", Data.str(user, "UserGuid"));
			back.addProperty("BackTime", now());
			back.addProperty("Content", Data.str(p, "FeedBackContent"));
			data.list("mailFeedbacks").add(back);
			Set<String> people = new LinkedHashSet<String>(guids(Data.str(mail, "FromUserGuid")));
			for (JsonObject row : receivers(data, Data.str(mail, "MailGuid"))) {
				people.add(Data.str(row, "UserGuid"));
			}
			people.remove(Data.str(user, "UserGuid"));
			if (!Data.str(p, "NotcieOtherUser").equals("1")) { // 通知相关人员 off: recorded only
				people.clear();
			}
			for (String g : people) {
				JsonObject alert = new JsonObject();
				alert.addProperty("UserGuid", g);
				alert.addProperty("InfoGuid", UUID.randomUUID().toString());
				alert.addProperty("Subject", Data.str(mail, "Subject"));
				alert.addProperty("Content", Data.str(back, "Content"));
				alert.addProperty("FeedBackTime", Data.str(back, "BackTime").replace('-', '/'));
				alert.addProperty("DisplayName", Data.str(user, "DisplayName"));
				alert.addProperty("MailGuid", Data.str(mail, "MailGuid"));
				data.list("sysAlerts").add(alert);
				ImArea.push(g, "3", Data.str(p, "FeedBackContent"), Data.str(p, "MailGuid"));
			}
			return null;
		});
		s.oa("Mail_GetFeedBackList_V6", p -> {
			List<JsonObject> backs = new ArrayList<JsonObject>();
			for (JsonObject b : data.list("mailFeedbacks")) {
				if (Data.str(b, "MailGuid").equals(Data.str(p, "MailGuid"))) {
					JsonObject o = b.deepCopy();
					o.addProperty("DISPNAME", names(data, Data.str(b, "UserGuid")));
					backs.add(o);
				}
			}
			JsonObject area = new JsonObject();
			area.add("FeedBackList", StubServer.list("FeedBackInfo", backs));
			return area;
		});
		s.oa("Mail_SignLst_V6", p -> {
			List<JsonObject> signs = new ArrayList<JsonObject>();
			for (JsonObject row : receivers(data, Data.str(mail(data, p), "MailGuid"))) {
				JsonObject u = data.user(Data.str(row, "UserGuid"));
				JsonObject ou = u == null ? null : data.ou(Data.str(u, "OUGuid"));
				JsonObject o = new JsonObject();
				o.addProperty("SignUserGuid", Data.str(row, "UserGuid"));
				o.addProperty("SignUserDispName", u == null ? "" : Data.str(u, "DisplayName"));
				o.addProperty("TelephoneOffice", u == null ? "" : Data.str(u, "TelephoneOffice"));
				o.addProperty("DeptName", ou == null ? "" : Data.str(ou, "OUName"));
				o.addProperty("SignDate", Data.str(row, "SignDate"));
				signs.add(o);
			}
			JsonObject area = new JsonObject();
			area.add("SignList", StubServer.list("SignInfo", signs));
			return area;
		});
		s.oa("Mail_ShouHui_V6", p -> {
			List<String> back = guids(Data.str(p, "ReceiveUserGuidList"));
			data.list("mailBoxes").removeIf(row -> Data.str(row, "MailGuid").equals(Data.str(p, "MailGuid"))
					&& INBOX.equals(Data.str(row, "boxType")) && back.contains(Data.str(row, "UserGuid")));
			return null;
		});
	}

	static JsonObject box(Data data, String mailGuid, String userGuid, String boxType) {
		JsonObject row = new JsonObject();
		row.addProperty("MailGuid", mailGuid);
		row.addProperty("UserGuid", userGuid);
		row.addProperty("boxType", boxType);
		row.addProperty("haveread", SENT.equals(boxType) ? "1" : "0");
		row.addProperty("SignDate", "");
		row.addProperty("NeedTaskMonitor", "");
		data.list("mailBoxes").add(row);
		return row;
	}

	static void sign(JsonObject row) {
		if (!"1".equals(Data.str(row, "haveread"))) {
			row.addProperty("haveread", "1");
			row.addProperty("SignDate", now());
		}
	}

	/** a box of the current user as the list shows it, newest first; filter "unread" or "task" */
	static JsonObject mailList(Data data, JsonObject p, String boxType, String filter) {
		String userGuid = Data.str(data.currentUser(p), "UserGuid");
		String keyWord = Data.str(p, "KeyWord").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : data.list("mailBoxes")) {
			JsonObject mail = data.find("mails", "MailGuid", Data.str(row, "MailGuid"));
			if (mail == null || !Data.str(row, "UserGuid").equals(userGuid) || "1".equals(Data.str(row, "Deleted"))
					|| !boxType.isEmpty() && !boxType.equals(Data.str(row, "boxType"))
					|| "unread".equals(filter) && "1".equals(Data.str(row, "haveread"))
					|| "task".equals(filter) && !"1".equals(Data.str(row, "NeedTaskMonitor"))) {
				continue;
			}
			JsonObject info = info(data, mail, row);
			if (keyWord.isEmpty() || (Data.str(info, "Subject") + Data.str(info, "MailContent") + Data.str(info, "FROMDISPNAME")).contains(keyWord)) {
				found.add(info);
			}
		}
		found.sort((a, b) -> Data.str(b, "SENDTIME").compareTo(Data.str(a, "SENDTIME")));
		int size = Math.max(1, Integer.parseInt(Data.str(p, "PageSize").isEmpty() ? "20" : Data.str(p, "PageSize")));
		int from = (Integer.parseInt(Data.str(p, "CurrentPageIndex").isEmpty() ? "1" : Data.str(p, "CurrentPageIndex")) - 1) * size;
		JsonObject area = new JsonObject();
		area.add("MailList", StubServer.list("MailInfo", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
		return area;
	}

	static JsonObject info(Data data, JsonObject mail, JsonObject row) {
		JsonObject info = new JsonObject();
		info.addProperty("MAILGUID", Data.str(mail, "MailGuid"));
		info.addProperty("Subject", Data.str(mail, "Subject"));
		info.addProperty("SENDTIME", Data.str(mail, "SendTime"));
		info.addProperty("FROMDISPNAME", names(data, Data.str(mail, "FromUserGuid")));
		info.addProperty("MailContent", Data.str(mail, "MailContent"));
		info.addProperty("HasAttach", AttachArea.of(data, Data.str(mail, "OutboxGuid")).isEmpty() ? "0" : "1");
		info.addProperty("ToUserDispNameList", names(data, Data.str(mail, "ToUserGuidList")));
		info.addProperty("ChaoSongUserDispNameList", names(data, Data.str(mail, "ChaoSongUserGuidList")));
		info.addProperty("SecretUserDispNameList", names(data, Data.str(mail, "SecretUserGuidList")));
		info.addProperty("haveread", row == null ? "1" : Data.str(row, "haveread"));
		boolean allSign = true;
		for (JsonObject r : receivers(data, Data.str(mail, "MailGuid"))) {
			allSign &= "1".equals(Data.str(r, "haveread"));
		}
		info.addProperty("IsAllSign", allSign ? "1" : "0");
		return info;
	}

	static List<JsonObject> receivers(Data data, String mailGuid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : data.list("mailBoxes")) {
			if (Data.str(row, "MailGuid").equals(mailGuid) && INBOX.equals(Data.str(row, "boxType"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JsonObject mail(Data data, JsonObject p) {
		JsonObject mail = data.find("mails", "MailGuid", Data.str(p, "MailGuid"));
		if (mail == null) {
			throw new StubServer.Fail("邮件不存在");
		}
		return mail;
	}

	/** the current user's copy of the mail in that box, or null */
	static JsonObject own(Data data, JsonObject mail, JsonObject user, String boxType) {
		for (JsonObject row : data.list("mailBoxes")) {
			if (Data.str(row, "MailGuid").equals(Data.str(mail, "MailGuid")) && Data.str(row, "UserGuid").equals(Data.str(user, "UserGuid"))
					&& boxType.equals(Data.str(row, "boxType"))) {
				return row;
			}
		}
		return null;
	}

	/** the current user's copies of the mails of MailGuidList (or MailGuid), in that box or any ("") */
	static List<JsonObject> rows(Data data, JsonObject p, String boxType) {
		String userGuid = Data.str(data.currentUser(p), "UserGuid");
		List<String> mails = guids(Data.str(p, "MailGuidList") + ";" + Data.str(p, "MailGuid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : data.list("mailBoxes")) {
			if (mails.contains(Data.str(row, "MailGuid")) && Data.str(row, "UserGuid").equals(userGuid) && !"1".equals(Data.str(row, "Deleted"))
					&& (boxType.isEmpty() || boxType.equals(Data.str(row, "boxType")))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JsonObject task(Data data, JsonObject p, String flag) {
		List<JsonObject> rows = rows(data, p, "");
		if (rows.isEmpty()) {
			throw new StubServer.Fail("邮件不存在");
		}
		for (JsonObject row : rows) {
			row.addProperty("NeedTaskMonitor", flag);
		}
		return null;
	}

	static List<String> guids(String list) {
		List<String> guids = new ArrayList<String>();
		for (String g : list.split("[;,]")) {
			if (!g.trim().isEmpty()) {
				guids.add(g.trim());
			}
		}
		return guids;
	}

	/** the display names of a guid list, "张三;李四;" */
	static String names(Data data, String guidList) {
		StringBuilder sb = new StringBuilder();
		for (String g : guids(guidList)) {
			JsonObject u = data.user(g);
			sb.append(u == null ? g : Data.str(u, "DisplayName")).append(';');
		}
		return guidList.contains(";") ? sb.toString() : sb.toString().replace(";", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
