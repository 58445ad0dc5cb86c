package com.quaralia.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the to-do workflows (待办/已办), opinions and personal address groups.
 * Seed: todo.json. A flow (todoFlows, by ProcessVersionInstanceGuid) passes through todoActivities (Next);
 * each person's step is a row of todoItems (Done "0" = 待办, "1" = 已办). Attachments of a flow are the
 * AttachArea rows whose ClientGuid is its ProcessVersionInstanceGuid (type ZWWord = the body, "webflowattach").
 *   Handle_GetUnHandleList_V6 / Handle_GetHandleList_YiBan_V6 (UserGuid, KeyWord, HandleType, CurrentPageIndex, PageSize)
 *       UserArea.HandleList [{Handle:{MessageItemGuid, FromDispName, Title, ArchiveNo, ClientIdentifier, FileType, CanHanle, GenerateDate}}]
 *   Handle_GetWaitHandleDetail_V6 / Handle_GetWaitHandleDetail_Done_V6 (UserGuid, MessageItemGuid)  UserArea.Workflowinfo
 *   Handle_DealWaitHandle_V6 (MessageItemGuid, Opinion, OperationGuid, TargetActivityList [{TargetActivityInfo:{ActivityGuid, HandlePerson "g1;g2;"}}])
 *       the item becomes 已办, each HandlePerson gets a 待办 at the target activity
 *   Opinion_GetComm_V6 / Opinion_GetUserOpinion_V6 (UserGuid)   UserArea.OpinionList [{OpinionInfo:{OpinionText}}]
 *   Workflow_DeleteAttach_V6 (MessageItemGuid, MaterialInstanceGuid)
 *   GET .../todoform/<ProcessVersionInstanceGuid>   the form page (FormShowUrl)
 *   POST .../KeyAuth/manage/getLicAndriod.jsp       the DianJu licence service: always refuses (closes the connection unanswered)
 */
public class TodoArea implements Area {
	static final String PDF = "%PDF-1.4\n1 0 obj<</Type /Catalog /Pages 2 0 R>>endobj\n"
			+ "2 0 obj<</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>>endobj\n"
			+ "3 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>>endobj\n"
			+ "4 0 obj<</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

	StubServer s;

