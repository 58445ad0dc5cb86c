/*
 * A stateless helper that turns one dictation JSON result into plain text.
 */
package com.quaralia.frame.app.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音听写结果：{"sn":1,"ls":true,"ws":[{"cw":[{"w":"词"}]}, ...]}，按顺序取每段首选词拼接
 */
public class SpeechResultParser {

	public static String parse(String json) {
		StringBuffer text = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Example: ws of [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives "ab"; alternatives after
				// index 0 are ignored.
				text.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// On malformed input the text built so far, possibly empty, is returned instead of an
			// exception.
			e.printStackTrace();
		}
		return text.toString();
	}
}
