package com.lanvezo.ott.mediaproxy;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Local HTTP proxy for the player (used when the local config's media proxy flag is 1). The
 * player asks for {@code http://127.0.0.1:<port>/?url=<encoded address>}; the service fetches the
 * address and passes the answer on. HLS playlists are rewritten so that their entries also go
 * through the proxy, and the bit rates of a master playlist are kept as the current
 * {@link PlayInfo}.
 */
public class MediaProxyService extends Service {
    private static final String TAG = "MediaProxyService";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]*)\"");

    private static volatile int sPort = 0;
    private static volatile PlayInfo sPlayInfo;

    private ServerSocket mServerSocket;
    private ExecutorService mExecutor;
    private OkHttpClient mClient;

    /** The proxied address of url, or url itself while the proxy is not running. */
    public static String getProxyUrl(String url) {
        int port = sPort;
        if (port <= 0 || url == null) {
            return url;
        }
        return "http://127.0.0.1:" + port + "/?url=" + encode(url);
    }

    public static PlayInfo getPlayInfo() {
        return sPlayInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new OkHttpClient();
        mExecutor = Executors.newCachedThreadPool();
        try {
            mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            sPort = mServerSocket.getLocalPort();
            LogUtils.debug(TAG, "[onCreate] listening on " + sPort);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            });
        } catch (IOException e) {
            LogUtils.error(TAG, "[onCreate] " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sPort = 0;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    private void acceptLoop() {
        ServerSocket server = mServerSocket;
        while (server != null && !server.isClosed()) {
            try {
                final Socket socket = server.accept();
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!server.isClosed()) {
                    LogUtils.warn(TAG, "[acceptLoop] " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        Response response = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            Request.Builder builder = new Request.Builder();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Connection")
                            && !name.equalsIgnoreCase("Accept-Encoding")) {
                        builder.addHeader(name, line.substring(colon + 1).trim());
                    }
                }
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? Uri.parse("http://127.0.0.1" + parts[1]).getQueryParameter("url") : null;
            OutputStream out = socket.getOutputStream();
            if (target == null) {
                writeHead(out, 400, "Bad Request", "text/plain", 0, null);
                return;
            }
            response = mClient.newCall(builder.url(target).get().build()).execute();
            ResponseBody body = response.body();
            String type = response.header("Content-Type", "application/octet-stream");
            boolean playlist = target.contains(".m3u8") || type.toLowerCase().contains("mpegurl");
            if (playlist && response.isSuccessful() && body != null) {
                byte[] text = rewritePlaylist(target, body.string()).getBytes(UTF8);
                writeHead(out, 200, "OK", type, text.length, null);
                out.write(text);
            } else {
                long length = body == null ? 0 : body.contentLength();
                writeHead(out, response.code(), response.message(), type, length, response.header("Content-Range"));
                if (body != null) {
                    InputStream in = body.byteStream();
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                }
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            LogUtils.warn(TAG, "[serve] " + e);
        } finally {
            if (response != null) {
                response.close();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHead(OutputStream out, int code, String message, String type, long length,
                                  String contentRange) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(code).append(' ').append(message == null || message.isEmpty() ? "OK" : message).append("\r\n");
        sb.append("Content-Type: ").append(type).append("\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            sb.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(sb.toString().getBytes(UTF8));
    }

    /**
     * Points every entry of the playlist at the proxy and records the bit rates of a master
     * playlist.
     */
    private String rewritePlaylist(String playlistUrl, String text) {
        URI base = URI.create(playlistUrl);
        ArrayList<String> bitRates = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#EXT-X-STREAM-INF")) {
                Matcher m = BANDWIDTH.matcher(trimmed);
                if (m.find()) {
                    bitRates.add(m.group(1));
                }
                sb.append(line);
            } else if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                sb.append(getProxyUrl(base.resolve(trimmed).toString()));
            } else if (trimmed.startsWith("#") && trimmed.contains("URI=\"")) {
                sb.append(rewriteUriAttributes(base, line));
            } else {
                sb.append(line);
            }
            sb.append('\n');
        }
        if (!bitRates.isEmpty()) {
            sPlayInfo = new PlayInfo(playlistUrl, bitRates);
        }
        return sb.toString();
    }

    private static String rewriteUriAttributes(URI base, String line) {
        Matcher m = URI_ATTR.matcher(line);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = m.group(1);
            if (Uri.parse(value).isRelative()) {
                String proxied = getProxyUrl(base.resolve(value).toString());
                m.appendReplacement(sb, Matcher.quoteReplacement("URI=\"" + proxied + "\""));
            } else {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
