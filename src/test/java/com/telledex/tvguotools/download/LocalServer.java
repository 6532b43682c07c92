/*
 * Runs the JDK's built-in HTTP server on a free loopback port with one handler for every path. The
 * handler looks up the body in files, logs the Range header to ranges, then writes either the
 * whole body or its tail. Tests fill files before requesting and read ranges afterwards; both are
 * concurrent collections because requests are handled on the cached pool's threads. close must be
 * called to free the port and the threads.
 */
package com.telledex.tvguotools.download;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Serves bytes by path on 127.0.0.1, answers "Range: bytes=N-" with 206, unknown paths with 404. */
public class LocalServer implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The Range header of every request, "" when it had none. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the bound address; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The header is recorded before the 404 check, so requests for unknown paths also
            // appear in ranges.
            ranges.add(range == null ? "" : range);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body == null) {
                    // A length of -1 sends the status with no body at all.
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                // The offset is all the digits of the header joined together. For example,
                // "bytes=4096-" gives 4096, so the reply is a 206 with body.length − 4096 bytes
                // starting at index 4096.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
                out.write(body, from, body.length - from);
            } catch (IOException e) {
                // the client went away (pause or cancel)
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops without waiting for open exchanges, then interrupts handler threads still writing,
        // so a throttled download in progress loses its connection.
        server.stop(0);
        executor.shutdownNow();
    }
}
