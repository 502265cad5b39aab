// Stand-in for the SDK maker's server (the hosts in WebAPI), which can't be had here. It serves
// the SDK's endpoints on 127.0.0.1: it checks each form's sign with CommonUtils.getSign and the
// app key, keeps accounts, tokens, orders and reports in memory, and answers as WebAPI's callers
// read. The SDK reaches it when the system property juhe.server names it (see HttpUtils).
package juheserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norretia.juhesdk.utils.CommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class JuheServer {
    public static final String PREFIX = "/juhe/api/";

    private final String appKey;
    private final HttpServer http;
    private final AtomicLong orderSeq = new AtomicLong();
    /** loginName → password, per channel 0 account */
    private final Map<String, String> passwords = new HashMap<>();
    /** loginName → channelUserId */
    private final Map<String, String> userIds = new HashMap<>();
    /** access token → channelUserId */
    private final Map<String, String> tokens = new HashMap<>();
    /** juheOrderId → the order's fields, with status "0" (created) or "1" (paid) */
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    /** report path (e.g. "v1/report/sdkStage") → the forms received */
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private volatile int updateNeed = 0;
    private volatile String updateUrl = "";
    private volatile String updateContent = "";
    /** The server's clock: the curfew for minors and the holiday list follow it. */
    private volatile Clock clock = Clock.systemDefaultZone();
    /** path → a reply a test set for that path's next request only */
    private final Map<String, JSONObject> nextReplies = new HashMap<>();
    /** paths whose next reply a test set to break off halfway through its body */
    private final Set<String> cutNext = new HashSet<>();

    public JuheServer(String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to give the SDK in juhe.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** What gameconfig/update answers: need 0 none, 1 optional, 2 forced. */
    public void setUpdate(int need, String url, String content) {
        updateNeed = need;
        updateUrl = url;
        updateContent = content;
    }

    /** Sets the server's clock; null sets it back to the system's. */
    public void setClock(Clock clock) {
        this.clock = clock == null ? Clock.systemDefaultZone() : clock;
    }

    /** Answers the next request on path (e.g. "pay/createOrder") with reply, once; a test's own call. */
    public synchronized void answerNext(String path, JSONObject reply) {
        nextReplies.put(path, reply);
    }

    /** Breaks the next reply on path off halfway through its body, once; a test's own call. */
    public synchronized void cutNext(String path) {
        cutNext.add(path);
    }

    /** The orders so far, oldest first, each with its juheOrderId and status. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Map<String, String>> reports(String path) {
        return new ArrayList<>(reports.getOrDefault(path, Collections.emptyList()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        boolean cut;
        Map<String, String> form = parseForm(ex.getRequestBody());
        if (!path.startsWith(PREFIX)) {
            reply = result(404, "not found");
        } else if (!CommonUtils.getSign(form, appKey).equals(form.get("sign"))) {
            reply = result(1001, "sign error");
        } else {
            synchronized (this) {
                reply = route(path.substring(PREFIX.length()), form);
            }
        }
        synchronized (this) {
            cut = cutNext.remove(path.substring(Math.min(PREFIX.length(), path.length())));
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.getIntValue("code") == 404 ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, 0, cut ? body.length / 2 : body.length);
        }
    }

    private JSONObject route(String path, Map<String, String> form) {
        if (nextReplies.containsKey(path)) {
            return nextReplies.remove(path);
        }
        if (path.equals("user/getLoginToken")) {
            reports.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
            return login(form);
        } else if (path.equals("gameconfig/update")) {
            JSONObject data = new JSONObject();
            data.put("need", updateNeed);
            data.put("url", updateUrl);
            data.put("content", updateContent);
            return ok(data);
        } else if (path.equals("pay/createOrder")) {
            return createOrder(form);
        } else if (path.startsWith("pay/callback/")) {
            return markPaid(form.get("cpOrderId"), form.get("money"));
        } else if (path.equals("pay/checkOrder")) {
            JSONArray list = new JSONArray();
            for (Object id : JSON.parseArray(form.get("juheOrderIds"))) {
                Map<String, String> order = orders.get(String.valueOf(id));
                if (order != null && vendorPaid(String.valueOf(id))) {
                    // the vendor's server has told of the payment
                    order.put("status", "1");
                }
                JSONObject item = new JSONObject();
                item.put("juheOrderId", id);
                item.put("status", order == null ? 0 : Integer.parseInt(order.get("status")));
                list.add(item);
            }
            return ok(list);
        } else if (path.equals("sdk/huawei/pay/validate")) {
            JSONObject purchase = JSON.parseObject(form.get("ext"));
            JSONObject reply = markPaid(purchase == null ? null : purchase.getString("developerPayload"), null);
            JSONObject data = new JSONObject();
            data.put("ext", form.get("ext"));
            reply.put("data", data);
            return reply;
        } else if (path.equals("sdk/rongyao/pay/validate")) {
            JSONObject purchase = JSON.parseObject(form.get("purchaseProductInfo"));
            return markPaid(purchase == null ? null : purchase.getString("bizOrderNo"), null);
        } else if (path.startsWith("v1/report/")) {
            String at = form.get("accessToken");
            if (at != null && !tokens.containsKey(at)) {
                return result(1004, "token invalid");
            }
            reports.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
            return ok(null);
        }
        return result(404, "not found");
    }

    /**
     * Channel 0: a new loginName makes an account; a known one must give its password. Other
     * channels: the extension must carry a token the channel's vendor issued (see Vendors).
     */
    private JSONObject login(Map<String, String> form) {
        JSONObject ext = JSON.parseObject(form.get("extension"));
        if (!"0".equals(form.get("channelId"))) {
            return channelLogin(Integer.parseInt(form.get("channelId")), ext, form);
        }
        String name = ext == null ? null : ext.getString("loginName");
        String password = ext == null ? null : ext.getString("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return result(1002, "账号或密码为空");
        }
        if (!passwords.containsKey(name)) {
            passwords.put(name, password);
            userIds.put(name, String.valueOf(10000 + userIds.size() + 1));
        } else if (!passwords.get(name).equals(password)) {
            return result(1002, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userIds.get(name));
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("channelUserId", userIds.get(name));
        data.put("channelUserName", name);
        return ok(data);
    }

    private JSONObject channelLogin(int channel, JSONObject ext, Map<String, String> form) {
        Vendors.Account account = null;
        for (Object value : ext == null ? Collections.emptyList() : ext.values()) {
            if (account == null && value != null) {
                account = Vendors.account(String.valueOf(value));
            }
        }
        if (account == null) {
            return result(1002, "渠道token无效");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("channelUserId", account.uid);
        data.put("channelUserName", account.name);
        JSONObject refusal = loginExtras(channel, account, form, data);
        return refusal != null ? refusal : ok(data);
    }

    /** What a channel's login answer carries beyond the token and the user; a refusal instead, or null. */
    private JSONObject loginExtras(int channel, Vendors.Account account, Map<String, String> form, JSONObject data) {
        switch (channel) {
            case 5: {
                // CoolPay: the Coolpad access token its pay needs, of the account that signed in
                JSONObject ext = new JSONObject();
                ext.put("channelAccessToken", account.token);
                data.put("extension", ext.toJSONString());
                break;
            }
            case 9:
                // Minors may not play from 22:00 to 08:00; their daily play time is longer on holidays
                int hour = LocalTime.now(clock).getHour();
                if ("0".equals(form.get("isAdult")) && (hour >= 22 || hour < 8)) {
                    return result(903, "每日22点00分至次日8点00分不能登录游戏");
                }
                data.put("holidays", holidays(LocalDate.now(clock)));
                break;
            case 31: {
                // Qidian: the account as the game knows it, and a token for the game server
                JSONObject ext = new JSONObject();
                ext.put("uid", account.uid);
                ext.put("user_name", account.name);
                ext.put("nick_name", account.name);
                Map<String, String> signed = new HashMap<>();
                signed.put("uid", account.uid);
                signed.put("token", data.getString("token"));
                ext.put("sdk_token", CommonUtils.getSign(signed, appKey));
                data.put("extension", ext.toJSONString());
                break;
            }
            default:
                break;
        }
        return null;
    }

    /** The rest days of this month and the next, as yyyyMMdd numbers. */
    private static JSONArray holidays(LocalDate today) {
        JSONArray days = new JSONArray();
        LocalDate end = today.withDayOfMonth(1).plusMonths(2);
        for (LocalDate d = today.withDayOfMonth(1); d.isBefore(end); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                days.add(Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE)));
            }
        }
        return days;
    }

    public static boolean vendorPaid(String orderId) {
        for (Vendors.Charge c : Vendors.charges()) {
            if (c.paid && orderId.equals(c.orderId)) {
                return true;
            }
        }
        return false;
    }

    /** The createOrder answer's extension: what the channel's pay hands its vendor, from the order. */
    private String orderExtension(int channel, Map<String, String> order) {
        switch (channel) {
            case 4: {
                JSONObject asked = JSON.parseObject(order.get("extension"));
                JSONObject ext = new JSONObject();
                Map<String, String> fields = new HashMap<>();
                fields.put("appId", asked.getString("appId"));
                fields.put("cpOrderNumber", order.get("juheOrderId"));
                fields.put("orderAmount", asked.getString("orderAmount"));
                fields.put("productName", asked.getString("productName"));
                fields.put("productDesc", asked.getString("productDesc"));
                ext.put("vivoSignature", CommonUtils.getSign(fields, appKey));
                return ext.toJSONString();
            }
            case 6: {
                // Gionee: the signed order string its GamePayManager pays
                JSONObject sent = JSON.parseObject(order.get("extension"));
                JSONObject info = new JSONObject();
                info.put("out_order_no", order.get("juheOrderId"));
                info.put("total_fee", order.get("amount"));
                info.put("subject", order.get("goodsName"));
                info.put("player_id", sent == null ? null : sent.getString("playerId"));
                info.put("submit_time", order.get("timestamp"));
                return signed(info);
            }
            case 8: {
                JSONObject asked = JSON.parseObject(order.get("extension"));
                JSONObject ext = new JSONObject();
                Map<String, String> fields = new HashMap<>();
                for (String k : asked.keySet()) {
                    fields.put(k, asked.getString(k));
                }
                fields.put("cp_order_id", order.get("juheOrderId"));
                fields.put("create_time", String.valueOf(clock.millis()));
                fields.put("user_info", order.get("roleId"));
                ext.put("sign_type", "md5");
                ext.put("sign", CommonUtils.getSign(fields, appKey));
                ext.put("user_info", fields.get("user_info"));
                ext.put("create_time", Long.parseLong(fields.get("create_time")));
                ext.put("pay_type", asked.getIntValue("pay_type"));
                return ext.toJSONString();
            }
            case 10: { // YSDK: the zone and the goods token URL its buyGoods charges
                JSONObject ext = new JSONObject();
                ext.put("zoneId", order.get("serverId"));
                ext.put("goodsTokenUrl", "ysdk://goods?orderId=" + order.get("juheOrderId") + "&amount=" + order.get("amount")
                        + "&sign=" + CommonUtils.getSign(order, appKey));
                return ext.toJSONString();
            }
            case 11: { // UC: the sign over what its pay sends with the order
                JSONObject info = JSON.parseObject(order.get("extension"));
                info.put("cpOrderId", order.get("juheOrderId"));
                return signed(info);
            }
            case 15: { // Bilibili: the order its pay takes, signed over the fee and the order
                Map<String, String> signed = new HashMap<>();
                JSON.parseObject(order.get("extension")).forEach((k, v) -> signed.put(k, String.valueOf(v)));
                signed.put("out_trade_no", order.get("juheOrderId"));
                signed.put("notify_url", url() + PREFIX + "pay/callback/" + channel + "/" + order.get("appId") + "/");
                JSONObject ext = new JSONObject();
                ext.put("out_trade_no", signed.get("out_trade_no"));
                ext.put("extension_info", order.get("extraParam"));
                ext.put("notify_url", signed.get("notify_url"));
                ext.put("order_sign", CommonUtils.getSign(signed, appKey));
                return ext.toJSONString();
            }
            case 17: {
                // Black Shark: the sign over the order, its pay window (30 minutes) and notify url
                JSONObject sent = JSON.parseObject(order.get("extension"));
                long start = Long.parseLong(order.get("timestamp"));
                JSONObject info = new JSONObject();
                info.put("app_id", sent.getString("app_id"));
                info.put("out_trade_no", order.get("juheOrderId"));
                info.put("total_amount", sent.getString("total_amount"));
                info.put("uid", sent.getString("uid"));
                info.put("time_start", String.valueOf(start));
                info.put("time_expire", String.valueOf(start + 30 * 60 * 1000));
                info.put("notify_url", url() + PREFIX + "pay/callback/17/" + order.get("appId") + "/");
                return signed(info);
            }
            case 18: { // nubia: the order's sign and time for its doPay
                Map<String, String> signed = new HashMap<>();
                JSON.parseObject(order.get("extension")).forEach((k, v) -> signed.put(k, String.valueOf(v)));
                signed.put("cp_order_id", order.get("juheOrderId"));
                signed.put("data_timestamp", String.valueOf(Long.parseLong(order.get("timestamp")) / 1000));
                JSONObject ext = new JSONObject();
                ext.put("cp_order_sign", CommonUtils.getSign(signed, appKey));
                ext.put("data_timestamp", signed.get("data_timestamp"));
                return ext.toJSONString();
            }
            case 26: {
                // YouXiFan: the platform's user and app, the order's amount, role and zone, signed
                JSONObject sent = JSON.parseObject(order.get("extension"));
                Map<String, String> ext = new HashMap<>();
                ext.put("uid", tokens.get(order.get("accessToken")));
                ext.put("appId", sent == null ? "" : sent.getString("appId"));
                ext.put("amount", order.get("amount"));
                ext.put("roleId", order.get("roleId"));
                ext.put("zoneId", order.get("serverId"));
                ext.put("sign", CommonUtils.getSign(ext, appKey));
                return JSON.toJSONString(ext);
            }
            case 28: {
                // Xiaoqi: the paying player and a sign over the player, order and price
                Map<String, String> ext = new HashMap<>();
                ext.put("game_guid", tokens.get(order.get("accessToken")));
                ext.put("game_orderid", order.get("juheOrderId"));
                ext.put("game_price", order.get("amount"));
                ext.put("game_sign", CommonUtils.getSign(ext, appKey));
                return JSON.toJSONString(ext);
            }
            case 32: {
                // Umark SDK: the order's goods and money, and the order key signed with the app key
                JSONObject ext = new JSONObject();
                Map<String, String> signed = new HashMap<>();
                signed.put("cpOrderId", order.get("juheOrderId"));
                signed.put("money", order.get("amount"));
                ext.put("orderKey", CommonUtils.getSign(signed, appKey));
                ext.put("cpExpansion", order.get("cpOrderId"));
                ext.put("currency", "CNY");
                ext.put("orderDesc", order.get("goodsName"));
                ext.put("orderTitle", order.get("goodsName"));
                ext.put("productId", order.get("goodsId"));
                ext.put("money", order.get("amount"));
                return ext.toJSONString();
            }
            case 42: {
                // DownJoy: the pay dialog's ext and money, signed with the app key
                JSONObject ext = new JSONObject();
                ext.put("ext", order.get("juheOrderId"));
                ext.put("money", order.get("amount"));
                Map<String, String> signed = new HashMap<>();
                signed.put("transNo", order.get("juheOrderId"));
                signed.put("money", order.get("amount"));
                ext.put("cpSign", CommonUtils.getSign(signed, appKey));
                return ext.toJSONString();
            }
            case 43: {
                // Samsung: the app's merchant number and the key its pay is checked with
                Map<String, String> app = new HashMap<>();
                app.put("appId", order.get("appId"));
                app.put("channelId", order.get("channelId"));
                JSONObject info = new JSONObject();
                info.put("merchNo", "SS" + order.get("appId"));
                info.put("publicKey", CommonUtils.getSign(app, appKey));
                return info.toJSONString();
            }
            default:
                return "{}";
        }
    }

    /** The fields as JSON text with their sign (CommonUtils.getSign with the app key) added. */
    private String signed(JSONObject fields) {
        Map<String, String> values = new HashMap<>();
        fields.forEach((k, v) -> values.put(k, v == null ? null : String.valueOf(v)));
        fields.put("sign", CommonUtils.getSign(values, appKey));
        return fields.toJSONString();
    }

    private JSONObject createOrder(Map<String, String> form) {
        if (!tokens.containsKey(form.get("accessToken"))) {
            return result(1004, "token invalid");
        }
        String id = "JH" + System.currentTimeMillis() + orderSeq.incrementAndGet();
        Map<String, String> order = new HashMap<>(form);
        order.put("juheOrderId", id);
        order.put("status", "0");
        orders.put(id, order);
        JSONObject data = new JSONObject();
        data.put("juheOrderId", id);
        data.put("channelGoodsId", form.get("goodsId"));
        data.put("payCallbackUrl", url() + PREFIX + "pay/callback/" + form.get("channelId") + "/" + form.get("appId") + "/");
        data.put("extension", orderExtension(Integer.parseInt(form.get("channelId")), order));
        return ok(data);
    }

    private JSONObject markPaid(String juheOrderId, String money) {
        Map<String, String> order = juheOrderId == null ? null : orders.get(juheOrderId);
        if (order == null) {
            return result(1005, "order not found");
        }
        order.put("status", "1");
        if (money != null) {
            order.put("paidMoney", money);
        }
        JSONObject reply = result(0, "success");
        reply.put("juheOrderId", juheOrderId);
        return reply;
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = result(0, "success");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    public static JSONObject result(int code, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    public static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return parseQuery(buf.toString(StandardCharsets.UTF_8));
    }

    /** The fields of a form body or a URL query (null for none). */
    public static Map<String, String> parseQuery(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
