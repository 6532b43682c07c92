/*
 * Serves fixed bodies over HTTP with the JDK's built-in server, so that REST clients can be
 * pointed at url(). Tests register answers by path with answer(), make their calls, and then read
 * requests to see exactly what was sent. stop() must be called when done.
 */
package com.norlelor.video.appstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A catalog backend on 127.0.0.1: answers each path with its set body (404 else), records the requests. */
public final class LocalBackend {
    /**
     * Each entry is the full request URI including its query string, in arrival order. The list is
     * safe to read while server threads add to it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Answers are keyed by path alone, so the query string never affects which body is served.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalBackend() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public LocalBackend answer(String path, String body) {
        answers.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void stop() {
        // A delay of 0 closes at once, so later requests to url() fail to connect.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] body = answers.get(exchange.getRequestURI().getPath());
        // A length of -1 sends the 404 with no body. The stream is still closed in either case,
        // which completes the exchange.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
