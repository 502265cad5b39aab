// Stand-in for the in-house SDK's own server (the gateway hosts in com.garmevan.sdk...WebAPI),
// which can't be had here. It serves the endpoints the SDK and its login and pay pages use on
// 127.0.0.1: it checks each form's sign with the SDK's rule (CommonUtils.sign and the app key),
// keeps accounts, session tokens (an unknown or logged-out token gets 111), phone bindings
// checked by the SMS code it sent, customer-service conversations, orders, the game's state and
// the reports in memory, and answers as the SDK reads. Each token it issues is
// registered with juheserver.Vendors, so the juhe server accepts it in a channel login. An order
// is unpaid until a test's own call pays it (what the cashier page would do) or its vendor (the
// Alipay app, at juheserver.Vendors) was paid for it. The SDK reaches it
// when the system property garmevan.server names it (see the SDK's HttpUtils).
package garmevanserver;

import static juheserver.JuheServer.ok;
import static juheserver.JuheServer.parseForm;
import static juheserver.JuheServer.parseQuery;
import static juheserver.JuheServer.result;
import static juheserver.JuheServer.vendorPaid;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmevan.sdk.utils.CommonUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

import juheserver.Vendors;

public class GarmeVanServer {
    public static final String PREFIX = "/sdk/api/v1/";
    public static final int TOKEN_EXPIRED = 111;
    public static final int KICKED = 909;

    /** A player account: login name (phone or the device's guest name), password and profile. */
    static final class Account {
        final String userId;
        final String uuid = UUID.randomUUID().toString();
        final String loginName;
        final String password;
        final int loginType;
        /** The phone bound to the account ("" for a guest until one is bound). */
        String phone;

        Account(String userId, String loginName, String password, int loginType) {
            this.userId = userId;
            this.loginName = loginName;
            this.password = password;
            this.loginType = loginType;
            this.phone = loginType == 1 ? loginName : "";
        }
    }

    /** A customer-service conversation: its player and its messages. */
    static final class Chat {
        final long id;
        final String userId;
        final List<JSONObject> messages = new ArrayList<>();
        /** When the service ended it (the end message's time); 0 while open. */
        long closeTime;
        Map<String, String> rating;

