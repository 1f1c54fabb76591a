/*
 * Runs a loopback HTTP server that mimics a sign-in and billing service: /v1 decodes each POST
 * body (Base64, then XOR with the repeating KEY), answers by its "protocol" number and sends the
 * reply back in the same encoding, while /h5pay serves a page that reports whether an order is
 * paid. The calls depend on order. 10005 stores a six-digit SMS code for a phone, and 10003
 * consumes that code, creates or reuses the phone's account id and opens a new session. 10020,
 * 10021 and 10013 fail unless the request's accountid and sessionid match that session. An order
 * made by 10013 is needed by 10012, 10015 and 10016, while 10014 and the page report an order paid
 * only after markPaid has been called for it. setUpdate and setVoucher set what the update check
 * and new orders return.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jalvevo.j8sdk.util.StreamTool;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for TXWSDK's SDK server (a sign-in and billing service, not rebuilt). It serves POST v1
 * on a loopback port, reads and writes the txwsdk wire encoding (UTF-8 XORed with a repeating key,
 * then Base64) and answers {code, msg, data} by the request's "protocol". What it answers is
 * computed from the request and from what it keeps: update offers, SMS codes, accounts, sessions,
 * vouchers and orders. Run alone: java server.SdkServer [port].
 */
public final class SdkServer {

    private static final byte[] KEY = "txwsdk".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private int updateVersion;
    private boolean updateForced;
    private String updatePath;
    private String updateSize;

    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> accountIds = new ConcurrentHashMap<>();
    private final Map<String, String> accountNames = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> vouchers = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> paidOrders = new ConcurrentHashMap<>();
    private volatile JSONObject lastRoleReport;

    private SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1", this::serveApi);
        http.createContext("/h5pay", this::serveH5Page);
        http.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SDK server stand-in at " + server.getUrl());
    }

    /** The base URL that ApiClient takes from txwsdk.server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Offers an update to clients whose version is lower than version. */
    public void setUpdate(int version, boolean forced, String filepath, String size) {
        updateVersion = version;
        updateForced = forced;
        updatePath = filepath;
        updateSize = size;
    }

    /** Gives the account that signs in with this phone a voucher of amount. */
    public void setVoucher(String phone, int amount) {
        vouchers.put(accountIdOf(phone), amount);
    }

    /** The order is paid, as a payment provider would report it. */
    public void markPaid(String orderId) {
        paidOrders.put(orderId, true);
    }

    /** The SMS code last sent to this phone. */
    public String getSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public JSONObject getLastRoleReport() {
        return lastRoleReport;
    }

    static String wrap(String text) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String parse(String text) {
        return new String(xor(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }

    private String accountIdOf(String phone) {
        String accountId = accountIds.get(phone);
        if (accountId == null) {
            accountId = String.valueOf(100000 + accountIds.size() + 1);
            accountIds.put(phone, accountId);
            accountNames.put(accountId, phone);
        }
        return accountId;
    }

    private boolean knownSession(JSONObject req) {
        String accountId = req.optString("accountid");
        String sessionId = req.optString("sessionid");
        return !sessionId.isEmpty() && sessionId.equals(sessions.get(accountId));
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject req = new JSONObject(parse(new String(StreamTool.readInputStream(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            reply = answer(req);
        } catch (JSONException | IllegalArgumentException e) {
            reply = failure("请求无效");
        }
        send(exchange, "text/plain; charset=UTF-8", wrap(reply.toString()));
    }

    private JSONObject answer(JSONObject req) throws JSONException {
        switch (req.optInt("protocol")) {
            case 10000: {
                JSONObject data = new JSONObject();
                if (updateVersion > req.optInt("version")) {
                    data.put("flag", updateForced ? 1 : 0);
                    data.put("filepath", updatePath);
                    data.put("size", updateSize);
                } else {
                    data.put("flag", -1);
                }
                return success(data);
            }
            case 10005: {
                String phone = req.optString("loginname");
                if (phone.isEmpty()) {
                    return failure("手机号码为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": 您的验证码是" + code);
                return success(null);
            }
            case 10003: {
                String phone = req.optString("loginname");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(req.optString("code"))) {
                    return failure("验证码错误");
                }
                smsCodes.remove(phone);
                String accountId = accountIdOf(phone);
                String sessionId = UUID.randomUUID().toString();
                sessions.put(accountId, sessionId);
                JSONObject data = new JSONObject();
                data.put("user", new JSONArray().put(user(accountId)));
                return success(data);
            }
            case 10020:
                if (!knownSession(req)) {
                    return failure("登录已过期，请重新登录");
                }
                return success(user(req.optString("accountid")));
            case 10021:
                if (!knownSession(req)) {
                    return failure("登录已过期，请重新登录");
                }
                lastRoleReport = req;
                return success(null);
            case 10013: {
                if (!knownSession(req)) {
                    return failure("登录已过期，请重新登录");
                }
                String orderId = UUID.randomUUID().toString().replace("-", "");
                orders.put(orderId, req);
                JSONObject data = new JSONObject();
                data.put("orderid", orderId);
                Integer coin = vouchers.get(req.optString("accountid"));
                data.put("coin", coin == null ? 0 : coin);
                return success(data);
            }
            case 10012:
            case 10015:
            case 10016: {
                String orderId = req.optString("orderid");
                JSONObject order = orders.get(orderId);
                if (order == null) {
                    return failure("订单不存在");
                }
                JSONObject data = new JSONObject();
                int protocol = req.optInt("protocol");
                if (protocol == 10012) {
                    data.put("tn", "tn" + orderId);
                } else if (protocol == 10015) {
                    data.put("url", getUrl() + "h5pay?orderid=" + orderId);
                } else {
                    data.put("order_info", "out_trade_no=" + orderId + "&subject=" + order.optString("productname")
                            + "&total_amount=" + order.optInt("amount"));
                }
                return success(data);
            }
            case 10014:
                if (!paidOrders.containsKey(req.optString("orderid"))) {
                    return failure("订单未支付");
                }
                return success(null);
            default:
                return failure("未知协议");
        }
    }

    private JSONObject user(String accountId) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("account", accountNames.get(accountId));
        user.put("accountid", accountId);
        user.put("sessionid", sessions.get(accountId));
        return user;
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", 1);
        reply.put("msg", "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static JSONObject failure(String msg) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", 0);
            reply.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return reply;
    }

    /** The WeChat H5 page: it answers through the "weixin" bridge, 1 once the order is paid. */
    private void serveH5Page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String orderId = query == null ? "" : query.replace("orderid=", "");
        int result = paidOrders.containsKey(orderId) ? 1 : 0;
        String page = "<html><body><p>微信支付 " + orderId + "</p>"
                + "<script>window.weixin.onResult(" + result + ");</script></body></html>";
        send(exchange, "text/html; charset=UTF-8", page);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
