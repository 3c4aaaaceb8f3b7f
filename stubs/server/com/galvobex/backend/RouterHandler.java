// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Wi-Fi open API (/router) that com.zenvavik.opensdk.DefaultZenvavikClient calls: checks the
 * request signature (MD5 of secret + params but "sign" sorted by name as name+value + secret,
 * upper-case hex) against the registered app, then runs the method. Replies are the flat JSON the
 * SDK parses into its response class (user.request.allow lets a portal token through, router.get
 * describes the portal's gateway); a refused call answers HTTP 4xx, which the SDK reports as
 * ApiException.
 */
class RouterHandler {

    static void register(BackendStandIn backend, final Store store) {
        backend.route("/router", false, new BackendStandIn.Handler() {
            @Override
            public Reply handle(HttpCall call) throws Exception {
                String secret = store.appSecret(call.param("appKey"));
                if (secret == null) {
                    return error(403, "invalid-app-key", "unknown appKey");
                }
                String sign = call.param("sign");
                if (sign == null || !sign.equalsIgnoreCase(sign(call.params, secret))) {
                    return error(403, "invalid-signature", "signature does not match");
                }
                if ("user.request.allow".equals(call.param("method"))) {
                    return allow(store, call);
                }
                if ("router.get".equals(call.param("method"))) {
                    return router(store, call.param("routerSeq"));
                }
                return error(400, "invalid-method", "unknown method " + call.param("method"));
            }
        });
    }

    private static Reply allow(Store store, HttpCall call) {
        String token = call.param("token");
        if (token == null || token.isEmpty()) {
            return error(400, "missing-parameter", "token is required");
        }
        String seconds = call.param("allowSeconds");
        Store.WifiAllowance allowance = store.allowWifi(token, call.param("allowInfo"),
                seconds == null ? 0 : Integer.parseInt(seconds));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("token", allowance.token);
        reply.put("allowInfo", allowance.allowInfo);
        reply.put("allowSeconds", allowance.allowSeconds);
        return Reply.json(reply);
    }

    /** The captive portal's gateway (PortalHandler, the portal's mid) and the phones it has let through. */
    private static Reply router(Store store, String routerSeq) {
        if (!PortalHandler.GATEWAY_MAC.equals(routerSeq)) {
            return error(404, "router-not-found", "unknown router " + routerSeq);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("routerSeq", routerSeq);
        reply.put("online", true);
        reply.put("userCount", store.wifiAllowances().size());
        return Reply.json(reply);
    }

    private static Reply error(int httpCode, String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("msg", msg);
        return Reply.json(httpCode, reply);
    }

    static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        text.append(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
