package com.quaralia.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the product's servers: attachments shared by mail, to-do and net disk.
 *   POST/GET {OA}/OAWebService/UpdateAttachFile_V6?AttachGuid&AttachName&ClientGuid&type&userguid (&UserGuid&MessageItemGuid)
 *     multipart with one file part: stores it under ClientGuid; without a file but with an AttachGuid
 *     (forwarding), copies that attachment to ClientGuid. Reply: the JSON envelope.
 *   GET .../attachfile/<AttachGuid>  the stored bytes (DownLoadUrl "attachfile/<AttachGuid>", relative to {OA}/OAWebService/)
 * Rows in data.list("attachments"): AttachGuid, AttachName, ClientGuid, type, UserGuid, AttachLength, DownLoadUrl.
 */
public class AttachArea implements Area {
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	@Override
	public void register(StubServer s) {
		s.route("/UpdateAttachFile_V6", ex -> upload(s, ex));
		s.route("/attachfile/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] bytes = files.get(path.substring(path.lastIndexOf('/') + 1));
			if (bytes == null) {
				StubServer.send(ex, 404, "text/plain", "not found");
			} else {
				StubServer.send(ex, 200, "application/octet-stream", bytes);
			}
		});
	}

	void upload(StubServer s, HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] bytes = filePart(ex);
		String clientGuid = q.getOrDefault("ClientGuid", "");
		if (bytes == null) {
			JsonObject from = s.data.find("attachments", "AttachGuid", q.getOrDefault("AttachGuid", ""));
			if (from == null) {
				StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.envelope("0", "附件不存在", null).toString());
				return;
			}
			add(s.data, clientGuid, Data.str(from, "AttachName"), files.get(Data.str(from, "AttachGuid")), q);
		} else {
			add(s.data, clientGuid, q.getOrDefault("AttachName", "file"), bytes, q);
		}
		StubServer.send(ex, 200, "application/json; charset=utf-8", StubServer.envelope("1", "", null).toString());
	}

	/** stores an attachment of ClientGuid and returns its row */
	public static JsonObject add(Data data, String clientGuid, String name, byte[] bytes, Map<String, String> q) {
		String guid = UUID.randomUUID().toString();
		files.put(guid, bytes);
		JsonObject row = new JsonObject();
		row.addProperty("AttachGuid", guid);
		row.addProperty("AttachName", name);
		row.addProperty("ClientGuid", clientGuid);
		row.addProperty("type", q == null ? "" : q.getOrDefault("type", ""));
		row.addProperty("UserGuid", q == null ? "" : q.getOrDefault("userguid", q.getOrDefault("UserGuid", "")));
		row.addProperty("AttachLength", String.valueOf(bytes.length));
		row.addProperty("DownLoadUrl", "attachfile/" + guid);
		data.list("attachments").add(row);
		return row;
	}

	/** the attachments stored under ClientGuid */
	public static List<JsonObject> of(Data data, String clientGuid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : data.list("attachments")) {
			if (Data.str(row, "ClientGuid").equals(clientGuid)) {
				rows.add(row);
			}
		}
		return rows;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** the bytes of the first file part of a multipart body, or null */
	static byte[] filePart(HttpExchange ex) throws java.io.IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int part = text.indexOf("filename=");
		if (part < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