        Chat(long id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** Message types as the SDK reads them (its Constants.MESSAGE_TYPE and MESSAGE_CONTENT_TYPE). */
    public static final int SEND = 0, RECEIVE = 1, END = 99, TEXT = 0, PIC = 1;

    private final String appKey;
    private final HttpServer http;
    private final AtomicLong seq = new AtomicLong();
    /** loginName → account */
    private final Map<String, Account> accounts = new HashMap<>();
    /** live session token → account */
    private final Map<String, Account> sessions = new HashMap<>();
    /** token → the message it was ended with (909) */
    private final Map<String, String> kicked = new HashMap<>();
    /** userIds with an unread customer-service reply */
    private final Set<String> unread = new HashSet<>();
    /** phone → the SMS code last sent to it */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** channelId → the customer-service contact line gameConfig/contact hands out */
    private final Map<String, String> contacts = new HashMap<>();
    /** contentId → conversation */
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    /** orderId → the order's fields, with status "0" (created) or "1" (paid) */
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    /** path (e.g. "report/sdkStage") → the forms received */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /** paths whose next reply breaks off after its headers (cutNext) */
    private final Set<String> cut = new HashSet<>();
    private volatile int state = 1;
    private volatile int alipayH5 = 0;
    private volatile int sandbox = 0;
    private volatile int updateNeed = 0;
    private volatile int updateType = 0;
    private volatile String updateUrl = "";
    private volatile String updateContent = "";

    public GarmeVanServer(String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    /** The address to give the SDK in garmevan.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Back to a server with no update, the game open (state 1) and the native cashier, and nothing
     * received yet; accounts and orders stay.
     */
    public synchronized void reset() {
        received.clear();
        setUpdate(0, 0, "", "");
        state = 1;
        alipayH5 = 0;
        sandbox = 0;
    }

    /** What gameConfig/update answers: need 0 none, 1 optional, 2 forced; updateType 1 updates in TapTap. */
    public void setUpdate(int need, int type, String url, String content) {
        updateNeed = need;
        updateType = type;
        updateUrl = url;
        updateContent = content;
    }

    /** What gameConfig/getState answers. */
    public void setState(int value) {
        state = value;
    }

    /** How new orders are paid: the H5 cashier (alipayH5 1) or the native picker, with a sandbox row. */
    public void setCashier(int h5, int sandboxRow) {
        alipayH5 = h5;
        sandbox = sandboxRow;
    }

    /** Ends a session from the server side: its heartbeats get 909 with this message, other calls 111. */
    public synchronized void kick(String token, String message) {
        if (sessions.remove(token) != null) {
            kicked.put(token, message);
        }
    }

    /** Ends a session as expired: its next call gets 111. */
    public synchronized void expire(String token) {
        sessions.remove(token);
    }

    /** The next reply on this path breaks off after its headers and half its body, as a dropped connection. */
    public synchronized void cutNext(String path) {
        cut.add(path);
    }

    /** A customer-service reply waits for this player (querySession answers readFlag 0). */
    public synchronized void replyTo(String userId) {
        unread.add(userId);
    }

    /** The contact line the game's customer service gives for this channel. */
    public synchronized void setContact(int channelId, String text) {
        contacts.put(String.valueOf(channelId), text);
    }

    /** The SMS code sent to this phone, as the player reads it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The customer service answers in the player's open conversation: a text or a picture's
     * address (PIC), or END, which closes it; the player then has an unread reply.
     */
    public synchronized void serviceSays(String userId, int contentType, String content) {
        for (Chat chat : chats.values()) {
            if (chat.userId.equals(userId) && chat.closeTime == 0) {
                JSONObject m = message(chat, contentType == END ? END : RECEIVE, contentType, content);
                if (contentType == END) {
                    chat.closeTime = m.getLongValue("createTime");
                }
                unread.add(userId);
                return;
            }
        }
        throw new IllegalStateException("no open conversation for " + userId);
    }

    /** Pays an order, as the cashier page does when the player pays. */
    public synchronized void pay(String orderId) {
        orders.get(orderId).put("status", "1");
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    public synchronized boolean isLive(String token) {
        return sessions.containsKey(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = parseForm(ex.getRequestBody());
        JSONObject reply;
        boolean cutShort = false;
        if (!path.startsWith(PREFIX)) {
            reply = result(404, "not found");
        } else {
            path = path.substring(PREFIX.length());
            if (path.equals("pay/unifiedCheck")) {
                form = parseQuery(ex.getRequestURI().getRawQuery());
            } else if (!path.equals("pay/alipayApp") && !CommonUtils.sign(form, appKey).equals(form.get("sign"))) {
                path = null;
            }
            synchronized (this) {
                cutShort = path != null && cut.remove(path);
                reply = path == null ? result(1001, "sign error") : route(path, form);
                if (path != null) {
                    received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                }
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.getIntValue("code") == 404 ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, 0, cutShort ? body.length / 2 : body.length);
        }
    }

    private JSONObject route(String path, Map<String, String> form) {
        switch (path) {
            case "player/register":
                return register(form);
            case "player/login":
                return login(form);
            case "gameConfig/update": {
                JSONObject data = new JSONObject();
                data.put("need", updateNeed);
                data.put("url", updateUrl);
                data.put("content", updateContent);
                data.put("updateType", updateType);
                return ok(data);
            }
            case "gameConfig/contact": {
                JSONObject data = new JSONObject();
                data.put("content", contacts.getOrDefault(form.get("channelId"), ""));
                return ok(data);
            }
            case "sms/send": {
                String phone = form.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return result(1002, "手机号格式错误");
                }
                smsCodes.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
                return ok(null);
            }
            case "gameConfig/getState": {
                JSONObject data = new JSONObject();
                data.put("state", state);
                return ok(data);
            }
            case "gameConfig/init": {
                JSONObject data = new JSONObject();
                data.put("wsHeartbeatIntervalSecond", 10);
                data.put("chatIntervalSecond", 300);
                return ok(data);
            }
            case "pay/unifiedCheck": {
                Map<String, String> order = orders.get(form.get("orderId"));
                return order == null ? result(1005, "order not found")
                        : ok(vendorPaid(form.get("orderId")) ? 1 : Integer.parseInt(order.get("status")));
            }
            case "pay/alipayApp": {
                Map<String, String> order = orders.get(form.get("orderId"));
                return order == null ? result(1005, "order not found")
                        : ok("out_trade_no=" + form.get("orderId") + "&total_amount=" + order.get("amount"));
            }
            default:
                break;
        }
        // The rest act for a player: the token must be live, and a report or an order may also
        // come from no player at all (an empty token).
        String token = form.get("accessToken");
        boolean anonymous = token == null || token.isEmpty();
        Account account = anonymous ? null : sessions.get(token);
        if (account == null && !(anonymous && (path.startsWith("report/") || path.equals("pay/createOrder")))) {
            String message = path.equals("playerCenter/heartbeat") ? kicked.get(token) : null;
            return message != null ? result(KICKED, message) : result(TOKEN_EXPIRED, "登录已过期");
        }
        switch (path) {
            case "playerCenter/loginOut":
                sessions.remove(token);
                return ok(null);
            case "playerCenter/heartbeat": {
                JSONObject data = new JSONObject();
                data.put("intervalSecond", 30);
                return ok(data);
            }
            case "playerCenter/chat/querySession": {
                JSONObject data = new JSONObject();
                data.put("readFlag", unread.remove(account.userId) ? 0 : 1);
                return ok(data);
            }
            case "playerCenter/updatePhone":
                return bindPhone(account, form);
            case "playerCenter/message/personalData": {
                Chat chat = null;
                for (Chat c : chats.values()) {
                    if (c.userId.equals(account.userId) && c.closeTime == 0) {
                        chat = c;
                    }
                }
                if (chat == null) {
                    chat = new Chat(seq.incrementAndGet(), account.userId);
                    chats.put(chat.id, chat);
                }
                return ok(message(chat, SEND, TEXT, form.get("content")));
            }
            case "playerCenter/message/send":
            case "playerCenter/message/query":
            case "playerCenter/chat/evaluate":
                return chat(account, path, form);
            case "pay/createOrder":
                return createOrder(form);
            default:
                return path.startsWith("report/") ? ok(null) : result(404, "not found");
        }
    }

    private JSONObject register(Map<String, String> form) {
        String phone = form.get("phone");
        String password = form.get("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return result(1002, "手机号或密码为空");
        }
        if (accounts.containsKey(phone)) {
            return result(1003, "该手机号已注册");
        }
        Account account = new Account(String.valueOf(30000 + accounts.size() + 1), phone, password, 1);
        accounts.put(phone, account);
        return session(account, true);
    }

    /** loginType 1 is a phone account and must exist; any other type signs the device's guest in, made on first use. */
    private JSONObject login(Map<String, String> form) {
        String name = form.get("loginName");
        String password = form.get("password");
        int type = Integer.parseInt(form.getOrDefault("loginType", "1"));
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return result(1002, "账号或密码为空");
        }
        Account account = accounts.get(name);
        boolean created = false;
        if (account == null && type != 1) {
            account = new Account(String.valueOf(30000 + accounts.size() + 1), name, password, 0);
            accounts.put(name, account);
            created = true;
        }
        if (account == null || !account.password.equals(password)) {
            return result(1002, "账号或密码错误");
        }
        return session(account, created);
    }

    private JSONObject session(Account account, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        Vendors.register("garmevan", account.userId, account.loginName, token);
        JSONObject data = new JSONObject();
        data.put("accessToken", token);
        data.put("userId", account.userId);
        data.put("uuid", account.uuid);
        data.put("nickname", account.loginName);
        data.put("loginType", account.loginType);
        data.put("phone", account.phone);
        data.put("age", "20");
        data.put("isRegGame", created ? 1 : 0);
        return ok(data);
    }

    /** Binds the phone the SMS code was sent to, unless another account holds it. */
    private JSONObject bindPhone(Account account, Map<String, String> form) {
        String phone = form.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(form.get("smsCode"))) {
            return result(1004, "验证码错误");
        }
        for (Account other : accounts.values()) {
            if (other != account && phone.equals(other.phone)) {
                return result(1003, "该手机号已绑定其他账号");
            }
        }
        smsCodes.remove(phone);
        account.phone = phone;
        JSONObject data = new JSONObject();
        data.put("phone", phone);
        return ok(data);
    }

    /** A message, a query or a rating in one of the player's conversations. */
    private JSONObject chat(Account account, String path, Map<String, String> form) {
        if (path.equals("playerCenter/chat/evaluate")) {
            for (Chat c : chats.values()) {
                if (c.userId.equals(account.userId) && c.rating == null && String.valueOf(c.closeTime).equals(form.get("closeTime"))) {
                    c.rating = form;
                    return ok(null);
                }
            }
            return result(1008, "没有待评价的会话");
        }
        Chat chat = chats.get(Long.valueOf(form.getOrDefault("contentId", "0")));
        if (chat == null || !chat.userId.equals(account.userId)) {
            return result(1007, "会话不存在");
        }
        if (path.equals("playerCenter/message/send")) {
            return chat.closeTime != 0 ? result(1008, "会话已结束")
                    : ok(message(chat, SEND, Integer.parseInt(form.get("msgType")), form.get("content")));
        }
        long maxId = Long.parseLong(form.getOrDefault("maxId", "0"));
        JSONArray list = new JSONArray();
        for (JSONObject m : chat.messages) {
            if (m.getLongValue("msgId") > maxId) {
                list.add(m);
            }
        }
        unread.remove(account.userId);
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    private JSONObject message(Chat chat, int type, int contentType, String content) {
        JSONObject m = new JSONObject();
        m.put("msgId", seq.incrementAndGet());
        m.put("contentId", chat.id);
        m.put("type", type);
        m.put("msgType", contentType);
        m.put("content", content);
        m.put("createTime", System.currentTimeMillis());
        chat.messages.add(m);
        return m;
    }

    private JSONObject createOrder(Map<String, String> form) {
        String amount = form.get("amount");
        try {
            if (amount == null || Double.parseDouble(amount) <= 0) {
                return result(1006, "金额错误");
            }
        } catch (NumberFormatException e) {
            return result(1006, "金额错误");
        }
        String id = "GV" + System.currentTimeMillis() + seq.incrementAndGet();
        Map<String, String> order = new HashMap<>(form);
        order.put("orderId", id);
        order.put("status", "0");
        orders.put(id, order);
        JSONObject data = new JSONObject();
        data.put("orderId", id);
        data.put("alipayH5", alipayH5);
        data.put("isSandbox", sandbox);
        return ok(data);
    }
}
