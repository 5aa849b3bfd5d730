/*
 * Part of the ad and JD cloud stand-ins (AdServer, JdCloudServer): a small HTTP/1.1 server on 127.0.0.1, one
 * request per connection. It takes request targets as they come, the way web servers do (the JDK's server
 * refuses raw characters such as '{' that the apps' report URLs carry).
 */
package com.lanvezo.stubs.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MiniHttpServer {

    /** One request: method, path, the raw query (null when none) and the body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final byte[] body;

        Request(String method, String path, String rawQuery, byte[] body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.body = body;
        }
    }

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response text(int status, String type, String body) {
            return new Response(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });

    public MiniHttpServer(int port, final Handler handler) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    pool.execute(() -> serve(client, handler));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private static void serve(Socket client, Handler handler) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String requestLine = line(in);
            if (requestLine == null) {
                return;
            }
            int length = 0;
            String header;
            while ((header = line(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("content-length")) {
                    length = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String[] parts = requestLine.split(" ");
            Response response;
            if (parts.length < 2) {
                response = Response.text(400, "text/plain", "bad request line");
            } else {
                String target = parts[1];
                int q = target.indexOf('?');
                Request request = new Request(parts[0], q < 0 ? target : target.substring(0, q),
                        q < 0 ? null : target.substring(q + 1), body);
                try {
                    response = handler.handle(request);
                } catch (Exception e) {
                    response = Response.text(500, "text/plain", String.valueOf(e));
                }
            }
            OutputStream out = s.getOutputStream();
            String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.type + "\r\n"
                    + "Content-Length: " + response.body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(response.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buffer.write(c);
            }
        }
        if (c < 0 && buffer.size() == 0) {
            return null;
        }
        return new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
