package com.quaralia.stub;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the product's servers: the IM server (微消息, type 1) and the push server, over the broker
 * of getMqttUri(), plus the IM open API and Address_GetUserDetail_V6.
 *
 * MQTT: a client subscribed to EpointMsgServerTopic plays the IM server. Users are SequenceIds.
 *   {"users":{"login"|"logout":{"userid"}}}                  on/offline (getuserloginstatus); offline too at his DISCONNECT (ImDelivery)
 *   {"chat":{"sendmessage"}}, {"filetrans":{"sendfile"}}     kept for the receiver until his report ack "1"
 *   {"groupchat"|"roomchat":{"sendmessage"}}, {"groupsharefiles"|"roomsharefiles":{"uploadfile"}}
 *                                                           kept for every member but the sender, likewise
 *   ...{"uploadsuperobject"}                                 (picture uploaded) only passed on
 *   all of these are published as they are on EpointMsgClientTopic (ImDelivery, in front of the broker, hands
 *   none back to its sender); what is kept and not reported
 *   is handed out (once) by get*offlinemessages. Reports ({"reportmessage"}, {"reportfile"}) are
 *   kept in data.list("imReports") (kind, id, sender, receiver / userid, groupid / roomid, ack).
 *   push(userGuid, type, content, messageGuid): {"UserGuid","Type","Content","MessageGuid"} on
 *   EpointAllClientTopic (type 1 to-do, 2 mail, 3 mail feedback), for the areas that make them.
 *
 * HTTP, on the main server and on 127.0.0.1:5880 (the client's fixed IM port, same handlers):
 *   /openapi/<name>.php?ispost=0&key=..&useridorname|groupid|roomid=..   <response><errorcode>0</errorcode>...</response>
 *     getuserloginstatus  <loginstatus>1|0</loginstatus>
 *     getuser             <userguid>            (user of that SequenceId or LoginID)
 *     getgroups/getrooms  <groups><group>..</group></groups> / <rooms><room>..</room></rooms> the user belongs to
 *     getgroup/getroom    the fields of that group/room right under <response>
 *     getgroupmembers/getroommembers  <groupmembers|roommembers><member>groupid,ismanager,memberid,name</member>..
 *     getofflinemessages/getgroupofflinemessages/getroomofflinemessages  <messages><message>id,sender,groupid,
 *                         roomid,sendtime,content,filesize</message>..</messages>
 *     uploadfile/uploadgroupfile/uploadroomfile  multipart sid, uid, groupid|roomid, uptype, upfile; reply "0".
 *                         A picture (uptype 0) is kept as <name>-<sid><.ext>, a file as <sid>/<name>.
 *   /files/photo|groupphoto/<id>|roomphoto/<id>/<name>, /files/user|group|room/<id>/<sid>/<name>   the bytes
 *   {OA}/OAWebService/Address_GetUserDetail_V6 (UserGuid, ViewUserGuid)  UserArea.UserInfo
 * Seed: im.json, lists imGroups, imRooms, imGroupMembers (groupid, memberid, ismanager, type 1 group / 2 room).
 * Kept: data.list("imOffline") (user, type, id, sender, groupid, roomid, sendtime, content, filesize).
 */
public class ImArea implements Area {
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final Set<String> online = Collections.synchronizedSet(new HashSet<String>());
	static MqttClient server;

	@Override
	public void register(StubServer s) {
		s.data.load("im.json");
		s.route("/openapi/", ex -> openApi(s, ex));
		for (String kind : new String[] {"user", "group", "room", "photo", "groupphoto", "roomphoto"}) {
			s.route("/files/" + kind + "/", ex -> {
				byte[] bytes = files.get(fileKey(ex.getRequestURI().getRawPath()));
				if (bytes == null) {
					StubServer.send(ex, 404, "text/plain", "not found");
				} else {
					StubServer.send(ex, 200, "application/octet-stream", bytes);
				}
			});
		}
		s.oa("Address_GetUserDetail_V6", paras -> {
			JsonObject u = s.data.user(Data.str(paras, "ViewUserGuid"));
			if (u == null) {
				throw new StubServer.Fail("用户不存在");
			}
			JsonObject info = u.deepCopy();
			info.remove("Password");
			JsonObject area = new JsonObject();
			area.add("UserInfo", info);
			return area;
		});
		Thread t = new Thread(() -> run(s), "ImArea");
		t.setDaemon(true);
		t.start();
	}

	/** binds the IM port (waiting while another run holds it) and keeps the IM server on the current broker */
	void run(StubServer s) {
		HttpServer im = null;
		String uri = null;
		while (true) {
			try {
				if (im == null) {
					im = HttpServer.create(new InetSocketAddress("127.0.0.1", 5880), 0);
					im.createContext("/", s::dispatch);
					im.start();
				}
			} catch (Exception e) {
				im = null; // port held by another run: try again
			}
			try {
				if (!s.getMqttUri().equals(uri) || server == null || !server.isConnected()) {
					uri = s.getMqttUri();
					connect(s, uri);
				}
			} catch (Exception e) {
				// broker not up yet: try again
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void connect(StubServer s, String uri) throws Exception {
		if (server != null && server.isConnected()) {
			server.disconnect();
		}
		MqttClient c = new MqttClient(uri, "EpointIMServer", new MemoryPersistence());
		c.setCallback(new MqttCallback() {
			@Override
			public void messageArrived(String topic, MqttMessage message) {
				if (!message.isRetained()) {
					relay(s, new String(message.getPayload(), StandardCharsets.UTF_8));
				}
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
			}

			@Override
			public void connectionLost(Throwable cause) {
			}
		});
		c.connect();
		c.subscribe("EpointMsgServerTopic", 1);
		server = c;
	}

	/** a push for a user on EpointAllClientTopic: type 1 to-do, 2 mail, 3 mail feedback */
	public static void push(String userGuid, String type, String content, String messageGuid) {
		JsonObject o = new JsonObject();
		o.addProperty("UserGuid", userGuid);
		o.addProperty("Type", type);
		o.addProperty("Content", content);
		o.addProperty("MessageGuid", messageGuid);
		publish("EpointAllClientTopic", o.toString());
	}

	static void publish(String topic, String payload) {
		try {
			for (int i = 0; i < 50 && (server == null || !server.isConnected()); i++) {
				Thread.sleep(100);
			}
			MqttMessage m = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
			m.setQos(1);
			server.publish(topic, m);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void relay(StubServer s, String payload) {
		JsonObject o = JsonParser.parseString(payload).getAsJsonObject();
		String kind = o.keySet().iterator().next();
		JsonObject inner = o.getAsJsonObject(kind);
		String action = inner.keySet().iterator().next();
		JsonObject m = inner.getAsJsonObject(action);
		synchronized (s.data) {
			if (kind.equals("users")) {
				if (action.equals("login")) {
					online.add(Data.str(m, "userid"));
				} else {
					online.remove(Data.str(m, "userid"));
				}
				return;
			}
			if (action.startsWith("report")) {
				JsonObject r = m.deepCopy();
				r.addProperty("kind", kind);
				s.data.list("imReports").add(r);
				String user = kind.equals("chat") ? Data.str(m, "receiver") : Data.str(m, "userid");
				if (!action.equals("reportmessage") || Data.str(m, "ack").equals("1")) {
					s.data.list("imOffline").removeIf(x -> Data.str(x, "id").equals(Data.str(m, "id")) && Data.str(x, "user").equals(user));
				}
				return;
			}
			if (!action.equals("uploadsuperobject")) {
				keep(s, kind, m);
			}
		}
		publish("EpointMsgClientTopic", payload);
	}

	/** keeps a message for its receivers until they report it */
	void keep(StubServer s, String kind, JsonObject m) {
		String type = kind.startsWith("group") ? "1" : kind.startsWith("room") ? "2" : "0";
		String sender = m.has("sender") ? Data.str(m, "sender") : Data.str(m, "memberid");
		JsonObject row = new JsonObject();
		row.addProperty("type", type);
		row.addProperty("id", Data.str(m, "id"));
		row.addProperty("sender", sender);
		row.addProperty("groupid", Data.str(m, "groupid"));
		row.addProperty("roomid", Data.str(m, "roomid"));
		row.addProperty("sendtime", m.has("sendtime") ? Data.str(m, "sendtime") : Data.str(m, "uploadtime"));
		row.addProperty("content", m.has("content") ? Data.str(m, "content") : Data.str(m, "filename"));
		row.addProperty("filesize", Data.str(m, "filesize"));
		if (type.equals("0")) {
			row.addProperty("user", Data.str(m, "receiver"));
			s.data.list("imOffline").add(row);
			return;
		}
		for (JsonObject member : s.data.list("imGroupMembers")) {
			if (Data.str(member, "type").equals(type) && Data.str(member, "groupid").equals(Data.str(row, type.equals("1") ? "groupid" : "roomid"))
					&& !Data.str(member, "memberid").equals(sender)) {
				JsonObject copy = row.deepCopy();
				copy.addProperty("user", Data.str(member, "memberid"));
				s.data.list("imOffline").add(copy);
			}
		}
	}

	void openApi(StubServer s, HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Map<String, String> q = AttachArea.query(ex.getRequestURI().getRawQuery());
		if (name.startsWith("upload")) {
			upload(ex);
			return;
		}
		String id = q.getOrDefault("useridorname", q.getOrDefault("groupid", q.getOrDefault("roomid", "")));
		StringBuilder sb = new StringBuilder("<response><errorcode>0</errorcode>");
		synchronized (s.data) {
			switch (name) {
				case "getuserloginstatus":
					sb.append("<loginstatus>").append(online.contains(id) ? "1" : "0").append("</loginstatus>");
					break;
				case "getuser":
					JsonObject u = s.data.find("users", "SequenceId", id);
					u = u != null ? u : s.data.userByLogin(id);
					if (u == null) {
						sb = new StringBuilder("<response><errorcode>1</errorcode>");
					} else {
						sb.append("<user><userguid>").append(Data.str(u, "UserGuid")).append("</userguid></user>");
					}
					break;
				case "getgroups":
				case "getrooms":
					String t = name.equals("getgroups") ? "group" : "room";
					sb.append("<").append(t).append("s>");
					for (JsonObject g : s.data.list(t.equals("group") ? "imGroups" : "imRooms")) {
						if (member(s, Data.str(g, t + "id"), t.equals("group") ? "1" : "2", id)) {
							sb.append("<").append(t).append(">").append(fields(g)).append("</").append(t).append(">");
						}
					}
					sb.append("</").append(t).append("s>");
					break;
				case "getgroup":
				case "getroom":
					String k = name.substring(3);
					JsonObject g = s.data.find(k.equals("group") ? "imGroups" : "imRooms", k + "id", id);
					if (g == null) {
						sb = new StringBuilder("<response><errorcode>1</errorcode>");
					} else {
						sb.append(fields(g));
					}
					break;
				case "getgroupmembers":
				case "getroommembers":
					String node = name.substring(3);
					sb.append("<").append(node).append(">");
					for (JsonObject member : s.data.list("imGroupMembers")) {
						if (Data.str(member, "groupid").equals(id) && Data.str(member, "type").equals(node.startsWith("group") ? "1" : "2")) {
							JsonObject user = s.data.find("users", "SequenceId", Data.str(member, "memberid"));
							sb.append("<member><groupid>").append(id).append("</groupid><ismanager>").append(Data.str(member, "ismanager"))
									.append("</ismanager><memberid>").append(Data.str(member, "memberid")).append("</memberid><name>")
									.append(user == null ? "" : Data.str(user, "DisplayName")).append("</name></member>");
						}
					}
					sb.append("</").append(node).append(">");
					break;
				case "getofflinemessages":
				case "getgroupofflinemessages":
				case "getroomofflinemessages":
					String type = name.startsWith("getgroup") ? "1" : name.startsWith("getroom") ? "2" : "0";
					sb.append("<messages>");
					for (Iterator<JsonObject> it = s.data.list("imOffline").iterator(); it.hasNext();) {
						JsonObject row = it.next();
						if (Data.str(row, "user").equals(id) && Data.str(row, "type").equals(type)) {
							sb.append("<message>");
							for (String f : new String[] {"id", "sender", "groupid", "roomid", "sendtime", "content", "filesize"}) {
								sb.append("<").append(f).append(">").append(StubServer.escape(Data.str(row, f))).append("</").append(f).append(">");
							}
							sb.append("</message>");
							it.remove();
						}
					}
					sb.append("</messages>");
					break;
				default:
					StubServer.send(ex, 404, "text/plain", "not found");
					return;
			}
		}
		sb.append("</response>");
		StubServer.send(ex, 200, "text/xml; charset=utf-8", sb.toString());
	}

	static boolean member(StubServer s, String groupid, String type, String user) {
		for (JsonObject m : s.data.list("imGroupMembers")) {
			if (Data.str(m, "groupid").equals(groupid) && Data.str(m, "type").equals(type) && Data.str(m, "memberid").equals(user)) {
				return true;
			}
		}
		return false;
	}

	static String fields(JsonObject o) {
		StringBuilder sb = new StringBuilder();
		for (String f : o.keySet()) {
			sb.append("<").append(f).append(">").append(StubServer.escape(Data.str(o, f))).append("</").append(f).append(">");
		}
		return sb.toString();
	}

	/** multipart text fields and the file part (upfile) of the client's postMultipart; reply "0" */
	static void upload(HttpExchange ex) throws java.io.IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		byte[] bytes = null;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - 2);
			String field = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				fileName = new String(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		if (bytes == null) {
			StubServer.send(ex, 200, "text/plain", "1");
			return;
		}
		String sid = fields.getOrDefault("sid", "");
		if ("0".equals(fields.get("uptype"))) {
			int dot = fileName.lastIndexOf('.');
			files.put(fileName.substring(0, dot) + "-" + sid + fileName.substring(dot), bytes);
		} else {
			files.put(sid + "/" + fileName, bytes);
		}
		StubServer.send(ex, 200, "text/plain", "0");
	}

	/** /files/photo/<name>, /files/groupphoto/<id>/<name>: the name; /files/user/<id>/<sid>/<name>: sid/name */
	static String fileKey(String path) {
		String[] p = path.substring(path.indexOf("/files/") + 7).split("/");
		String name = URLDecoder.decode(p[p.length - 1], StandardCharsets.UTF_8);
		return p[0].endsWith("photo") ? name : p[p.length - 2] + "/" + name;
	}
}
