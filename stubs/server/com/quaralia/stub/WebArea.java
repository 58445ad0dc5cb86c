package com.quaralia.stub;

import java.io.InputStream;

/**
 * Stand-in for the product's servers: the H5 pages the web container (EJS) and WSSB open.
 *   GET .../h5/<path>   file com/quaralia/stub/h5/<path>: ejs.js (the page side of the bridge),
 *     test.html / second.html (the bridge test page and the page it opens), files/ (downloads),
 *     wssb/ (the WSSB H5 address: home/ZWFW_main|ZWFW_wantapply|ZWFW_my.html, login/ZWFW_login.html,
 *     privacypolicy/privacypolicy.html). The pages call only the bridge.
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
