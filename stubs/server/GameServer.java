package server;

import org.jalvevo.j8sdk.util.DataTranslator;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's own server (not rebuilt). It serves GET ?data=&lt;request&gt; on a
 * loopback port; the request is DataTranslator-encoded and not URL-encoded (its '|' is not a legal
 * URI character, so the raw request line is read here). It answers the login protocols 10002
 * (TXWSDK channel) and 20011 (QuickSDK channel) with a DataTranslator-encoded token: the same
 * userId for the same channel user on every login, a new token each time. Run alone:
 * java server.GameServer [port].
 */
public final class GameServer {

    private static final String[] FIELDS_10002 = {"gameId", "channelId", "sdkUserId", "sdkUserName", "sessionId"};
    private static final String[] FIELDS_20011 = {"gameId", "channelId", "sdkuserid", "sdkusername", "token", "product_code", "uid"};

    private final ServerSocket socket;
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private volatile JSONObject lastRequest;

    private GameServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "game-server");
        thread.setDaemon(true);
        thread.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Game server stand-in at " + server.getUrl());
        Thread.currentThread().join();
    }

    /** The URL that J8Constant.SERVER_URL takes from j8.server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/api?data=";
    }

    public JSONObject getLastRequest() {
        return lastRequest;
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException ignored) {
                // closed, or the client went away
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String header;
        do {
            header = in.readLine();
        } while (header != null && !header.isEmpty());

        String status = "200 OK";
        String body;
        int start = requestLine == null ? -1 : requestLine.indexOf("data=");
        if (start < 0) {
            status = "400 Bad Request";
            body = "";
        } else {
            String data = requestLine.substring(start + 5, requestLine.lastIndexOf(' '));
            body = DataTranslator.encrypt(answer(data).toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private JSONObject answer(String data) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(DataTranslator.decrypt(data));
            lastRequest = req;
            String protocol = req.optString("protocol");
            String[] fields;
            String sdkUserId;
            String sdkUserName;
            if ("10002".equals(protocol)) {
                fields = FIELDS_10002;
                sdkUserId = req.optString("sdkUserId");
                sdkUserName = req.optString("sdkUserName");
            } else if ("20011".equals(protocol)) {
                fields = FIELDS_20011;
                sdkUserId = req.optString("sdkuserid");
                sdkUserName = req.optString("sdkusername");
            } else {
                return refuse(reply, "未知协议");
            }
            for (String field : fields) {
                if (req.optString(field).isEmpty()) {
                    return refuse(reply, "缺少参数" + field);
                }
            }
            String key = protocol + "/" + req.optString("channelId") + "/" + sdkUserId;
            String userId = userIds.get(key);
            if (userId == null) {
                userId = String.valueOf(userIds.size() + 1);
                userIds.put(key, userId);
            }
            reply.put("result", 1);
            reply.put("userId", userId);
            reply.put("sdkUserId", sdkUserId);
            reply.put("userName", "j8_" + userId);
            reply.put("sdkUserName", sdkUserName);
            reply.put("token", UUID.randomUUID().toString());
            reply.put("extension", new JSONObject().put("protocol", protocol).toString());
            return reply;
        } catch (JSONException | RuntimeException e) {
            return refuse(reply, "请求无效");
        }
    }

    private static JSONObject refuse(JSONObject reply, String msg) {
        try {
            reply.put("result", 0);
            reply.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return reply;
    }
}
