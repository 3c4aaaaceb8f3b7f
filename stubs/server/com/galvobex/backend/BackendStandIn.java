// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end on 127.0.0.1: routes each path (the host is ignored) to a handler
 * working on the in-memory {@link Store}. Tests point the app at it with System property
 * galvobex.server = baseUrl().
 */
public class BackendStandIn {

    /** Handles one path. */
    public interface Handler {
        Reply handle(HttpCall call) throws Exception;
    }

    private static class Route {
        final boolean signedIn;
        final Handler handler;

        Route(boolean signedIn, Handler handler) {
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    private final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private HttpServer server;
    private ExecutorService executor;

    private BackendStandIn() {
        AccountHandlers.register(this, store);
        RouterHandler.register(this, store);
        ProfileHandlers.register(this, store);
        CircleHandlers.register(this, store);
        OssHandlers.register(this);
        UpdateHandlers.register(this, store);
        PortalHandler.register(this, store);
        GroupHandlers.register(this, store);
        CalendarHandlers.register(this, store);
        SearchHandlers.register(this, store);
    }

    /** Starts it on 127.0.0.1:port (0 = a free port). */
    public static BackendStandIn start(int port) {
        final BackendStandIn backend = new BackendStandIn();
        try {
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The SMS code last generated for this mobile (SMS is delivered out of band), or null. */
    public String lastAuthCode(String mobile) {
        return store.lastAuthCode(mobile);
    }

    /** The invitation code last sent by SMS to this mobile, or null. */
    public String lastInvitationCode(String mobile) {
        return store.lastInvitationCode(mobile);
    }

    /** Lets the Wi-Fi open API (/router) accept requests signed with this app key and secret. */
    public void registerApp(String appKey, String appSecret) {
        store.registerApp(appKey, appSecret);
    }

    /** Serves path; a signed-in path answers the expired-session reply when the token is unknown. */
    void route(String path, boolean signedIn, Handler handler) {
        routes.put(path, new Route(signedIn, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            HttpCall call = new HttpCall(exchange);
            Route route = routes.get(call.path);
            if (route == null) {
                reply = Reply.text(404, "no such path: " + call.path);
            } else {
                call.uid = store.userIdForToken(call.token);
                if (route.signedIn && call.uid == null) {
                    reply = Reply.json(Results.expired());
                } else {
                    synchronized (store) {
                        reply = route.handler.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }
}
