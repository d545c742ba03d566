// Stand-in for the SDK maker's servers (sign-in, billing and game-operations service), which cannot be had
// here. One local HTTP port answers all their hosts, told apart by the Host header; state is kept in memory.
package com.solnevik.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    // Hosts as the code writes them.
    static final String UNION = "api.game-sdk.example";          // union SDK accounts
    static final String UNION_LOG = "api.gamesdk.example";       // union SDK red packet, channel log
    static final String UNION_PAY = "api.gameservice.example";   // union SDK orders
    static final String PLATFORM = "api.platform.example";       // channel layer
    static final String AGENT = "agent.gamesdk.example";         // channel layer Url constants
    static final String PAYGATE = "agent.paygate.example";       // channel layer orders
    static final String DEV = "dev.platform.example";            // channel layer order status (no caller)

    public static class Account {
        public final int id;
        public String username;
        public String password;
        public String phone = "";
        public String realName = "";
        public String idCard = "";
        public String thirdId = "";
        public String rand = "";
        public final long createdAt = System.currentTimeMillis() / 1000;
        public long onlineSeconds;
        public int logins;

        Account(int id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    public static class Order {
        public final String orderNo;
        public final String outTradeNo;
        public final int accountId;
        public final String totalFee;
        public String payType;
        public final Map<String, String> params;
        public boolean paid;
        public long paidAt;
        public boolean midas;
        int paidSeq;

        Order(String orderNo, String outTradeNo, int accountId, String totalFee, String payType, Map<String, String> params) {
            this.orderNo = orderNo;
            this.outTradeNo = outTradeNo;
            this.accountId = accountId;
            this.totalFee = totalFee;
            this.payType = payType;
            this.params = params;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, Object> settings = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> codes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {type, code}
    private final Map<String, Order> orders = new LinkedHashMap<>();  // by out_trade_no
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<Map<String, String>> streams = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private int nextId = 10001;
    private int paidSeq;
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer() {
        defaults();
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        // Binds the loopback address only, so unlike the public hosts it serves just this machine.
        // Clients reach it by sending those host names in the Host header, which dispatch matches
        // after the port is stripped.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
    }

    // ---- test-facing calls ----

    public synchronized void set(String key, Object value) {
        settings.put(key, value);
    }

    public synchronized Object setting(String key) {
        return settings.get(key);
    }

    public synchronized String lastSmsCode(String phone) {
        String[] entry = smsCodes.get(phone);
        return entry == null ? null : entry[1];
    }

    /** Marks an order paid; id is the game's out_trade_no or the stand-in's order_no. */
    public synchronized boolean markPaid(String id) {
        Order o = order(id);
        if (o == null) {
            return false;
        }
        if (!o.paid) {
            o.paid = true;
            o.paidAt = System.currentTimeMillis() / 1000;
            o.paidSeq = ++paidSeq;
        }
        return true;
    }

    public synchronized Order order(String id) {
        for (Order o : orders.values()) {
            if (o.outTradeNo.equals(id) || o.orderNo.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** An account by id, username, bound phone or channel (third) id. */
    public synchronized Account account(String key) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(key) || a.username.equals(key) || a.phone.equals(key) || a.thirdId.equals(key)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<Map<String, String>> streams() {
        return new ArrayList<>(streams);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, Object>> requests() {
        return new ArrayList<>(requests);
    }

    private void defaults() {
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("qq", "800000000");
        contact.put("tel", "400-000-0000");
        contact.put("email", "service@gamesdk.example");
        contact.put("mp", "gamesdk");
        contact.put("time", "9:00-18:00");
        contact.put("online", "");
        contact.put("online_text", "");
        contact.put("group", "");
        contact.put("group_key_android", "");
        settings.put("contact", contact);
        settings.put("kf", 1);
        settings.put("logo", 0);
        settings.put("float_view", 1);
        settings.put("auto_register_sec", 99);
        settings.put("visitor_register", 1);
        settings.put("channel_log", 0);
        settings.put("h5_url", "");
        settings.put("pay_url", "");
        settings.put("red_envelope", null);
        settings.put("notice", map("id", 0, "title", "", "content", ""));
        settings.put("svip", null);
        settings.put("rm", 0);
        settings.put("report_role", 1);
        settings.put("report_stream", 1);
        settings.put("package_interval", 86400);
        settings.put("update", map("open", 0, "force", 0, "url", ""));
        settings.put("api_log", 1);
        settings.put("h5_pay", false);
        settings.put("push_alias", false);
        settings.put("gdt_id", "");
        settings.put("gdt_secret", "");
        settings.put("gdt_discount", "1");
        settings.put("active_rm", 0);
        settings.put("register_rm", 0);
        settings.put("pay_rm", 0);
        settings.put("pay_type", null);
        settings.put("online_interval", 300);
        settings.put("show_bind", true);
        settings.put("pay_identity_required", false);
        settings.put("pay_identity_msg", "根据国家规定，未实名用户暂时无法充值，请先完成实名认证");
        settings.put("trans_key", "");
        settings.put("visitor_trial_minutes", 60);
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("visitor", map("enable", 1, "process", Arrays.asList(
                map("minute", 10, "msg", "游客体验时间剩余不足10分钟", "type", 1),
                map("minute", 0, "msg", "游客体验时间已用完，请完成实名认证", "type", 3))));
        rule.put("range", map("enable", 1, "continued", 0, "type", 3, "msg", "未成年人每日22时至次日8时不能进行游戏",
                "time", Arrays.asList(Arrays.asList("22:00", "23:59"), Arrays.asList("00:00", "08:00"))));
        rule.put("day", map("holiday", 180, "normal", 90, "date", new ArrayList<String>(), "process", Arrays.asList(
                map("minute", 10, "msg", "今日游戏时间剩余不足10分钟", "type", 1),
                map("minute", 0, "msg", "今日游戏时间已用完", "type", 3))));
        settings.put("anti_addiction", map("auth_type", 0, "auth_hint", map("continue", "当前为限制游戏时段"), "auth_rule", rule));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        Object reply;
        int status = 200;
        boolean cut;   // a test can cut one endpoint's reply off halfway: set("cut " + host + path, true)
        synchronized (this) {
            cut = settings.get("cut " + host + path) != null;
            requests.add(map("host", host, "path", path, "params", params));
            try {
                reply = dispatch(host, path, params);
            } catch (RuntimeException e) {
                reply = fail("stand-in error: " + e);
                status = 500;
            }
        }
        if (reply == null) {
            reply = fail("unknown path " + host + path);
            status = 404;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            // The real hosts offer no cut reply. The Content-Length header still gives the full
            // size while only half is written, so for a 101-byte body 50 bytes arrive and the
            // client sees a short, broken read.
            out.write(body, 0, cut ? body.length / 2 : body.length);
        }
    }

    private Object dispatch(String host, String path, Map<String, String> p) {
        // A test can make one endpoint refuse: set("fail " + host + path, "its msg").
        if (settings.get("fail " + host + path) != null) {
            return fail(str("fail " + host + path));
        }
        // ... or answer with a reply of its own: set("reply " + host + path, reply).
        if (settings.get("reply " + host + path) != null) {
            return settings.get("reply " + host + path);
        }
        switch (host + path) {
            case UNION + "/app/active": return unionActive();
            case UNION + "/app/config": return ok(map("logo", num("logo")));
            case UNION + "/account/authorize": return authorize(p);
            case UNION + "/account/quick": return quick();
            case UNION + "/account/register": return register(p);
            case UNION + "/account/token": return unionToken(p);
            case UNION + "/profile/overview": return overview(p);
            case UNION + "/profile/isBindPhone": return isBind(p, "is_bind_phone");
            case UNION + "/profile/bindIdentity": return bindIdentity(p, false);
            case UNION + "/profile/passwordReset": return passwordReset(p);
            case UNION + "/code/register": return phoneRegister(p);
            case UNION + "/code/forgot": return forgot(p);
            case UNION + "/code/bindPhone": return phone(p, "bindPhone", !"0".equals(p.get("rebind")));
            case UNION + "/code/unbindPhone": return phone(p, "unbindPhone", false);
            case UNION + "/code/auth": return phoneAuth(p);
            case UNION + "/pay/status": return orderStatus(p);
            case UNION + "/": return checkCode(p.get("phone"), p.get("type"), p.get("code"), false)
                    ? ok(map()) : fail("验证码错误");
            case UNION_LOG + "/red-envelope/init": return redEnvelope();
            case UNION_LOG + "/log/channel": return event(host, p);
            case UNION_PAY + "/profile/isBindIdentity": return isBind(p, "is_bind_identity");
            case PLATFORM + "/app/active": return platformActive();
            case PLATFORM + "/app/init": return apiType(p);
            case PLATFORM + "/app/code": return sms(p.get("phone"), p.get("type"));
            case PLATFORM + "/account/init": return accountInit(p);
            case PLATFORM + "/account/login": return loginReport(p);
            case PLATFORM + "/account/token": return platformToken(p);
            case PLATFORM + "/account/profile": return profile(p);
            case PLATFORM + "/account/phone": return phone(p, p.get("type"), true);
            case PLATFORM + "/game/role": return report(roles, p);
            case PLATFORM + "/game/stream": return report(streams, p);
            case PLATFORM + "/trade/init": return ok(map("by", flag("h5_pay")));
            case PLATFORM + "/trade/place": return channelOrder(p);
            case PLATFORM + "/trade/midas": return midas(p);
            case AGENT + "/app/channel": return adConfig();
            case AGENT + "/app/trans": return trans(p);
            case AGENT + "/account/identity": return bindIdentity(p, true);
            case AGENT + "/game/online": return online(p);
            case AGENT + "/trade/identity": return tradeIdentity(p);
            case AGENT + "/game/channel": return event(host, p);
            // the channel layer's H5 pay sends the account id and the channel's token, the union SDK its own token
            case PAYGATE + "/trade/place": return placeOrder(p, p.get("type"), byId(p.get("id")));
            case PAYGATE + "/trade/status": return orderStatus(p);
            case DEV + "/pay/status": return orderStatus(p);
            default:
        }
        if (host.equals(UNION) && path.startsWith("/sms/")) {
            return sms(p.get("phone"), path.substring(5));
        }
        if (host.equals(UNION_PAY) && path.startsWith("/pay/")) {
            return placeOrder(p, path.substring(5), byToken(p));
        }
        return null;
    }

    // ---- activation and settings ----

    private Object unionActive() {
        Map<String, Object> contact = new LinkedHashMap<>(mapSetting("contact"));
        contact.put("online", b64(contact.get("online") == null ? "" : String.valueOf(contact.get("online"))));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("logo", num("logo"));
        d.put("kf", num("kf"));
        d.put("lk", b64(str("h5_url")));
        d.put("sec", num("auto_register_sec"));
        d.put("lp", b64(str("pay_url")));
        d.put("fl", num("float_view"));
        d.put("contact", contact);
        d.put("phone", num("visitor_register"));
        d.put("channel", num("channel_log"));
        return ok(d);
    }

    private Object platformActive() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("role", num("report_role"));
        d.put("stream", num("report_stream"));
        d.put("interval", num("package_interval"));
        d.put("kf", num("kf"));
        d.put("contact", mapSetting("contact"));
        d.put("channel", num("channel_log"));
        d.put("up", mapSetting("update"));
        return ok(d);
    }

    private Object redEnvelope() {
        Map<String, Object> red = mapSetting("red_envelope");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"url", "icon_half_l_url", "icon_half_r_url", "icon_solid_url"}) {
            d.put(k, red.containsKey(k) ? red.get(k) : "");
        }
        return ok(d);
    }

    private Object adConfig() {
        Map<String, Object> d = new LinkedHashMap<>();
        if (!str("gdt_id").isEmpty()) {
            d.put("id", str("gdt_id"));
            d.put("secret", str("gdt_secret"));
            d.put("discount", str("gdt_discount"));
            d.put("active_rm", num("active_rm"));
            d.put("register_rm", num("register_rm"));
            d.put("pay_rm", num("pay_rm"));
        }
        if (settings.get("pay_type") != null) {
            d.put("pay_type", num("pay_type"));
        }
        return ok(d);
    }

    // log 1 picks the SDK's own accounts; then the channel accounts listed are handed back as own accounts.
    private Object apiType(Map<String, String> p) {
        int log = num("api_log");
        String list = "";
        if (log == 1 && p.get("list") != null && !p.get("list").isEmpty()) {
            List<Map<String, Object>> channelAccounts = gson.fromJson(p.get("list"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> c : channelAccounts) {
                Account a = byThirdId(String.valueOf(c.get("id")));
                if (a != null) {
                    own.add(map("username", a.username, "password", a.password));
                }
            }
            list = own.isEmpty() ? "" : gson.toJson(own);
        }
        return ok(map("log", log, "list", list));
    }

    private Object trans(Map<String, String> p) {
        String json = p.containsKey("json") ? p.get("json") : "";
        Map<String, Object> r = ok(map());
        r.put("sign", md5(json + str("trans_key")));
        return r;
    }

    // ---- accounts ----

    private Object quick() {
        String username;
        do {
            username = "u" + (10000000 + random.nextInt(90000000));
        } while (byName(username) != null);
        return ok(map("username", username, "password", randomText(8)));
    }

    private Object register(Map<String, String> p) {
        String username = p.get("username");
        String password = p.get("password");
        if (empty(username) || empty(password)) {
            return fail("账号和密码不能为空");
        }
        if (byName(username) != null) {
            return fail("该账号已存在");
        }
        newAccount(username, password);
        return ok(map());
    }

    private Object authorize(Map<String, String> p) {
        Account a = byName(p.get("username"));
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail("密码错误");
        }
        String code = randomText(32);
        codes.put(code, a);
        return ok(map("authorize_code", code));
    }

    private Object unionToken(Map<String, String> p) {
        Account a = codes.remove(stripJunior(p.get("authorize_code")));
        if (a == null) {
            return fail("授权码无效");
        }
        // The reply says the token lasts 7200 seconds, but the tokens map is never pruned. Here
        // the token stays valid until the process ends.
        return ok(map("username", a.username, "access_token", newToken(a, ""), "expires_in", 7200, "id", a.id));
    }

    private Object accountInit(Map<String, String> p) {
        String thirdId = p.get("third_id");
        if (empty(thirdId)) {
            return fail("缺少third_id");
        }
        Account a = channelAccount(thirdId);
        a.rand = randomText(16);
        return ok(map("rand", a.rand));
    }

    // The account of a channel user, made from the channel's id at its first login.
    private Account channelAccount(String thirdId) {
        Account a = byThirdId(thirdId);
        if (a == null) {
            a = newAccount("c" + nextId, randomText(8));
            a.thirdId = thirdId;
        }
        return a;
    }

    // The code is either an own account's authorize code (maybe "806~" in front) or a channel login,
    // {"code":"token,type,pf,pfKey","rand":...} after /account/init; the latter gets a "~" token. Channel 800
    // hands its login on as it is ("token,type,pf,pfKey", no /account/init): its account is made here.
    private Object platformToken(Map<String, String> p) {
        String code = p.containsKey("authorize_code") ? p.get("authorize_code") : "";
        String rand = null;
        if (code.startsWith("{")) {
            Map<String, Object> obj = gson.fromJson(code, new TypeToken<Map<String, Object>>() {
            }.getType());
            code = String.valueOf(obj.get("code"));
            rand = obj.containsKey("rand") ? String.valueOf(obj.get("rand")) : null;
        }
        code = stripJunior(code);
        Account a = codes.remove(code);
        String token;
        if (a != null) {
            token = newToken(a, "");
        } else if (code.contains(",")) {
            String uid = p.get("uid");
            a = "800".equals(p.get("junior_id")) ? channelAccount(uid) : byThirdId(uid);
            if (a == null) {
                return fail("账号未初始化");
            }
            if (rand != null && !rand.equals(a.rand)) {
                return fail("授权码无效");
            }
            String[] parts = code.split(",", -1);
            token = newToken(a, "~" + parts[1] + "," + uid + "," + parts[0]);
        } else {
            return fail("授权码无效");
        }
        return ok(map("unique_id", String.valueOf(a.id), "access_token", token));
    }

    private Object loginReport(Map<String, String> p) {
        Account a = byId(p.get("id"));
        if (a == null) {
            return fail("账号不存在");
        }
        a.logins++;
        return ok(map("by", flag("h5_pay"), "alias", flag("push_alias") ? String.valueOf(a.id) : ""));
    }

    private Object overview(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", a.id);
        d.put("is_bind_identity", !a.idCard.isEmpty());
        d.put("is_bind_phone", !a.phone.isEmpty());
        d.put("id_card", a.idCard);
        d.put("phone", a.phone);
        d.put("real_name", a.realName);
        d.put("username", a.username);
        d.put("rm", num("rm"));
        d.put("password", a.password);
        d.put("svip", settings.get("svip"));
        d.put("msg", mapSetting("notice"));
        return ok(d);
    }

    private Object profile(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> auth = new LinkedHashMap<>(mapSetting("anti_addiction"));
        auth.put("limit", a.idCard.isEmpty() || minor(a.idCard) ? 1 : 0);
        auth.put("now", System.currentTimeMillis() / 1000);
        auth.put("trialed_at", a.createdAt + num("visitor_trial_minutes") * 60L);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(a.id));
        d.put("showBind", a.phone.isEmpty() && flag("show_bind") ? 1 : 0);
        d.put("phone", a.phone);
        d.put("from_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.createdAt * 1000)));
        d.put("rm", num("rm"));
        d.put("id_card", a.idCard);
        d.put("interval", num("online_interval"));
        d.put("auth_identity", auth);
        d.put("msg", mapSetting("notice"));
        return ok(d);
    }

    private Object isBind(Map<String, String> p, String field) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        return ok(map(field, field.equals("is_bind_phone") ? !a.phone.isEmpty() : !a.idCard.isEmpty()));
    }

    private Object bindIdentity(Map<String, String> p, boolean withLimit) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String name = p.get("real_name");
        String idCard = p.get("id_card");
        if (empty(name) || name.trim().length() < 2) {
            return fail("请输入正确的姓名");
        }
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]") || birth(idCard) == null) {
            return fail("请输入正确的身份证号码");
        }
        a.realName = name.trim();
        a.idCard = idCard.toUpperCase();
        return ok(withLimit ? map("limit", minor(a.idCard) ? 1 : 0) : map());
    }

    private Object passwordReset(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        if (!a.password.equals(p.get("raw_password"))) {
            return fail("原密码错误");
        }
        String pw = p.get("new_password");
        if (empty(pw) || !pw.equals(p.get("repeat_password"))) {
            return fail("两次输入的新密码不一致");
        }
        a.password = pw;
        return ok(map());
    }

    // ---- SMS codes and phones ----

    private Object sms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        Account owner = byPhone(phone);
        if ("register".equals(type) && owner != null) {
            return fail("该手机号已注册");
        }
        if ("forgot".equals(type) && owner == null) {
            return fail("该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{type, code});
        // The code is only printed and kept for lastSmsCode. Unlike the real sign-in service, it
        // sends no text message to the phone.
        System.out.println("[stand-in] SMS code for " + phone + " (" + type + "): " + code);
        return ok(map());
    }

    // A code is good for its phone and type once.
    private boolean checkCode(String phone, String type, String code, boolean typed) {
        String[] entry = phone == null ? null : smsCodes.get(phone);
        if (entry == null || !entry[1].equals(code) || (typed && !String.valueOf(type).equals(entry[0]))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Object phoneRegister(Map<String, String> p) {
        String phone = p.get("phone");
        if (!checkCode(phone, "register", p.get("code"), true)) {
            return fail("验证码错误");
        }
        if (byPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        Account a = newAccount(phone, randomText(8));
        a.phone = phone;
        return ok(map("password", a.password));
    }

    private Object forgot(Map<String, String> p) {
        String phone = p.get("phone");
        if (!checkCode(phone, "forgot", p.get("code"), true)) {
            return fail("验证码错误");
        }
        Account a = byPhone(phone);
        if (a == null) {
            return fail("该手机号未绑定账号");
        }
        if (empty(p.get("password"))) {
            return fail("新密码不能为空");
        }
        a.password = p.get("password");
        return ok(map());
    }

    // bindPhone / unbindPhone for both layers; a bind without rebind refuses an account that has a phone.
    private Object phone(Map<String, String> p, String type, boolean rebind) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String phone = p.get("phone");
        if (!"bindPhone".equals(type) && !"unbindPhone".equals(type)) {
            return fail("未知操作");
        }
        if ("unbindPhone".equals(type) && !a.phone.equals(phone)) {
            return fail("手机号与绑定的手机号不一致");
        }
        if ("bindPhone".equals(type)) {
            Account owner = byPhone(phone);
            if (owner != null && owner != a) {
                return fail("该手机号已绑定其他账号");
            }
            if (!a.phone.isEmpty() && !rebind) {
                return fail("该账号已绑定手机号");
            }
        }
        if (!checkCode(phone, type, p.get("code"), true)) {
            return fail("验证码错误");
        }
        a.phone = "bindPhone".equals(type) ? phone : "";
        return ok(map());
    }

    private Object phoneAuth(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String phone = p.get("phone");
        if (!a.phone.isEmpty() && !a.phone.equals(phone)) {
            return fail("手机号与绑定的手机号不一致");
        }
        if (!checkCode(phone, "auth", p.get("code"), true)) {
            return fail("验证码错误");
        }
        return ok(map());
    }

    // ---- reports ----

    private Object report(List<Map<String, String>> list, Map<String, String> p) {
        list.add(p);
        return ok(map("now", System.currentTimeMillis() / 1000));
    }

    private Object event(String host, Map<String, String> p) {
        Map<String, String> e = new LinkedHashMap<>(p);
        e.put("host", host);
        events.add(e);
        return ok(map());
    }

    private Object online(Map<String, String> p) {
        Account a = byId(p.get("id"));
        if (a == null) {
            return fail("账号不存在");
        }
        try {
            a.onlineSeconds += Long.parseLong(p.get("interval"));
        } catch (NumberFormatException e) {
            return fail("interval错误");
        }
        return ok(map("now", System.currentTimeMillis() / 1000, "interval", num("online_interval")));
    }

    private Object tradeIdentity(Map<String, String> p) {
        Account a = byToken(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        boolean blocked = flag("pay_identity_required") && a.idCard.isEmpty();
        return ok(map("msg", blocked ? str("pay_identity_msg") : "", "limit", blocked ? 1 : 0));
    }

    // ---- orders ----

    private Order newOrder(Map<String, String> p, Account a, String payType) {
        String outTradeNo = p.get("out_trade_no");
        Order o = orders.get(outTradeNo);
        if (o == null) {
            o = new Order("SO" + System.currentTimeMillis() + (1000 + random.nextInt(9000)), outTradeNo, a.id,
                    p.get("total_fee"), payType, p);
            orders.put(outTradeNo, o);
        }
        o.payType = payType;
        return o;
    }

    // Union SDK /pay/{alipayOrder|wechatOrder} and channel /trade/place on the pay gate: data.data is the pay URL.
    private Object placeOrder(Map<String, String> p, String payType, Account a) {
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        if (empty(p.get("out_trade_no")) || empty(p.get("total_fee"))) {
            return fail("订单参数不完整");
        }
        Order old = orders.get(p.get("out_trade_no"));
        if (old != null && old.paid) {
            return fail("该订单已支付");
        }
        Order o = newOrder(p, a, payType);
        String url = String.valueOf(payType).contains("wechat")
                ? "weixin://wxpay/bizpayurl?pr=" + o.orderNo
                : "https://res.gamesdk.example/pay/cashier?order_no=" + o.orderNo + "&type=" + payType;
        return ok(map("data", url, "order_no", o.orderNo));
    }

    // Channel-paid order (YSDK): the channel collects, then /trade/midas asks for the deduction. The code sends the
    // channel's token, not one of ours, so the account is the id it sends along.
    private Object channelOrder(Map<String, String> p) {
        Account a = byId(p.get("id"));
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        int fee;
        try {
            fee = Integer.parseInt(p.get("total_fee"));
        } catch (NumberFormatException e) {
            return fail("金额错误");
        }
        if (empty(p.get("out_trade_no"))) {
            return fail("订单参数不完整");
        }
        Order o = newOrder(p, a, "channel");
        return ok(map("order_no", o.orderNo, "total_fee", p.get("total_fee"),
                "extra", p.containsKey("extend") ? p.get("extend") : "", "coin", fee / 10));
    }

    // Midas deducts the order's coins from the balance that the account's paid YSDK recharges filled; an order
    // marked paid needs none. Only the account that placed the order (the id sent along) may ask.
    private Object midas(Map<String, String> p) {
        Order o = order(String.valueOf(p.get("order_no")));
        Account a = byId(p.get("id"));
        if (o == null || a == null || o.accountId != a.id) {
            return fail("订单不存在");
        }
        if (!o.paid && !YSDKApi.deduct(p.get("uid"), Integer.parseInt(o.totalFee) / 10)) {
            return fail("余额不足");
        }
        o.midas = true;
        return ok(map("order_no", o.orderNo));
    }

    private Object orderStatus(Map<String, String> p) {
        Order o = orders.get(p.get("out_trade_no"));
        if (o == null) {
            return fail("订单不存在");
        }
        boolean first = o.paid;
        for (Order other : orders.values()) {
            if (other != o && other.paid && other.accountId == o.accountId && other.paidSeq < o.paidSeq) {
                first = false;
            }
        }
        return ok(map("completed", o.paid ? 1 : 0,
                "completed_at", o.paid ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.paidAt * 1000)) : "",
                "is_first", first ? 1 : 0));
    }

    // ---- lookups ----

    private Account newAccount(String username, String password) {
        Account a = new Account(nextId++, username, password);
        accounts.add(a);
        return a;
    }

    private String newToken(Account a, String suffix) {
        String token = randomText(32) + suffix;
        tokens.put(token, a);
        return token;
    }

    // By the access_token that /account/token issued; an unknown one finds no account.
    private Account byToken(Map<String, String> p) {
        return p.get("access_token") == null ? null : tokens.get(p.get("access_token"));
    }

    private Account byId(String id) {
        for (Account a : accounts) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return byThirdId(id);
    }

    private Account byName(String username) {
        for (Account a : accounts) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return byPhone(username);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts) {
            if (!empty(phone) && (a.phone.equals(phone) || a.username.equals(phone))) {
                return a;
            }
        }
        return null;
    }

    private Account byThirdId(String thirdId) {
        for (Account a : accounts) {
            if (!empty(thirdId) && a.thirdId.equals(thirdId)) {
                return a;
            }
        }
        return null;
    }

    // ---- small helpers ----

    private static Map<String, Object> ok(Object data) {
        return map("state", 1, "msg", "success", "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return map("state", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private int num(String key) {
        Object v = settings.get(key);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    private boolean flag(String key) {
        Object v = settings.get(key);
        return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.TRUE.equals(v);
    }

    private String str(String key) {
        Object v = settings.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> mapSetting(String key) {
        Object v = settings.get(key);
        return v == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String stripJunior(String code) {
        return code == null ? "" : code.replaceFirst("^\\d+~", "");
    }

    private static String b64(String s) {
        return s.isEmpty() ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static LocalDate birth(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean minor(String idCard) {
        LocalDate b = birth(idCard);
        return b != null && b.plusYears(18).isAfter(LocalDate.now());
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
