/*
 * Stand-in for the SDK's account server: a small HTTP server on this machine that keeps accounts,
 * tokens, mailed codes and orders in memory. Calls are form POSTs, answered as
 * {"code", "msg", "data"} with code 0 for success; the agreement pages are plain GETs.
 * Start it with LocalServer.start(port) (0 picks a free port) or run its main with a port; the
 * app finds it through the manifest meta-data QG_SERVER_URL. It also serves the game's server
 * (GameServer) under /api/.
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalServer {

    /** A refused call: the code and message the SDK shows. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        Object answer(Map<String, String> params, String host) throws Refused;
    }

    static class Account {
        String uid;
        String username;
        String password;
        String token;
        String email;
        String deviceId;
        boolean isGuest;
        final Map<String, String> openIds = new HashMap<>();
    }

    public static class Order {
        public String orderNo;
        public String uid;
        public Map<String, String> details;
        public boolean paid;
    }

    /**
     * What init offers: the login type codes, the mail-code switch, the guest-bind suggestion, the
     * invite switch (a registration then asks the new account to be activated) and the newest version.
     */
    public final List<String> loginTypes = new ArrayList<>(Arrays.asList("1", "6", "8", "13"));
    public boolean regMailVerify;
    public boolean guestShowBind;
    public boolean regInvite;
    public String latestVersion;
    public boolean forceUpdate;

    private static final Map<String, String> BIND_KEYS = new HashMap<>();

    static {
        BIND_KEYS.put("6", "bindFB");
        BIND_KEYS.put("8", "bindGoogle");
        BIND_KEYS.put("10", "bindTwitter");
        BIND_KEYS.put("11", "bindLine");
        BIND_KEYS.put("17", "bindPlay");
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    /** The game's server, under /api/. */
    public final GameServer game = new GameServer();

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        routes.put("/v1/system/init", this::init);
        routes.put("/v1/user/guestLogin", this::guestLogin);
        routes.put("/v1/user/login", this::login);
        routes.put("/v1/user/tokenLogin", (p, h) -> user(byToken(p)));
        routes.put("/v1/user/openLogin", this::openLogin);
        routes.put("/v1/user/register", this::register);
        routes.put("/v1/user/sendCode", this::sendCode);
        routes.put("/v1/user/resetPassword", this::resetPassword);
        routes.put("/v1/user/bindEmail", this::bindEmail);
        routes.put("/v1/user/changePassword", this::changePassword);
        routes.put("/v1/user/delete", this::delete);
        routes.put("/v1/order/create", this::createOrder);
        routes.put("/v1/order/finish", this::finishOrder);
        server.createContext("/", this::handle);
        server.createContext("/api/", game::handle);
    }

    public static LocalServer start(int port) throws IOException {
        LocalServer localServer = new LocalServer(port);
        localServer.server.start();
        return localServer;
    }

    public static void main(String[] args) throws IOException {
        LocalServer localServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("account and game server on http://localhost:" + localServer.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code mailed to [email], as the player would read it. */
    public synchronized String mailedCode(String email) {
        return codes.get(email);
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json";
        if (path.equals("/agreement") || path.equals("/privacy")) {
            type = "text/html";
            body = ("<html><body><h3>" + (path.equals("/agreement") ? "User Agreement" : "Privacy Policy")
                    + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            Route route = routes.get(path);
            try {
                if (route == null) {
                    throw new Refused(404, "no such call: " + path);
                }
                Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Object data;
                synchronized (this) {
                    data = route.answer(params, host);
                }
                answer.put("code", 0);
                answer.put("msg", "");
                answer.put("data", data);
            } catch (Refused refused) {
                answer.put("code", refused.code);
                answer.put("msg", refused.getMessage());
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String need(Map<String, String> params, String key) throws Refused {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(40001, key + " is required");
        }
        return value;
    }

    private Object init(Map<String, String> params, String host) {
        Map<String, Object> productConfig = new HashMap<>();
        productConfig.put("regMailVerify", regMailVerify ? 1 : 0);
        productConfig.put("regInvite", Map.of("isOpen", regInvite ? 1 : 0));
        productConfig.put("closeBdMailVerify", 0);
        productConfig.put("guestShowBind", guestShowBind ? 1 : 0);
        Map<String, Object> data = new HashMap<>();
        data.put("loginTypes", loginTypes);
        data.put("productConfig", productConfig);
        if (latestVersion != null) {
            data.put("version", Map.of("versionName", latestVersion, "isForceUpdate", forceUpdate ? 1 : 0));
        }
        data.put("agreement", Map.of("agreement", host + "/agreement", "privacy", host + "/privacy"));
        return data;
    }

    private Account create(String username, String password, boolean guest) {
        Account account = new Account();
        account.uid = String.valueOf(100000 + accounts.size() + 1);
        account.username = username != null ? username : "guest" + account.uid;
        account.password = password;
        account.isGuest = guest;
        accounts.put(account.uid, account);
        return account;
    }

    /** The user as the SDK reads it, with a new token. */
    private Map<String, Object> login(Account account) {
        account.token = UUID.randomUUID().toString();
        return user(account);
    }

    private Map<String, Object> user(Account account) {
        Map<String, Object> bindInfo = new HashMap<>();
        bindInfo.put("bindEmail", bind(account.email));
        for (Map.Entry<String, String> entry : BIND_KEYS.entrySet()) {
            bindInfo.put(entry.getValue(), bind(account.openIds.get(entry.getKey())));
        }
        Map<String, Object> user = new HashMap<>();
        user.put("uid", account.uid);
        user.put("username", account.username);
        user.put("token", account.token);
        user.put("isGuest", account.isGuest);
        user.put("bindInfo", bindInfo);
        return user;
    }

    private static Map<String, Object> bind(String id) {
        Map<String, Object> bind = new HashMap<>();
        bind.put("isBind", id != null);
        bind.put("buid", id);
        return bind;
    }

    private Account byToken(Map<String, String> params) throws Refused {
        String token = need(params, "token");
        for (Account account : accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        throw new Refused(40005, "The login has expired, please log in again");
    }

    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (name.equals(account.username) || name.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private void checkCode(String email, String code) throws Refused {
        if (code == null || !code.equals(codes.get(email))) {
            throw new Refused(40006, "Wrong verification code");
        }
        codes.remove(email);
    }

    private Object guestLogin(Map<String, String> params, String host) throws Refused {
        String deviceId = need(params, "deviceId");
        for (Account account : accounts.values()) {
            if (account.isGuest && deviceId.equals(account.deviceId)) {
                return login(account);
            }
        }
        Account account = create(null, null, true);
        account.deviceId = deviceId;
        return login(account);
    }

    private Object login(Map<String, String> params, String host) throws Refused {
        Account account = byName(need(params, "username"));
        if (account == null || !need(params, "password").equals(account.password)) {
            throw new Refused(40002, "Wrong account or password");
        }
        return login(account);
    }

    private Object openLogin(Map<String, String> params, String host) throws Refused {
        String openType = need(params, "openType");
        String openId = need(params, "openId");
        need(params, "openToken");
        for (Account account : accounts.values()) {
            if (openId.equals(account.openIds.get(openType))) {
                return login(account);
            }
        }
        Account account = create(params.getOrDefault("openName", openType + "_" + openId), null, false);
        account.openIds.put(openType, openId);
        return login(account);
    }

    private Object register(Map<String, String> params, String host) throws Refused {
        String username = need(params, "username");
        String password = need(params, "password");
        if (byName(username) != null) {
            throw new Refused(40003, "The account already exists");
        }
        if (regMailVerify) {
            checkCode(username, params.get("code"));
        }
        Account account = create(username, password, false);
        if (username.contains("@")) {
            account.email = username;
        }
        Map<String, Object> user = login(account);
        user.put("needActive", regInvite);
        return user;
    }

    private Object sendCode(Map<String, String> params, String host) throws Refused {
        String email = need(params, "email");
        if ("4".equals(params.get("scene")) && byName(email) == null) {
            throw new Refused(40004, "The account does not exist");
        }
        codes.put(email, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    private Object resetPassword(Map<String, String> params, String host) throws Refused {
        String email = need(params, "email");
        Account account = byName(email);
        if (account == null) {
            throw new Refused(40004, "The account does not exist");
        }
        checkCode(email, params.get("code"));
        account.password = need(params, "password");
        account.token = null;
        return null;
    }

    private Object bindEmail(Map<String, String> params, String host) throws Refused {
        Account account = byToken(params);
        String email = need(params, "email");
        Account owner = byName(email);
        if (owner != null && owner != account) {
            throw new Refused(40045, "The email is bound to another account");
        }
        checkCode(email, params.get("code"));
        account.email = email;
        if (params.get("password") != null) {
            account.password = params.get("password");
        }
        if (account.isGuest) {
            account.isGuest = false;
            account.username = email;
        }
        return user(account);
    }

    private Object changePassword(Map<String, String> params, String host) throws Refused {
        Account account = byToken(params);
        if (!need(params, "oldPassword").equals(account.password)) {
            throw new Refused(40002, "Wrong password");
        }
        account.password = need(params, "newPassword");
        account.token = null;
        return null;
    }

    private Object delete(Map<String, String> params, String host) throws Refused {
        accounts.remove(byToken(params).uid);
        return null;
    }

    private Object createOrder(Map<String, String> params, String host) throws Refused {
        Order order = new Order();
        order.uid = byToken(params).uid;
        order.orderNo = "QG" + (orders.size() + 1) + System.currentTimeMillis();
        order.details = new HashMap<>(params);
        order.details.remove("token");
        orders.put(order.orderNo, order);
        return Map.of("orderNo", order.orderNo);
    }

    private Object finishOrder(Map<String, String> params, String host) throws Refused {
        Order order = orders.get(need(params, "orderNo"));
        if (order == null) {
            throw new Refused(40007, "No such order");
        }
        need(params, "purchaseToken");
        order.paid = true;
        return Map.of("orderNo", order.orderNo);
    }
}
