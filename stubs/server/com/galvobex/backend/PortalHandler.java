// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import java.nio.charset.StandardCharsets;

/**
 * The open web as the Wi-Fi connect job sees it (GET http://www.baidu.com/?asd=<time>): behind a
 * captive portal (Store.setCaptivePortal) a 302 to the portal's login page whose query carries
 * vtoken=<token>&mid=..., until /router allows that token; otherwise the search page, which carries the
 * ICP licence number the app looks for.
 */
class PortalHandler {

    static final String LOGIN_PATH = "/portal/login";
    static final String GATEWAY_MAC = "00e04c6a0001";

    static void register(final BackendStandIn backend, final Store store) {
        backend.route("/", false, call -> {
            String token = store.pendingPortalToken();
            if (token == null) {
                return page("<html><head><title>百度一下，你就知道</title></head><body>"
                        + "<form action=\"/s\"><input name=\"wd\"><input type=\"submit\" value=\"百度一下\"></form>"
                        + "<p>&copy;2015 Baidu 京ICP证030173号</p></body></html>");
            }
            return Reply.text(302, "").header("Location", backend.baseUrl() + LOGIN_PATH + "?gw_id=galvobex&vtoken="
                    + token + "&mid=" + GATEWAY_MAC + "&url=http%3A%2F%2Fwww.baidu.com%2F");
        });
        backend.route(LOGIN_PATH, false, call -> page("<html><head><title>医界Wifi</title></head><body>"
                + "<p>请在医界App中连接医界Wifi</p></body></html>"));
    }

    private static Reply page(String html) {
        return Reply.bytes(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
