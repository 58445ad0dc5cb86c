package com.quaralia.stub;

import java.io.InputStream;

/**
 * Stand-in for the product's servers: the H5 pages the web container (EJS) and the WSSB app open.
 *   GET .../h5/<path>   file com/quaralia/stub/h5/<path> on the classpath (stubs/server/com/quaralia/stub/h5/...)
 *     h5/ejs.js                 the page side of the bridge: prompt("EpointJSBridge://<api>:<port>/<method>?<json>")
 *     h5/test.html, second.html the bridge test page (one call of each group, each answer shown) and the page it opens
 *     h5/files/...              files the test page downloads
 *     h5/wssb/...               the WSSB H5 address: home/ZWFW_main.html, home/ZWFW_wantapply.html, home/ZWFW_my.html,
 *                               login/ZWFW_login.html (sets WSSB_IsLogin to 1 through the bridge and closes),
 *                               privacypolicy/privacypolicy.html
 * The pages call only the bridge; WSSB's platform address (update file, error log) is PlatformArea's.
 */
public class WebArea implements Area {
	@Override
	public void register(StubServer s) {
		s.route("/h5/", ex -> {
			String path = ex.getRequestURI().getPath();
			InputStream in = WebArea.class.getResourceAsStream(path.substring(path.indexOf("/h5/") + 1));
			if (in == null) {
				StubServer.send(ex, 404, "text/plain", "not found");
				return;
			}
			String type = java.net.URLConnection.guessContentTypeFromName(path);
			StubServer.send(ex, 200, path.endsWith(".js") ? "application/javascript; charset=utf-8"
					: type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type, in.readAllBytes());
		});
	}
}
