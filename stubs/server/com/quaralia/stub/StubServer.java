package com.quaralia.stub;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the product's servers (移动办公平台 + OA webservice), which can't be had here.
 * Plain JDK HttpServer on 127.0.0.1, in-memory data (see Data), single-threaded.
 *
 * Paths (any prefix before them is accepted, so the platform address may be
 * http://127.0.0.1:PORT or http://127.0.0.1:PORT/MobilePlatform6):
 *   POST .../services/MobileOaManageNew        SOAP 1.1, methods registered with soap(...)  (PlatformArea)
 *   GET  .../mobileconfig/<path>               file com/quaralia/stub/mobileconfig/<path> on the classpath
 *                                              (stubs/server/com/quaralia/stub/mobileconfig/...)
 *   POST .../OAWebService/<Name>               OA JSON {"ValidateData","paras"} -> {"ReturnInfo","BusinessInfo","UserArea"}
 *   POST .../rest/oa/<Name>, .../rest/phone/<Name>   the same (client's Java mode)
 *   anything registered with route(pathPart, handler) (downloads, photos, uploads, H5 pages...) is tried first.
 * BusinessWebServiceUrl (the OA address the platform login returns) = url() + "/OA".
 *
 * Areas: every class of this package named *Area implementing Area is found at start and its
 * register(StubServer) called, so an area adds itself as one new file (plus its own seed file).
 * (Found by listing the package's class directory, as target/test-classes.)
 *
 *   StubServer s = StubServer.start(0);   // ephemeral port
 *   s.url();                              // http://127.0.0.1:<port>
 *   s.oa("Mail_GetList_V6", paras -> { JsonObject area = new JsonObject(); ...; return area; });
 *   throw new StubServer.Fail("...");     // inside a handler: BusinessInfo Code "0" with that Description
 *   s.stop();
 */
public class StubServer {
	/** OA interface: paras in, UserArea out (null = empty UserArea) */
	public interface OaHandler {
		JsonObject handle(JsonObject paras);
	}

	/** SOAP method: parameters in, the text of <return> out (escaped by the server) */
	public interface SoapHandler {
		String handle(Map<String, String> params);
	}

	/** a business failure: BusinessInfo Code "0" with this Description */
	public static class Fail extends RuntimeException {
		public Fail(String description) {
			super(description);
		}
	}

	static final Pattern OA_PATH = Pattern.compile(".*/(?:OAWebService|rest/oa|rest/phone)/([^/]+)$");

	public final Data data = new Data();
	final HttpServer http;
	final Map<String, OaHandler> oa = new HashMap<String, OaHandler>();
	final Map<String, SoapHandler> soap = new HashMap<String, SoapHandler>();
	final Map<String, HttpHandler> routes = new LinkedHashMap<String, HttpHandler>();
	String mqttUri = "tcp://127.0.0.1:1883";

	StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.registerAreas();
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** the OA address handed out by checkLoginInfo */
	public String oaUrl() {
		return url() + "/OA";
	}

	public String getMqttUri() {
		return mqttUri;
	}

	/** the broker the platform login hands out (mqttServer) */
	public void setMqttUri(String mqttUri) {
		this.mqttUri = mqttUri;
	}

	public void oa(String name, OaHandler handler) {
		oa.put(name, handler);
	}

	public void soap(String method, SoapHandler handler) {
		soap.put(method, handler);
	}

	/** a raw handler for every path containing pathPart */
	public void route(String pathPart, HttpHandler handler) {
		routes.put(pathPart, handler);
	}

	void registerAreas() throws Exception {
		File dir = new File(StubServer.class.getResource("").toURI());
		String[] names = dir.list((d, n) -> n.endsWith("Area.class"));
		Arrays.sort(names);
		for (String n : names) {
			Class<?> c = Class.forName(StubServer.class.getPackage().getName() + "." + n.substring(0, n.length() - 6));
			if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
				((Area) c.getDeclaredConstructor().newInstance()).register(this);
			}
		}
	}

	void dispatch(HttpExchange ex) throws java.io.IOException {
		try {
			String path = ex.getRequestURI().getPath();
			for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
				if (path.contains(e.getKey())) {
					e.getValue().handle(ex);
					return;
				}
			}
			Matcher m = OA_PATH.matcher(path);
			if (path.endsWith("/services/MobileOaManageNew")) {
				handleSoap(ex);
			} else if (path.contains("/mobileconfig/")) {
				InputStream in = StubServer.class.getResourceAsStream("mobileconfig/" + path.substring(path.indexOf("/mobileconfig/") + 14));
				if (in == null) {
					send(ex, 404, "text/plain", "not found");
				} else {
					String type = java.net.URLConnection.guessContentTypeFromName(path);
					send(ex, 200, type == null ? "application/octet-stream" : type, in.readAllBytes());
				}
			} else if (m.matches() && oa.containsKey(m.group(1))) {
				handleOa(ex, oa.get(m.group(1)));
			} else {
				System.err.println("StubServer: no handler for " + ex.getRequestMethod() + " " + path);
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	void handleOa(HttpExchange ex, OaHandler handler) throws java.io.IOException {
		JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
		JsonObject paras = body.has("paras") && body.get("paras").isJsonObject() ? body.getAsJsonObject("paras") : new JsonObject();
		JsonObject reply;
		try {
			reply = envelope("1", "", handler.handle(paras));
		} catch (Fail f) {
			reply = envelope("0", f.getMessage(), null);
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString());
	}

	void handleSoap(HttpExchange ex) throws java.io.IOException {
		String xml = body(ex);
		Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[^>]*>(.*)</(?:\\w+:)?\\1>", Pattern.DOTALL).matcher(xml);
		SoapHandler handler = m.find() ? soap.get(m.group(1)) : null;
		if (handler == null) {
			send(ex, 500, "text/xml; charset=utf-8", "<soapenv:Fault>no such method</soapenv:Fault>");
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		Matcher p = Pattern.compile("<(?:\\w+:)?(\\w+)>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL).matcher(m.group(2));
		while (p.find()) {
			params.put(p.group(1), unescape(p.group(2)));
		}
		String result = handler.handle(params);
		send(ex, 200, "text/xml; charset=utf-8", "<?xml version='1.0' encoding='utf-8'?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:" + m.group(1) + "Response xmlns:ns=\"http://server.service.axis2\"><ns:return>" + escape(result)
				+ "</ns:return></ns:" + m.group(1) + "Response></soapenv:Body></soapenv:Envelope>");
	}

	/** {"ReturnInfo":{"Code":"1","Description":""},"BusinessInfo":{code,description},"UserArea":userArea} */
	public static JsonObject envelope(String businessCode, String description, JsonObject userArea) {
		JsonObject r = new JsonObject();
		r.add("ReturnInfo", info("1", ""));
		r.add("BusinessInfo", info(businessCode, description));
		r.add("UserArea", userArea == null ? new JsonObject() : userArea);
		return r;
	}

	static JsonObject info(String code, String description) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", code);
		o.addProperty("Description", description);
		return o;
	}

	/** the client's list form: [{"wrapper":{...}}, ...] */
	public static JsonArray list(String wrapper, Iterable<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject item : items) {
			JsonObject w = new JsonObject();
			w.add(wrapper, item);
			a.add(w);
		}
		return a;
	}

	public static String body(HttpExchange ex) throws java.io.IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange ex, int status, String type, String text) throws java.io.IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** manual tries: java ... com.quaralia.stub.StubServer [port] [mqttUri] */
	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) {
			s.setMqttUri(args[1]);
		}
		System.out.println("StubServer " + s.url() + "  (platform " + s.url() + ", OA " + s.oaUrl() + ", mqtt " + s.mqttUri + ")");
	}
}