	@Override
	public void register(StubServer s) {
		this.s = s;
		s.data.load("todo.json");
		for (JsonObject flow : s.data.list("todoFlows")) {
			String pvi = Data.str(flow, "ProcessVersionInstanceGuid");
			for (JsonElement name : flow.getAsJsonArray("Attachments")) {
				AttachArea.add(s.data, pvi, name.getAsString(), ("附件：" + name.getAsString()).getBytes(StandardCharsets.UTF_8), null);
			}
			if (!Data.str(flow, "Body").isEmpty()) {
				AttachArea.add(s.data, pvi, Data.str(flow, "Body"), ("正文：" + Data.str(flow, "Title")).getBytes(StandardCharsets.UTF_8), Map.of("type", "ZWWord"));
			}
			String pdf = Data.str(flow, "Form").equals("pdf")
					? Data.str(AttachArea.add(s.data, pvi + "-pdf", "GW.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1), null), "DownLoadUrl") : "";
			flow.addProperty("PDFDownloadUrl", pdf);
		}
		s.oa("Handle_GetUnHandleList_V6", p -> handleList(p, "0"));
		s.oa("Handle_GetHandleList_YiBan_V6", p -> handleList(p, "1"));
		s.oa("Handle_GetWaitHandleDetail_V6", p -> detail(p, true));
		s.oa("Handle_GetWaitHandleDetail_Done_V6", p -> detail(p, false));
		s.oa("Handle_DealWaitHandle_V6", this::deal);
		s.oa("Opinion_GetComm_V6", p -> opinions(""));
		s.oa("Opinion_GetUserOpinion_V6", p -> opinions(Data.str(s.data.currentUser(p), "UserGuid")));
		s.oa("Workflow_DeleteAttach_V6", p -> {
			JsonObject item = item(p);
			if (!s.data.list("attachments").removeIf(a -> Data.str(a, "AttachGuid").equals(Data.str(p, "MaterialInstanceGuid"))
					&& Data.str(a, "ClientGuid").equals(Data.str(item, "ProcessVersionInstanceGuid")))) {
				throw new StubServer.Fail("附件不存在");
			}
			return null;
		});
		s.route("/todoform/", ex -> {
			String path = ex.getRequestURI().getPath();
			JsonObject flow = s.data.find("todoFlows", "ProcessVersionInstanceGuid", path.substring(path.lastIndexOf('/') + 1));
			StubServer.send(ex, flow == null ? 404 : 200, "text/html; charset=utf-8", flow == null ? "not found"
					: "<html><body><h3>" + Data.str(flow, "Title") + "</h3><p>文号：" + Data.str(flow, "ArchiveNo") + "</p></body></html>");
		});
		s.route("/KeyAuth/manage/getLicAndriod.jsp", ex -> ex.close());
	}

	JsonObject handleList(JsonObject p, String done) {
		String userGuid = Data.str(s.data.currentUser(p), "UserGuid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject item : s.data.list("todoItems")) {
			JsonObject flow = flow(item);
			if (Data.str(item, "UserGuid").equals(userGuid) && Data.str(item, "Done").equals(done)
					&& Data.str(flow, "Title").contains(Data.str(p, "KeyWord"))
					&& (Data.str(p, "HandleType").isEmpty() || Data.str(p, "HandleType").equals(Data.str(flow, "HandleType")))) {
				JsonObject row = pick(item, "MessageItemGuid", "FromDispName", "CanHanle", "GenerateDate");
				row.addProperty("Title", Data.str(flow, "Title"));
				row.addProperty("ArchiveNo", Data.str(flow, "ArchiveNo"));
				row.addProperty("ClientIdentifier", Data.str(flow, "ProcessVersionInstanceGuid"));
				row.addProperty("FileType", Data.str(flow, "HandleType"));
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		int size = Integer.parseInt(Data.str(p, "PageSize"));
		int from = Math.min(rows.size(), (Integer.parseInt(Data.str(p, "CurrentPageIndex")) - 1) * size);
		return area("HandleList", StubServer.list("Handle", rows.subList(from, Math.min(rows.size(), from + size))));
	}

	JsonObject detail(JsonObject p, boolean todo) {
		JsonObject item = item(p);
		if (todo && Data.str(item, "Done").equals("1")) {
			throw new StubServer.Fail("该待办已处理");
		}
		JsonObject flow = flow(item);
		String pvi = Data.str(flow, "ProcessVersionInstanceGuid");
		JsonObject activity = s.data.find("todoActivities", "ActivityGuid", Data.str(item, "ActivityGuid"));
		JsonObject info = pick(flow, "ProcessGuid", "PDFDownloadUrl");
		info.addProperty("CanEditZW", Data.str(flow, "CanEditZW"));
		info.addProperty("IsFirst", "0");
		info.addProperty("FormShowUrl", s.oaUrl() + "/todoform/" + pvi);
		JsonObject wait = pick(item, "MessageItemGuid", "ProcessVersionInstanceGuid");
		wait.addProperty("WorkItemGuid", Data.str(item, "MessageItemGuid"));
		info.add("WaitHandleInfo", wait);
		JsonObject act = pick(activity, "ActivityGuid", "ActivityName", "SplitType", "CanPDFSign", "AttachCompetence");
		act.addProperty("ActivityDispName", Data.str(activity, "ActivityName"));
		info.add("ActivityInfo", act);
		List<JsonObject> materials = new ArrayList<JsonObject>();
		for (JsonObject a : AttachArea.of(s.data, pvi)) {
			JsonObject m = new JsonObject();
			m.addProperty("MaterialInstanceName", Data.str(a, "AttachName"));
			m.addProperty("AttachLength", Data.str(a, "AttachLength"));
			m.addProperty("MaterialType", Data.str(a, "type").equals("ZWWord") ? "webflowattach" : "attach");
			m.addProperty("DownLoadUrl", Data.str(a, "DownLoadUrl"));
			m.addProperty("MaterialInstanceGuid", Data.str(a, "AttachGuid"));
			m.addProperty("isBigFile", "0");
			materials.add(m);
		}
		info.add("MaterialList", StubServer.list("MaterialInfo", materials));
		JsonObject next = s.data.find("todoActivities", "ActivityGuid", Data.str(activity, "Next"));
		List<JsonObject> operations = new ArrayList<JsonObject>();
		if (next != null) {
			JsonObject target = pick(next, "ActivityGuid", "ActivityName");
			target.addProperty("Is_TargetTransactor_Editable", "10");
			target.addProperty("TransactorAllowMaxCount", "0");
			target.addProperty("Is_ShowSelectUser", Data.str(next, "Next").isEmpty() ? "0" : "1");
			target.addProperty("DefaultTransactorList", "");
			target.addProperty("TransactorFilterList", "");
			JsonObject op = new JsonObject();
			op.addProperty("OperationGuid", "op-" + Data.str(next, "ActivityGuid"));
			op.addProperty("OperationName", "送" + Data.str(next, "ActivityName"));
			op.addProperty("Is_RequireOpinion", "10");
			op.addProperty("Is_ShowOperationPage", "10");
			op.addProperty("DefaultOpinion", "");
			op.addProperty("IsSongPY", "0");
			op.addProperty("PYNeedUsers", "0");
			op.addProperty("OperationType", "10");
			op.add("TargetActivityList", StubServer.list("TargetActivityInfo", List.of(target)));
			operations.add(op);
		}
		info.add("OperationList", StubServer.list("OperationInfo", operations));
		List<JsonObject> steps = new ArrayList<JsonObject>();
		for (JsonObject i : s.data.list("todoItems")) {
			if (Data.str(i, "ProcessVersionInstanceGuid").equals(pvi)) {
				JsonObject step = pick(i, "HandleDateTime", "Opinion", "OperationName");
				step.addProperty("HandleUserName", Data.str(s.data.user(Data.str(i, "UserGuid")), "DisplayName"));
				step.addProperty("TransactorName", Data.str(step, "HandleUserName"));
				step.addProperty("ActivityName", Data.str(s.data.find("todoActivities", "ActivityGuid", Data.str(i, "ActivityGuid")), "ActivityName"));
				step.addProperty("ReceiveDateTime", Data.str(i, "GenerateDate"));
				steps.add(step);
			}
		}
		info.add("FlowInfoLst", StubServer.list("FlowInfo", steps));
		return area("Workflowinfo", info);
	}

	JsonObject deal(JsonObject p) {
		JsonObject user = s.data.currentUser(p);
		JsonObject item = item(p);
		if (Data.str(item, "Done").equals("1")) {
			throw new StubServer.Fail("该待办已处理");
		}
		String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
		String operation = "";
		for (JsonElement e : p.getAsJsonArray("TargetActivityList")) {
			JsonObject target = e.getAsJsonObject().getAsJsonObject("TargetActivityInfo");
			if (s.data.find("todoActivities", "ActivityGuid", Data.str(target, "ActivityGuid")) == null) {
				throw new StubServer.Fail("目标环节不存在");
			}
			operation = "送" + Data.str(s.data.find("todoActivities", "ActivityGuid", Data.str(target, "ActivityGuid")), "ActivityName");
			for (String guid : Data.str(target, "HandlePerson").split(";")) {
				if (!guid.isEmpty()) {
					JsonObject next = pick(item, "ProcessVersionInstanceGuid");
					next.addProperty("MessageItemGuid", UUID.randomUUID().toString());
					next.addProperty("ActivityGuid", Data.str(target, "ActivityGuid"));
					next.addProperty("UserGuid", guid);
					next.addProperty("FromDispName", Data.str(user, "DisplayName"));
					next.addProperty("GenerateDate", now);
					next.addProperty("CanHanle", "1");
					next.addProperty("Done", "0");
					s.data.list("todoItems").add(next);
					ImArea.push(guid, "1", Data.str(flow(item), "Title"), Data.str(next, "MessageItemGuid"));
				}
			}
		}
		item.addProperty("Done", "1");
		item.addProperty("HandleDateTime", now);
		item.addProperty("Opinion", Data.str(p, "Opinion"));
		item.addProperty("OperationName", operation);
		return null;
	}

	JsonObject opinions(String userGuid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : s.data.list("todoOpinions")) {
			if (Data.str(o, "UserGuid").equals(userGuid)) {
				rows.add(pick(o, "OpinionText"));
			}
		}
		return area("OpinionList", StubServer.list("OpinionInfo", rows));
	}

	/** the user's item of paras.MessageItemGuid */
	JsonObject item(JsonObject p) {
		JsonObject item = s.data.find("todoItems", "MessageItemGuid", Data.str(p, "MessageItemGuid"));
		if (item == null || !Data.str(item, "UserGuid").equals(Data.str(s.data.currentUser(p), "UserGuid"))) {
			throw new StubServer.Fail("待办不存在");
		}
		return item;
	}

	JsonObject flow(JsonObject item) {
		return s.data.find("todoFlows", "ProcessVersionInstanceGuid", Data.str(item, "ProcessVersionInstanceGuid"));
	}

	static JsonObject pick(JsonObject from, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.addProperty(f, Data.str(from, f));
		}
		return o;
	}

	static JsonObject area(String name, JsonElement value) {
		JsonObject area = new JsonObject();
		area.add(name, value);
		return area;
	}
}
