// Replacement for Aliyun's log service (not to be had here): an HTTP server on 127.0.0.1 that takes
// LOGClient's posts to /<project>/<logStore>, keeps each log group under "project/logStore" and prints it.
package com.aliyun.sls.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

public class LogServer {
    public final Map<String, List<JSONObject>> groups = new ConcurrentHashMap<>();
    private final HttpServer http;

    public LogServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String store = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            try {
                groups.computeIfAbsent(store, k -> new CopyOnWriteArrayList<>()).add(new JSONObject(body));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            System.out.println("LogServer " + store + " <- " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
    }

    public String endpoint() { return "127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }
}
