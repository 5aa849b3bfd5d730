/*
 * Stands in for the diagnosis log server (DiagnosisToolServer/DoUploadServlet) that the diagnosis tool's
 * UploadActivity sends recorded logs to; the real one can't be had. Plain HTTP on 127.0.0.1:18084 (JDK
 * com.sun.net.httpserver), the app's diagnosis_log_upload_url setting. It takes multipart/form-data POSTs,
 * keeps each upload (path, form fields, file name and bytes) for received(), and answers 200 with what it
 * stored, or 400 when the request carries no file.
 */
package com.lanvezo.stubs.diagnosis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUploadServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18084;

    /** One received upload. */
    public static final class Upload {
        public final String path;
        public final Map<String, String> fields;
        public final String fileName;
        public final byte[] content;

        Upload(String path, Map<String, String> fields, String fileName, byte[] content) {
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
            this.fileName = fileName;
            this.content = content;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    private static HttpServer sServer;
    private static final List<Upload> sReceived = new ArrayList<>();

    private LogUploadServer() {
    }

    /** Starts on 127.0.0.1:18084 with no uploads (nothing happens when it already runs). */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        synchronized (sReceived) {
            sReceived.clear();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        sServer = server;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The uploads received so far, oldest first. */
    public static List<Upload> received() {
        synchronized (sReceived) {
            return new ArrayList<>(sReceived);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!"POST".equals(exchange.getRequestMethod()) || boundary == null || !boundary.find()) {
            answer(exchange, 400, "expected a multipart/form-data POST");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] content = null;
        for (byte[] part : split(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1))) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
            int end = part.length;
            if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
                end -= 2;
            }
            byte[] value = new byte[Math.max(0, end - headerEnd - 4)];
            System.arraycopy(part, headerEnd + 4, value, 0, value.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileName = file.group(1);
                content = value;
            } else if (name.find()) {
                fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        if (content == null) {
            answer(exchange, 400, "no file in the upload");
            return;
        }
        synchronized (sReceived) {
            sReceived.add(new Upload(exchange.getRequestURI().getPath(), fields, fileName, content));
        }
        answer(exchange, 200, "stored " + fileName + " (" + content.length + " bytes) with " + fields);
    }

    /** The parts between the boundary lines (the preamble and the closing "--" are left out). */
    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            if (from + 1 < body.length && body[from] == '\r' && body[from + 1] == '\n') {
                from += 2;
            }
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            byte[] part = new byte[next - from];
            System.arraycopy(body, from, part, 0, part.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
