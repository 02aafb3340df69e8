// Stand-in back-end server for the app, whose real back end can't be had. It answers every path the
// app posts to, on every host the app names (stubs/hosts maps them to 127.0.0.1): https on port 443
// with the key pair in stubs/server.p12; plain http on port 80 serves the pictures alone and refuses
// every form, as it carries the user's password. Users, operators, offers, senders, bills
// and news come from stubs/data.csv; recharges, complaints, ledger, hisab, beneficiaries, transfers
// and payment requests are kept in memory. A beneficiary's OTP is printed on standard output.
// Start it from the project's folder, as root: java stubs/Server.java [folder of its files]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    static class User {
        String name, pwd, type, parent, outlet, moneyTransfer, imei = "";
        double balance;
        List<String> failures = new ArrayList<>();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String[]> operators = new LinkedHashMap<>(); // name -> commission, field1..3, up|down
    static final List<String[]> offers = new ArrayList<>();
    static final Map<String, String> senders = new HashMap<>();
    static final Map<String, Double> bills = new HashMap<>();
    static String[] news = {"", "", "", "", "", ""};
    static final List<Map<String, String>> recharges = new ArrayList<>(), complaints = new ArrayList<>(),
            ledger = new ArrayList<>(), hisab = new ArrayList<>(), beneficiaries = new ArrayList<>(),
            transfers = new ArrayList<>(), paymentRequests = new ArrayList<>();
    static final Map<String, Double> remaining = new HashMap<>();
    static final Map<String, BiFunction<User, Map<String, String>, String>> paths = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static byte[] picture;

    public static void main(String[] args) throws Exception {
        String dir = args.length > 0 ? args[0] : "stubs";
        for (String line : Files.readAllLines(Paths.get(dir, "data.csv"))) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split(",", -1);
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.name = f[1]; u.pwd = f[2]; u.type = f[3]; u.parent = f[4]; u.outlet = f[5];
                    u.moneyTransfer = f[6]; u.balance = Double.parseDouble(f[7]);
                    users.put(u.name, u);
                    break;
                }
                case "operator": operators.put(f[1], new String[] {f[2], f[3], f[4], f[5], f[6]}); break;
                case "offer": offers.add(new String[] {f[1], f[2], f[3]}); break;
                case "sender": senders.put(f[1], f[2]); break;
                case "bill": bills.put(f[1], Double.parseDouble(f[2])); break;
                case "news": news = new String[] {f[1], f[2], f[3], f[4], f[5], f[6]}; break;
            }
        }
        picture = Files.readAllBytes(Paths.get(dir, "picture.png"));
        routes();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", Server::handle);
        http.start();
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(Paths.get(dir, "server.p12").toFile()), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Server::handle);
        https.start();
        System.out.println("Stand-in server ready on 127.0.0.1:80 and :443");
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            String type = "application/json";
            if (path.startsWith("/products/") || path.equals("/Android/blackwall.jpg")) {
                out = picture;
                type = "image/png";
            } else if (!(ex instanceof HttpsExchange)) {
                ex.sendResponseHeaders(403, -1);
                ex.close();
                return;
            } else {
                Map<String, String> form = new HashMap<>();
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                String name = path.substring(path.lastIndexOf('/') + 1);
                BiFunction<User, Map<String, String>, String> route = paths.get(name);
                if (route == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                String reply;
                synchronized (Server.class) {
                    User u = users.get(form.getOrDefault("username", ""));
                    boolean signed = u != null && u.pwd.equals(form.get("password"));
                    reply = route.apply(signed ? u : null, form);
                }
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 32) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A JSON object of the given keys and values. */
    static String obj(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return obj(m);
    }

    static String obj(Map<String, String> m) {
        List<String> parts = new ArrayList<>();
        m.forEach((k, v) -> parts.add(q(k) + ":" + q(v)));
        return "{" + String.join(",", parts) + "}";
    }

    static String array(List<Map<String, String>> rows) {
        List<String> parts = new ArrayList<>();
        for (Map<String, String> r : rows) parts.add(obj(r));
        return "[" + String.join(",", parts) + "]";
    }

    static String msg(String m) {
        return obj("message", m);
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The posted amount, or 0 when it is missing, not a number or not above 0. */
    static double amount(Map<String, String> f) {
        try {
            double a = Double.parseDouble(f.getOrDefault("amount", ""));
            return a > 0 ? a : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The rows whose key has the value, newest first, without the keys that name their owners. */
    static List<Map<String, String>> of(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value.equals(rows.get(i).get(key))) out.add(rows.get(i));
        }
        return out;
    }

    static Map<String, String> beneficiary(Map<String, String> f) {
        for (Map<String, String> b : beneficiaries) {
            if (b.get("sender").equals(f.get("mobileno")) && "yes".equals(b.get("confirmed"))
                    && (b.get("bfirstname") + " " + b.get("blastname") + " - " + b.get("ben_account")).equals(f.get("beneficiary")))
                return b;
        }
        return null;
    }

    static String recharge(User u, Map<String, String> f) {
        if (u == null) return msg("Invalid User");
        String[] op = operators.get(f.getOrDefault("operator", ""));
        if (op == null) return msg("Select Operator");
        String number = f.getOrDefault("mobileno", "");
        if (number.isEmpty()) return msg("Provide Number");
        double amt = amount(f);
        if (amt == 0) return msg("Invalid Amount");
        if (amt > u.balance) return msg("Insufficient Balance");
        String id = "" + (recharges.size() + 1);
        boolean ok = op[4].equals("up");
        double commission = ok ? Math.round(amt * Double.parseDouble(op[0])) / 100.0 : 0;
        if (ok) {
            u.balance -= amt;
            Double bill = bills.get(number);
            if (bill != null) bills.put(number, Math.max(0, bill - amt));
        } else {
            u.failures.add("Recharge Failed. Rec ID : " + id + " , " + number + " , Amount : " + money(amt));
        }
        recharges.add(row("rec_id", id, "request_dt", now(), "operator_name", f.get("operator"), "recharge_no", number,
                "amount", money(amt), "status", ok ? "Success" : "Failure", "commission", money(commission),
                "closing_balance", money(u.balance), "user", u.name));
        return ok ? msg("Recharge Successful. Rec ID : " + id + " , Balance : " + money(u.balance))
                : msg("Recharge Failed. Rec ID : " + id);
    }

    /** Moves an amount between a user and a user directly under it, and keeps the ledger entry. */
    static String move(User u, Map<String, String> f, boolean revert) {
        if (u == null) return msg("Invalid User");
        User child = users.get(f.getOrDefault("user", ""));
        if (child == null || !u.name.equals(child.parent)) return msg("Invalid User");
        double amt = amount(f);
        if (amt == 0) return msg("Invalid Amount");
        User from = revert ? child : u, to = revert ? u : child;
        if (amt > from.balance) return msg("Insufficient Balance");
        from.balance -= amt;
        to.balance += amt;
        ledger.add(row("id", "" + (ledger.size() + 1), "trans_date", now(), "from", from.name, "to", to.name,
                "amount", money(amt), "remark", revert ? "Revert Payment" : "Payment Transfer"));
        return msg((revert ? "Reverted " : "Transferred ") + money(amt) + (revert ? " from " : " to ") + child.name
                + " , Balance : " + money(u.balance));
    }

    static List<Map<String, String>> ledgerOf(User u, String side, String other) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> e : of(ledger, side, u.name)) {
            out.add(row("id", e.get("id"), "trans_date", e.get("trans_date"), "user", e.get(other),
                    "amount", e.get("amount"), "remark", e.get("remark")));
        }
        return out;
    }

    static void routes() {
        paths.put("Login.php", (u, f) -> {
            if (u == null) return msg("Invalid Username or Password");
            u.imei = f.getOrDefault("imei", "");
            return obj("message", "Success", "usertype_id", u.type, "outlet", u.outlet, "money_transfer", u.moneyTransfer);
        });
        paths.put("AutoLogout.php", (u, f) -> {
            User user = users.get(f.getOrDefault("username", ""));
            return msg(user != null && user.imei.equals(f.getOrDefault("imei", "")) ? "Active" : "Logout");
        });
        paths.put("HomeBalance.php", (u, f) -> {
            if (u == null) return msg("Wrong User");
            String failures = String.join("$", u.failures);
            u.failures.clear();
            return obj("message", "Success", "balance", money(u.balance), "english", news[0], "hindi", news[1],
                    "gujarati", news[2], "penglish", news[3], "phindi", news[4], "pgujarati", news[5],
                    "failure_msg", failures);
        });
        paths.put("Recharge.php", Server::recharge);
        paths.put("RechargeNew.php", Server::recharge);
        paths.put("getfields.php", (u, f) -> {
            String[] op = operators.getOrDefault(f.getOrDefault("operator", ""), new String[] {"", "", "", "", ""});
            return obj("field1", op[1], "field2", op[2], "field3", op[3]);
        });
        paths.put("check-outstanding.php", (u, f) -> {
            Double bill = bills.get(f.getOrDefault("mobileno", ""));
            return bill == null ? obj("error", "No Outstanding Found", "outstanding", "")
                    : obj("error", "", "outstanding", money(bill));
        });
        paths.put("offers.php", (u, f) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] o : offers) {
                if (o[0].equals(f.get("operator"))) rows.add(row("amount", o[1], "desc", o[2]));
            }
            return array(rows);
        });
        paths.put("display_mobile_new.php", (u, f) -> {
            String number = f.getOrDefault("mobileno", ""), option = f.getOrDefault("option1", "");
            boolean date = option.matches("\\d{4}-\\d{2}-\\d{2}");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : of(recharges, "user", f.getOrDefault("username", ""))) {
                if (!number.isEmpty() && !number.equals(r.get("recharge_no"))) continue;
                if (option.equals("Dispute") && !r.get("status").equals("Dispute")) continue;
                if (date && !r.get("request_dt").startsWith(option)) continue;
                if (!option.equals("All") && !date && rows.size() == 10) break;
                rows.add(r);
            }
            return array(rows);
        });
        paths.put("Complaint.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            Map<String, String> rec = null;
            for (Map<String, String> r : of(recharges, "user", u.name)) {
                if (r.get("rec_id").equals(f.get("rec_id"))) rec = r;
            }
            if (rec == null) return msg("Invalid Rec ID");
            if (!rec.get("status").equals("Success")) return msg("Complaint can not process for this Recharge.");
            rec.put("status", "Dispute");
            String id = "" + (complaints.size() + 1);
            complaints.add(row("id", id, "rec_id", rec.get("rec_id"), "complaint_date", now(),
                    "remark", f.getOrDefault("remark", ""), "status", "Pending", "user", u.name));
            return msg("Complaint Registered. Complaint ID : " + id);
        });
        paths.put("ComplaintStatus.php", (u, f) -> u == null ? "[]" : array(of(complaints, "user", u.name)));
        paths.put("displayHisab.php", (u, f) -> array(of(hisab, "user", f.getOrDefault("username", ""))));
        paths.put("HisabProcess.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            double amt = amount(f);
            String task = f.getOrDefault("task", ""), number = f.getOrDefault("mobileno", "");
            if (amt == 0) return msg("Invalid Amount");
            if (!task.equals("Credit") && !task.equals("Debit")) return msg("Invalid Task");
            double pre = remaining.getOrDefault(u.name + "/" + number, 0.0);
            double post = task.equals("Credit") ? pre + amt : pre - amt;
            remaining.put(u.name + "/" + number, post);
            hisab.add(row("id", "" + (hisab.size() + 1), "trans_date", now(), "mobileno", number,
                    "pre_remaining", money(pre), "amount", money(amt), "task", task, "post_remaining", money(post),
                    "remark", f.getOrDefault("remark", ""), "user", u.name));
            return msg("Hisab Saved. Remaining : " + money(post));
        });
        paths.put("GetMoneyReg.php", (u, f) -> {
            String name = senders.get(f.getOrDefault("mobileno", ""));
            if (u == null) return obj("fullname", "", "message", "Invalid User");
            return name == null ? obj("fullname", "", "message", "Sender Not Registered") : obj("fullname", name);
        });
        paths.put("add-money-benefit.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            if (!senders.containsKey(f.getOrDefault("mobileno", ""))) return msg("Sender Not Registered");
            String id = "" + (beneficiaries.size() + 1), otp = "" + (100000 + random.nextInt(900000));
            beneficiaries.add(row("dmt_ben_id", id, "sender", f.get("mobileno"), "bfirstname", f.getOrDefault("bfirstname", ""),
                    "blastname", f.getOrDefault("blastname", ""), "ben_account", f.get("ben_account"),
                    "ben_ifsc", f.get("ben_ifsc"), "otp", otp, "confirmed", "no"));
            System.out.println("OTP for beneficiary " + id + " of sender " + f.get("mobileno") + ": " + otp);
            return obj("message", "OTP", "dmt_ben_id", id);
        });
        paths.put("money-benefit-otp.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            for (Map<String, String> b : beneficiaries) {
                if (b.get("dmt_ben_id").equals(f.get("spaisa_ben_id")) && b.get("sender").equals(f.get("mobileno"))
                        && b.get("otp").equals(f.get("otp_no"))) {
                    b.put("confirmed", "yes");
                    return msg("Beneficiary Added Successfully");
                }
            }
            return msg("Invalid OTP");
        });
        paths.put("getBeneficiary.php", (u, f) -> {
            List<String> names = new ArrayList<>();
            names.add("--select--");
            for (Map<String, String> b : beneficiaries) {
                if (u != null && b.get("sender").equals(f.get("mobileno")) && "yes".equals(b.get("confirmed")))
                    names.add(b.get("bfirstname") + " " + b.get("blastname") + " - " + b.get("ben_account"));
            }
            return obj("beneficiary", String.join(",,", names));
        });
        paths.put("account-validate.php", (u, f) -> {
            Map<String, String> b = u == null ? null : beneficiary(f);
            if (b == null) return msg("Beneficiary Not Found");
            return obj("message", "done", "BeneficiaryName", b.get("bfirstname") + " " + b.get("blastname"),
                    "AccountNo", b.get("ben_account"), "IFSC", b.get("ben_ifsc"));
        });
        paths.put("Transfer-Money.php", (u, f) -> {
            Map<String, String> b = u == null ? null : beneficiary(f);
            if (b == null) return msg("Beneficiary Not Found");
            double amt = amount(f);
            if (amt == 0) return msg("Invalid Amount");
            if (amt > u.balance) return msg("Insufficient Balance");
            u.balance -= amt;
            String id = "" + (transfers.size() + 1);
            transfers.add(row("id", id, "user", u.name, "sender", f.get("mobileno"), "dmt_ben_id", b.get("dmt_ben_id"),
                    "amount", money(amt), "trans_date", now()));
            return msg("Transfer Successful. Txn ID : " + id + " , Balance : " + money(u.balance));
        });
        paths.put("PaymentRequest.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            double amt = amount(f);
            if (amt == 0) return msg("Invalid Amount");
            paymentRequests.add(row("user", u.name, "parent", u.parent, "amount", money(amt),
                    "remark", f.getOrDefault("remark", ""), "request_dt", now()));
            return msg("Payment Request of " + money(amt) + " Sent to " + u.parent);
        });
        paths.put("CreditTransfer.php", (u, f) -> move(u, f, false));
        paths.put("DebitTransfer.php", (u, f) -> move(u, f, true));
        paths.put("CreditList.php", (u, f) -> u == null ? "[]" : array(ledgerOf(u, "to", "from")));
        paths.put("DebitList.php", (u, f) -> u == null ? "[]" : array(ledgerOf(u, "from", "to")));
        paths.put("ChangePassword.php", (u, f) -> {
            if (u == null) return obj("message", "Invalid User", "status", "0");
            if (!u.pwd.equals(f.get("oldpassword"))) return obj("message", "Old Password is wrong", "status", "0");
            u.pwd = f.getOrDefault("newpassword", "");
            return obj("message", "Password Changed Successfully", "status", "1");
        });
        paths.put("CreateUser.php", (u, f) -> {
            if (u == null) return msg("Invalid User");
            if (u.type.equals("2") || u.type.equals("5")) return msg("Not Allowed");
            String name = f.getOrDefault("new_username", "");
            if (name.isEmpty() || users.containsKey(name)) return msg("Username Already Exists");
            User n = new User();
            n.name = name; n.pwd = f.getOrDefault("new_password", ""); n.type = u.type.equals("8") ? "5" : "8";
            n.parent = u.name; n.outlet = f.getOrDefault("outlet", ""); n.moneyTransfer = "No";
            users.put(name, n);
            return msg("User Created : " + name);
        });
        paths.put("SearchUser.php", (u, f) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            String s = f.getOrDefault("search", "").toLowerCase();
            for (User c : users.values()) {
                if (u != null && u.name.equals(c.parent)
                        && (c.name.toLowerCase().contains(s) || c.outlet.toLowerCase().contains(s)))
                    rows.add(row("username", c.name, "outlet", c.outlet, "usertype_id", c.type, "balance", money(c.balance)));
            }
            return array(rows);
        });
        paths.put("Commission.php", (u, f) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            if (u != null) operators.forEach((name, op) -> rows.add(row("operator", name, "commission", op[0] + " %")));
            return array(rows);
        });
    }
}
