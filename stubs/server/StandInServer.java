// Stand-in for the app's back end (server) for local runs and tests: routing, request parsing and shared helpers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers Services/SendAPI from memory. Start with main(port) or start(port). */
public class StandInServer {

    /** The card-payment processor behind braintreetransaction. */
    public interface PaymentProcessor {
        boolean charge(String userId, String amount, String nonce);
    }

    /** Refuses every payment. Only test code replaces it with one that pays. */
    public static volatile PaymentProcessor processor = new PaymentProcessor() {
        public boolean charge(String userId, String amount, String nonce) {
            return false;
        }
    };

    /** packagesettings (EnabledSubscription, tokenization_key), loaded from the data file; tests may change it. */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
    /** The access log: the method and address (path and query) of each request served, in order. */
    public final List<String> accessLog = new java.util.concurrent.CopyOnWriteArrayList<String>();

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Money.BankAggregator aggregator = new Money.BankAggregator();
    final Bills.CreditBureau bureau = new Bills.CreditBureau();
    private final HttpServer http;
    private int lastId;

    private static final List<String> OPEN = Arrays.asList("login", "register", "forgot-password", "logout",
            "packagesettings", "getcountries", "getprovider", "getcarttype", "billtypes", "investment");
    private static final List<String> NO_USER_IN_PATH = Arrays.asList("removebudget", "investmentupdate", "networthupdate");

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on http://localhost:" + s.port() + "/");
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        String path = System.getProperty("standin.data", "stubs/server-data.json");
        InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
        try {
            data = new JsonParser().parse(in).getAsJsonObject();
        } finally {
            in.close();
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("package_settings").entrySet())
            settings.put(e.getKey(), e.getValue().getAsString());
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Req r = new Req(ex);
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", body;
        try {
            if (path.equals("/helplegal")) {
                body = Users.help();
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/api/v1/")) {
                body = route(r, path.substring(8)).toString();
            } else {
                r.http = 404;
                body = fail("404", "Not found").toString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.http = 500;
            body = fail("500", "Server error: " + e).toString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r.http, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonElement route(Req r, String path) {
        String[] seg = r.seg = path.split("/", -1);
        String n = seg[0];
        if (n.equals("budgets") && (r.seg(1).equals("categories") || r.seg(1).equals("monthtype")))
            return r.seg(1).equals("categories") ? Plans.categories(this) : ok("Month types", data.get("budget_month_types"));
        if (!OPEN.contains(n)) {
            r.user = tokens.get(r.token);
            if (r.user == null || !(NO_USER_IN_PATH.contains(n) || r.user.id.equals(r.seg(1))))
                return fail("401", "Your session has expired. Please log in again.");
        }
        User u = r.user;
        switch (n) {
            case "login": return Users.login(this, r);
            case "register": return Users.register(this, r);
            case "forgot-password": return Users.forgot(this, r);
            case "logout": return Users.logout(this, r);
            case "packagesettings": return Users.packagesettings(this);
            case "getcountries": return ok("Countries", data.get("countries"));
            case "notificationsettings": return ok("Notification settings", u.notify);
            case "setnotificationsettings": return Users.setNotify(u, r);
            case "update_profile": return Users.updateProfile(this, u, r);
            case "removedocument": return Users.removeDocument(this, u, r);
            case "getprovider": return ok("Providers", data.get("providers"));
            case "getcarttype": return ok("Card types", data.get("card_types"));
            case "bankaccount": return ok(u.accounts.isEmpty() ? "No bank accounts found" : "Bank accounts", arr(u.accounts));
            case "storebankaccount": return Money.storeAccount(this, u, r);
            case "updatebankaccount": return Money.updateAccount(this, u, r);
            case "deletebankaccount": return Money.delete(u, u.accounts, r.seg(2), "Bank account");
            case "creditcard": return ok(u.cards.isEmpty() ? "No credit cards found" : "Credit cards", arr(u.cards));
            case "storecreditcard": return Money.storeCard(this, u, r);
            case "updatecreditcard": return Money.updateCard(this, u, r);
            case "deletecreditcard": return Money.delete(u, u.cards, r.seg(2), "Credit card");
            case "authorize": return Money.authorize(this, u, r);
            case "transactionhistory": return Money.transactions(u, r);
            case "billtypes": return ok("Bill types", obj("billtypes_list", data.get("billtypes_list"), "howoften_list", data.get("howoften_list")));
            case "bills": return Bills.list(this, u, r);
            case "billstore": return Bills.store(this, u, r, null);
            case "billupdate": return Bills.store(this, u, r, find(u.bills, r.seg(2)));
            case "billdelete": return Bills.delete(u, r);
            case "bills-history": return Bills.history(this, u, r);
            case "markaspaid": return Bills.pay(this, u, r);
            case "markasunpaid": return Bills.unpay(this, u, r);
            case "alertslist": return Bills.alerts(this, u, r);
            case "overview": return Bills.overview(this, u);
            case "creditscore": return ok("Your credit score is up to date.", obj("credit_score", String.valueOf(bureau.score(u.id))));
            case "notificationhistory": return Bills.notifications(u, r);
            case "unreadnotifications": return Bills.unread(u);
            case "readnotificationhistory": return Bills.read(u, r);
            case "deletenotificationhistory": return Bills.deleteNote(u, r);
            case "budgets": return Plans.budgets(u, r);
            case "budgetsstore": return Plans.storeBudget(this, u, r, false);
            case "updatebudget": return Plans.storeBudget(this, u, r, true);
            case "removebudget": return Plans.remove(u.budgets, r.seg(1), "Budget");
            case "investment": return ok("Investment categories", data.get("investment_categories"));
            case "investments": return ok(u.investments.isEmpty() ? "No investments found" : "Investments", arr(u.investments));
            case "investmentstore": return Plans.storeInvestment(this, u, r, null);
            case "investmentupdate": return Plans.storeInvestment(this, u, r, find(u.investments, r.seg(1)));
            case "deleteinvestment": return Plans.remove(u.investments, r.seg(2), "Investment");
            case "networths": return ok(u.networths.isEmpty() ? "No net worth entries found" : "Net worth", arr(u.networths));
            case "networthstore": return Plans.storeNetworth(this, u, r, null);
            case "networthupdate": return Plans.storeNetworth(this, u, r, find(u.networths, r.seg(1)));
            case "deletenetworth": return Plans.remove(u.networths, r.seg(2), "Net worth entry");
            case "subscriptionplans": return ok("Subscription plans", data.get("subscription_plans"));
            case "usersubscription": return ok("Your subscription", one(Plans.subscription(this, u)));
            case "generatetoken": return Plans.token(u);
            case "braintreetransaction": return Plans.charge(this, u, r);
            case "storesubscriber": return Plans.subscribe(this, u, r);
            default:
                r.http = 404;
                return fail("404", "Unknown endpoint " + n);
        }
    }

    // ---- shared state helpers ----

    String nextId() {
        return String.valueOf(++lastId);
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    User byEmail(String email) {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject plan(String id) {
        return find(data.getAsJsonArray("subscription_plans"), id);
    }

    // ---- JSON helpers ----

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = obj("status", "200", "message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject fail(String status, String message) {
        return obj("status", status, "message", message);
    }

    /** Builds an object from key, value pairs; values are Strings or JsonElements. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) o.add((String) kv[i], (JsonElement) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String id) {
        for (JsonElement e : list)
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static Double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** One page of ten; an empty page means page 1; past the last page HTTP 404 with a JSON body. */
    static JsonObject page(Req r, List<JsonObject> all, String what) {
        int page = 1, last = Math.max(1, (all.size() + 9) / 10);
        try {
            if (!r.get("page").trim().isEmpty()) page = Integer.parseInt(r.get("page").trim());
        } catch (NumberFormatException e) {
            page = 1;
        }
        if (page > last) {
            r.http = 404;
            return fail("404", "No more " + what + ".");
        }
        JsonObject d = obj("current_page", String.valueOf(page), "last_page", String.valueOf(last),
                "per_page", "10", "total", String.valueOf(all.size()));
        d.add("data", arr(all.subList((page - 1) * 10, Math.min(all.size(), page * 10))));
        return ok(all.isEmpty() ? "No " + what + " found." : "Page " + page + " of " + last, d);
    }

    /** One request: path segments, parameters from the query, a form body or a multipart body. */
    static final class Req {
        String[] seg;
        final String token;
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, String> files = new HashMap<String, String>();
        User user;
        int http = 200;

        Req(HttpExchange ex) throws IOException {
            token = ex.getRequestHeaders().getFirst("accessToken");
            parse(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null) return;
            if (ct.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
            else if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return p.containsKey(key);
        }

        String seg(int i) {
            return i < seg.length ? seg[i] : "";
        }

        private void parse(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), value = part.substring(h + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher n = name.matcher(head), f = file.matcher(head);
                if (!n.find()) continue;
                if (f.find()) files.put(n.group(1), f.group(1));
                else p.put(n.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** A registered user and everything the server keeps for them. */
    static final class User {
        final String id;
        String email, password, phone = "", deviceId = "", deviceType = "", deviceToken = "";
        String documentType = "", doc1 = "", doc2 = "", planId, payMethod = "", planSince = "";
        double credit;
        final JsonObject profile = obj("first_name", "", "last_name", "", "bio", "", "gender", "", "dob", "", "pic", "",
                "country", "", "state", "", "city", "", "address", "", "postal", "");
        final JsonObject notify = obj("push_notification", "1", "emails", "1", "device_calender", "0",
                "bills_calender", "0", "credit_score_calender", "0");
        final List<JsonObject> accounts = new ArrayList<JsonObject>(), cards = new ArrayList<JsonObject>(),
                tx = new ArrayList<JsonObject>(), bills = new ArrayList<JsonObject>(), payments = new ArrayList<JsonObject>(),
                notes = new ArrayList<JsonObject>(), budgets = new ArrayList<JsonObject>(),
                investments = new ArrayList<JsonObject>(), networths = new ArrayList<JsonObject>();

        User(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }

        boolean verified() {
            return !(doc1.isEmpty() && doc2.isEmpty());
        }
    }
}
