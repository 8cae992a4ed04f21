/*
 * STAND-IN for the cloud message service that a registration ticket names; the real service can't
 * be had here. JDK only. It keeps one queue a path and only stores and hands out what it got:
 *
 *   POST   <path>/messages                  puts the body and its message headers at the tail: 201
 *   DELETE <path>/messages/head?timeout=N   takes the head: 200 with the body and the headers,
 *                                           or 204 with no body when the queue stays empty N seconds
 *
 * The gateway posts to its outbox path and polls its inbox path; whoever plays the service does
 * the opposite. Listens on 127.0.0.1, on the port given as the argument (0 picks a free one):
 *
 *   java stubs/standin/MessageServiceStandIn.java 8080
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageServiceStandIn {

    /** The headers a message carries, on either side. */
    private static final String[] MESSAGE_HEADERS = { "Type", "PayloadType", "PayloadCustomType",
            "DataCollectorId", "CorrelationId", "SensorCollectionId", "SensorId", "ActorId", "Timestamp" };
    private static final String POST_SUFFIX = "/messages";
    private static final String DELETE_SUFFIX = "/messages/head";

    private static class Message {
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;
    }

    private final Map<String, BlockingQueue<Message>> queues = new ConcurrentHashMap<String, BlockingQueue<Message>>();
    private final HttpServer server;

    public MessageServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // A waiting DELETE holds its thread, so each exchange gets one of its own.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private BlockingQueue<Message> queue(String path, String suffix) {
        String name = path.substring(0, path.length() - suffix.length());
        return queues.computeIfAbsent(name, key -> new LinkedBlockingQueue<Message>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("POST") && path.endsWith(POST_SUFFIX)) {
                Message message = new Message();
                for (String name : MESSAGE_HEADERS) {
                    String value = exchange.getRequestHeaders().getFirst(name);
                    if (value != null) {
                        message.headers.put(name, value);
                    }
                }
                message.body = readAll(exchange.getRequestBody());
                queue(path, POST_SUFFIX).add(message);
                exchange.sendResponseHeaders(201, -1);
            } else if (method.equals("DELETE") && path.endsWith(DELETE_SUFFIX)) {
                Message message = queue(path, DELETE_SUFFIX).poll(timeoutSeconds(exchange), TimeUnit.SECONDS);
                if (message == null) {
                    exchange.sendResponseHeaders(204, -1);
                } else {
                    for (Map.Entry<String, String> header : message.headers.entrySet()) {
                        exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                    }
                    exchange.sendResponseHeaders(200, message.body.length == 0 ? -1 : message.body.length);
                    exchange.getResponseBody().write(message.body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (InterruptedException e) {
            exchange.sendResponseHeaders(503, -1);
        } finally {
            exchange.close();
        }
    }

    private static long timeoutSeconds(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("timeout=")) {
                    return Long.parseLong(parameter.substring("timeout=".length()));
                }
            }
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1;) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        MessageServiceStandIn standIn = new MessageServiceStandIn(Integer.parseInt(args[0]));
        System.out.println("Stand-in message service listening on 127.0.0.1:" + standIn.getPort());
    }
}
