/*
 * Stand-in for the platform's sign-in and billing server, which cannot be had.
 * Listens on sdk.platform.example:443 over TLS, with the self-signed key in platform.p12 beside it,
 * which the test JVM trusts through -Djavax.net.ssl.trustStore (the JVM maps the name to a loopback
 * address through -Djdk.net.hosts.file=stubs/hosts), and answers the SDK's endpoints as {"code","msg","data"}.
 * Its answers come from what it is sent: it checks every request's sign, registers accounts and
 * checks their passwords, issues SMS codes and tokens, numbers orders and reports whether they
 * are paid; the init switches, pay switches, forced update and patch list come from
 * platform-settings.json beside it. Its push side (PushServer) runs on ws.platform.example:80.
 */
package com.prisara.union.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Year;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {

    private static final String DOMAIN = "https://sdk.platform.example";

    private static class Account {
        String name;
        String password; // md5 hex, null 表示手机号注册、未设密码
        String phone = "";
        String txId;
        boolean loggedInBefore;
    }

    private static class Order {
        String id;
        String txId;
        Map<String, String> params;
        boolean paid;
    }

    private final JsonObject settings;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Random random = new Random();
    private int nextTxId = 10001;
    private int nextOrder = 1;
    private int nextFastAccount = 1;

    private HttpsServer http;
    private ExecutorService executor;
    private PushServer push;

    private PlatformServer(JsonObject settings) {
        this.settings = settings;
    }

    public static PlatformServer start() {
        PlatformServer server = null;
        try {
            String path = System.getProperty("platform.settings", "stubs/server/platform-settings.json");
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            server = new PlatformServer(JsonParser.parseString(text).getAsJsonObject());
            final PlatformServer self = server;
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("platform.keystore", "stubs/server/platform.p12"))) {
                keys.load(in, "platform".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "platform".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            server.http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("sdk.platform.example"), 443), 0);
            server.http.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    self.handle(exchange);
                }
            });
            server.executor = Executors.newCachedThreadPool();
            server.http.setExecutor(server.executor);
            server.http.start();
            server.push = new PushServer(new InetSocketAddress(InetAddress.getByName("ws.platform.example"), 80));
            server.push.startAndWait();
            return server;
        } catch (Exception e) {
            if (server != null) {
                server.stop();
            }
            throw new IllegalStateException("platform server could not start", e);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
        if (push != null) {
            try {
                push.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** 当前设置（测试可在请求前修改其中的开关） */
    public JsonObject settings() {
        return settings;
    }

    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> copy = new ArrayList<>();
        List<Map<String, String>> list = requests.get(path);
        if (list != null) {
            for (Map<String, String> params : list) {
                copy.add(new LinkedHashMap<>(params));
            }
        }
        return copy;
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    /** 最近发给该手机号、尚未使用的验证码 */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public void push(String txId, String content) {
        push.push(txId, content);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            FormBody form = FormBody.read(exchange);
            synchronized (this) {
                List<Map<String, String>> list = requests.get(path);
                if (list == null) {
                    list = new ArrayList<>();
                    requests.put(path, list);
                }
                list.add(new LinkedHashMap<>(form.params));
            }
            if (path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(path.substring("/files/".length()));
                }
                if (bytes == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", bytes);
                }
            } else if (path.equals("/pay/h5") || path.equals("/pay/confirm")) {
                String orderId = form.params.get("order_id");
                String page;
                synchronized (this) {
                    Order order = orders.get(orderId);
                    if (order == null) {
                        page = null;
                    } else if (path.equals("/pay/confirm")) {
                        order.paid = true;
                        page = "<p id=\"result\">支付成功 " + orderId + "</p>";
                    } else {
                        page = "<p>订单 " + orderId + "：" + order.params.get("product_name") + " ￥" + order.params.get("money")
                                + "</p><a id=\"pay\" href=\"/pay/confirm?order_id=" + orderId + "\"><button>确认支付</button></a>";
                    }
                }
                byte[] html = ("<html><head><meta charset=\"utf-8\"></head><body>"
                        + (page == null ? "<p>订单不存在</p>" : page) + "</body></html>").getBytes(StandardCharsets.UTF_8);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", html);
            } else {
                JsonObject answer;
                if (!exchange.getRequestMethod().equals("POST") || !path.startsWith("/v2/")) {
                    answer = fail(404, "接口不存在");
                } else if (!form.signValid()) {
                    answer = fail(403, "签名错误");
                } else {
                    answer = answer(path, form);
                }
                System.out.println("[platform] " + path + " -> " + answer);
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject answer(String path, FormBody form) {
        Map<String, String> p = form.params;
        switch (path) {
            case "/v2/device/start":
            case "/v2/report/config":
            case "/v2/report/actionLog":
            case "/v2/report/log":
            case "/v2/report/channelLog":
                return ok(new JsonObject());
            case "/v2/report/roleCreate":
            case "/v2/report/roleUpgrade":
            case "/v2/report/roleEnterGame":
            case "/v2/report/roleOnlineTime":
                return loggedIn(p) ? ok(new JsonObject()) : relogin();
            case "/v2/init/init":
                return ok(settings.getAsJsonObject("init").deepCopy());
            case "/v2/popup/forceUpgrade":
                return ok(settings.getAsJsonObject("force_update").deepCopy());
            case "/v2/util/hotUpdate": {
                JsonObject data = new JsonObject();
                data.add("patches", settings.getAsJsonArray("patches").deepCopy());
                return ok(data);
            }
            case "/v2/user/login": {
                Account account = accounts.get(p.get("account"));
                if (account == null) {
                    return fail(404, "账号不存在");
                }
                if (account.password == null || !account.password.equalsIgnoreCase(p.get("password"))) {
                    return fail(402, "账号或密码错误");
                }
                return login(account);
            }
            case "/v2/user/getInfo": {
                if (!loggedIn(p)) {
                    return relogin();
                }
                Account account = byTxId(p.get("tx_id"));
                JsonObject data = new JsonObject();
                data.addProperty("tx_id", account.txId);
                data.addProperty("account", account.name);
                data.addProperty("phone", account.phone);
                data.addProperty("id_card", "");
                data.addProperty("real_name", "");
                return ok(data);
            }
            case "/v2/user/loginOut":
                if (!loggedIn(p)) {
                    return relogin();
                }
                tokens.remove(p.get("token"));
                return ok(new JsonObject());
            case "/v2/verify/send": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(400, "手机号格式错误");
                }
                if ("modify".equals(p.get("type"))) {
                    if (byPhone(phone) == null) {
                        return fail(404, "该手机号未绑定账号");
                    }
                } else if (!"login".equals(p.get("type"))) {
                    return fail(400, "验证码类型错误");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(new JsonObject());
            }
            case "/v2/user/phone": {
                String phone = p.get("phone");
                if (!useCode(phone, p.get("code"))) {
                    return fail(400, "验证码错误");
                }
                Account account = byPhone(phone);
                if (account == null) {
                    account = newAccount(phone, null);
                    account.phone = phone;
                }
                return login(account);
            }
            case "/v2/user/fastAccount": {
                String name;
                do {
                    name = "tx" + String.format("%06d", nextFastAccount++);
                } while (accounts.containsKey(name));
                String chars = "abcdefghjkmnpqrstuvwxyz23456789";
                StringBuilder password = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    password.append(chars.charAt(random.nextInt(chars.length())));
                }
                newAccount(name, FormBody.md5(password.toString().getBytes(StandardCharsets.UTF_8)));
                JsonObject data = new JsonObject();
                data.addProperty("account", name);
                data.addProperty("password", password.toString());
                return ok(data);
            }
            case "/v2/user/modify": {
                Account account = byPhone(p.get("phone"));
                if (account == null) {
                    return fail(404, "该手机号未绑定账号");
                }
                if (!useCode(p.get("phone"), p.get("code"))) {
                    return fail(400, "验证码错误");
                }
                if (p.get("password") == null || p.get("password").isEmpty()) {
                    return fail(400, "密码不能为空");
                }
                account.password = p.get("password").toLowerCase();
                return ok(new JsonObject());
            }
            case "/v2/payment/swh":
                return loggedIn(p) ? ok(settings.getAsJsonObject("pay").deepCopy()) : relogin();
            case "/v2/payment/createOrder": {
                if (!loggedIn(p)) {
                    return relogin();
                }
                double money;
                try {
                    money = Double.parseDouble(p.get("money"));
                } catch (Exception e) {
                    money = 0;
                }
                if (!(money > 0)) {
                    return fail(400, "金额错误");
                }
                Order order = new Order();
                order.id = Year.now().getValue() + String.format("%05d", nextOrder++);
                order.txId = p.get("tx_id");
                order.params = new LinkedHashMap<>(p);
                orders.put(order.id, order);
                JsonObject data = new JsonObject();
                data.addProperty("order_id", order.id);
                data.addProperty("pay_way", p.get("pay_way"));
                data.addProperty("h5_url", DOMAIN + "/pay/h5?order_id=" + order.id);
                return ok(data);
            }
            case "/v2/payment/checkOrderStatus": {
                if (!loggedIn(p)) {
                    return relogin();
                }
                Order order = orders.get(p.get("order_id"));
                if (order == null || !order.txId.equals(p.get("tx_id"))) {
                    return fail(404, "订单不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("order_id", order.id);
                data.addProperty("status", order.paid ? 1 : 0);
                return ok(data);
            }
            case "/v2/util/upload": {
                if (form.fileBytes == null) {
                    return fail(400, "没有上传文件");
                }
                JsonObject data = new JsonObject();
                data.addProperty("name", form.fileName);
                data.addProperty("size", form.fileBytes.length);
                data.addProperty("md5", FormBody.md5(form.fileBytes));
                return ok(data);
            }
            default:
                return fail(404, "接口不存在");
        }
    }

    private Account newAccount(String name, String password) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.txId = String.valueOf(nextTxId++);
        accounts.put(name, account);
        return account;
    }

    private JsonObject login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.txId);
        JsonObject data = new JsonObject();
        data.addProperty("tx_id", account.txId);
        data.addProperty("token", token);
        data.addProperty("account", account.name);
        data.addProperty("is_first", account.loggedInBefore ? 0 : 1);
        account.loggedInBefore = true;
        return ok(data);
    }

    private boolean loggedIn(Map<String, String> p) {
        return p.get("tx_id") != null && p.get("tx_id").equals(tokens.get(p.get("token")));
    }

    /** 验证码只能用一次 */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byTxId(String txId) {
        for (Account account : accounts.values()) {
            if (account.txId.equals(txId)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "成功");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject relogin() {
        return fail(401, "请重新登录");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
