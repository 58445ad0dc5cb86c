package com.quaralia.stub;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the product's servers: the in-memory data, shared by all areas.
 * Named lists of JSON objects, filled from seed files beside this class on the classpath
 * (stubs/server/com/quaralia/stub/*.json). A seed file is one object whose array members are
 * appended to the lists of the same name, e.g. seed.json {"ous":[...], "users":[...]};
 * an area loads its own file with load("mail.json") and keeps its rows in list("mails").
 * What a handler changes in a list, the next call sees.
 */
public class Data {
	final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();

	public Data() {
		load("seed.json");
	}

	public void load(String file) {
		try (InputStreamReader r = new InputStreamReader(Data.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonArray()) {
					for (JsonElement item : e.getValue().getAsJsonArray()) {
						list(e.getKey()).add(item.getAsJsonObject());
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("seed " + file, e);
		}
	}

	public List<JsonObject> list(String name) {
		return lists.computeIfAbsent(name, k -> new ArrayList<JsonObject>());
	}

	/** the first row of the list whose field equals value (ignoring case), or null */
	public JsonObject find(String list, String field, String value) {
		for (JsonObject o : list(list)) {
			if (str(o, field).equalsIgnoreCase(value)) {
				return o;
			}
		}
		return null;
	}

	public JsonObject user(String userGuid) {
		return find("users", "UserGuid", userGuid);
	}

	public JsonObject userByLogin(String loginId) {
		return find("users", "LoginID", loginId);
	}

	public JsonObject ou(String ouGuid) {
		return find("ous", "OUGuid", ouGuid);
	}

	/** the user of paras.UserGuid; a Fail when there is none */
	public JsonObject currentUser(JsonObject paras) {
		JsonObject u = user(str(paras, "UserGuid"));
		if (u == null) {
			throw new StubServer.Fail("用户不存在");
		}
		return u;
	}

	/** a field as a string, "" when missing or null */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** reverses the client's SecurityUtil.encrypt: AES/ECB/PKCS5Padding, key MD5("Epoint_MobileOA"), Base64; null when it fails */
	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("Epoint_MobileOA".getBytes(StandardCharsets.UTF_8)), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
