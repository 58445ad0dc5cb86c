/*
 * Builds a SOAP 1.1 envelope from the method name, namespace and parameters, posts it through
 * HttpUtil.request and extracts one result element with a regular expression. Parameters sit in a
 * LinkedHashMap, so they serialize in insertion order; re-adding a name replaces its value but
 * keeps its first position.
 */
package com.quaralia.frame.core.net;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SOAP 1.1 webservice调用：参数按顺序组成请求，返回return（或{method}Result）节点的文本
 */
public class SoapRequest {
	String url;
	String method;
	String namespace;
	Map<String, String> params = new LinkedHashMap<String, String>();

	public SoapRequest(String url, String method, String namespace) {
		this.url = url;
		this.method = method;
		this.namespace = namespace;
	}

	public SoapRequest addParam(String name, String value) {
		params.put(name, value);
		return this;
	}

	/**
	 * 同步调用，失败返回null
	 */
	public String execute() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"")
				.append(namespace).append("\"><soapenv:Body><ns:").append(method).append(">");
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append("<ns:").append(e.getKey()).append(">").append(escape(e.getValue()))
					.append("</ns:").append(e.getKey()).append(">");
		}
		sb.append("</ns:").append(method).append("></soapenv:Body></soapenv:Envelope>");
		// A URL ending in ?wsdl is posted to without that five-character suffix.
		String endpoint = url.endsWith("?wsdl") ? url.substring(0, url.length() - 5) : url;
		String response = HttpUtil.request(endpoint, "POST", sb.toString(), "text/xml; charset=utf-8");
		if (response == null) {
			return null;
		}
		// Matches the first return or {method}Result element under any prefix; \2 forces the
		// closing tag to repeat the same local name, and DOTALL lets the text span lines. No match
		// returns an empty string, which is distinct from the null returned for a failed request.
		Matcher m = Pattern.compile("<(\\w+:)?(return|" + method + "Result)>(.*?)</(\\w+:)?\\2>", Pattern.DOTALL)
				.matcher(response);
		return m.find() ? unescape(m.group(3)) : "";
	}

	public static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String unescape(String s) {
		// &amp; is replaced last, so that for example "&amp;lt;" becomes "&lt;" rather than "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
