// Stand-in for the app's back end (server) for local runs and tests: bills, payments, alerts, overview, notifications, credit score.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Req;
import server.StandInServer.User;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static server.StandInServer.arr;
import static server.StandInServer.fail;
import static server.StandInServer.find;
import static server.StandInServer.money;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.str;
import static server.StandInServer.today;

final class Bills {

    /** Stand-in for the credit bureau: a score per user, moved by bills paid on time (+5) or late (-10). */
    static final class CreditBureau {
        private final Map<String, Integer> scores = new HashMap<String, Integer>();

        int score(String userId) {
            Integer s = scores.get(userId);
            return s == null ? 700 : s;
        }

        void report(String userId, boolean onTime) {
            scores.put(userId, Math.max(300, Math.min(850, score(userId) + (onTime ? 5 : -10))));
        }
    }

    private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
    private static final Comparator<JsonObject> BY_DATE = new Comparator<JsonObject>() {
        public int compare(JsonObject a, JsonObject b) {
            return str(a, "intervalday").compareTo(str(b, "intervalday"));
        }
    };

    private static int months(StandInServer s, JsonObject bill) {
        JsonObject f = frequency(s, str(bill, "howToPay"));
        return f == null ? 0 : f.get("months").getAsInt();
    }

    private static JsonObject frequency(StandInServer s, String nameval) {
        for (JsonElement e : s.data.getAsJsonArray("howoften_list"))
            if (str(e.getAsJsonObject(), "Nameval").equals(nameval)) return e.getAsJsonObject();
        return null;
    }

    /** The bill's due date in month m of year y, or null. */
    private static LocalDate inMonth(StandInServer s, JsonObject bill, int y, int m) {
        LocalDate first = LocalDate.parse(str(bill, "dueDate"));
        int diff = y * 12 + m - first.getYear() * 12 - first.getMonthValue(), n = months(s, bill);
        return diff < 0 || (n == 0 ? diff != 0 : diff % n != 0) ? null : first.plusMonths(diff);
    }

    /** The first unpaid due date on or after from, or null. */
    private static LocalDate firstUnpaid(StandInServer s, User u, JsonObject bill, LocalDate from) {
        LocalDate first = LocalDate.parse(str(bill, "dueDate"));
        int n = months(s, bill);
        for (int k = 0; k < 1200; k++) {
            LocalDate d = first.plusMonths((long) k * n);
            if (!d.isBefore(from) && paymentsFor(u, str(bill, "id"), d).isEmpty()) return d;
            if (n == 0) break;
        }
        return null;
    }

    private static List<JsonObject> paymentsFor(User u, String billId, LocalDate d) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : u.payments)
            if (str(p, "paidBillId").equals(billId) && (d == null || str(p, "intervaldate").equals(d.toString()))) list.add(p);
        return list;
    }

    /** A bill as one row for the due date d. */
    private static JsonObject row(StandInServer s, User u, JsonObject bill, LocalDate d) {
        double paid = 0;
        List<JsonObject> payments = paymentsFor(u, str(bill, "id"), d);
        for (JsonObject p : payments) paid += num(str(p, "amount"));
        boolean isPaid = !payments.isEmpty();
        JsonObject f = frequency(s, str(bill, "howToPay"));
        return obj("id", str(bill, "id"), "billname", str(bill, "billname"), "amount", str(bill, "amount"),
                "amount_new", isPaid ? money(paid) : "0", "month", d.format(DateTimeFormatter.ofPattern("MMM", Locale.US)),
                "day", String.valueOf(d.getDayOfMonth()), "intervalday", d.toString(), "billType", str(bill, "billType"),
                "dueDate", str(bill, "dueDate"), "howToPay", str(bill, "howToPay"), "howname", f == null ? "" : str(f, "Name"),
                "history_id", str(bill, "id"), "due", isPaid ? "Paid" : d.isBefore(today()) ? "Past Due" : "Due",
                "mark_as_paid", isPaid ? "0" : "1");
    }

    static JsonObject list(StandInServer s, User u, Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        try {
            int m = Integer.parseInt(r.get("m").trim()), y = Integer.parseInt(r.get("y").trim());
            for (JsonObject b : u.bills) {
                LocalDate d = inMonth(s, b, y, m);
                if (d != null) rows.add(row(s, u, b, d));
            }
        } catch (RuntimeException e) {
            return fail("400", "Please choose a month and a year.");
        }
        Collections.sort(rows, BY_DATE);
        return ok(rows.isEmpty() ? "No bills this month" : "Bills", arr(rows));
    }

    /** billstore when bill is null, else billupdate. */
    static JsonObject store(StandInServer s, User u, Req r, JsonObject bill) {
        if (bill == null && r.seg(0).equals("billupdate")) return fail("404", "Bill not found.");
        Double amount = num(r.get("amountDue"));
        if (r.get("nameBill").trim().isEmpty()) return fail("400", "Please add bill name");
        if (amount == null || amount <= 0) return fail("400", "Please add a valid amount");
        if (frequency(s, r.get("howToPay")) == null) return fail("400", "Please choose how often the bill is due");
        try {
            LocalDate.parse(r.get("dueDate"));
        } catch (RuntimeException e) {
            return fail("400", "Please select date");
        }
        boolean added = bill == null;
        if (added) u.bills.add(bill = obj("id", s.nextId(), "created_at", StandInServer.now()));
        bill.addProperty("billname", r.get("nameBill").trim());
        bill.addProperty("billType", r.get("billType"));
        bill.addProperty("amount", r.get("amountDue").trim());
        bill.addProperty("dueDate", r.get("dueDate"));
        bill.addProperty("howToPay", r.get("howToPay"));
        LocalDate first = LocalDate.parse(r.get("dueDate"));
        if (added) note(s, u, bill, "New bill " + str(bill, "billname") + " of $" + money(amount) + " added, first due on " + first.format(LONG) + ".");
        return ok(added ? "Bill added" : "Bill updated", row(s, u, bill, first));
    }

    static JsonObject delete(User u, Req r) {
        JsonObject b = find(u.bills, r.seg(2));
        if (b == null) return fail("404", "Bill not found.");
        u.bills.remove(b);
        return ok("Bill deleted", new JsonObject());
    }

    /** The bill at its first unpaid due date (or its only one), with all its payments. */
    static JsonObject history(StandInServer s, User u, Req r) {
        JsonObject b = find(u.bills, r.seg(2));
        if (b == null) return fail("404", "Bill not found.");
        LocalDate d = firstUnpaid(s, u, b, LocalDate.parse(str(b, "dueDate")));
        if (d == null) d = LocalDate.parse(str(b, "dueDate"));
        JsonObject h = row(s, u, b, d);
        h.addProperty("dueDate_format", d.format(LONG));
        h.addProperty("interval", d.toString());
        h.addProperty("due_amount", str(b, "amount"));
        List<JsonObject> paid = paymentsFor(u, str(b, "id"), null);
        Collections.reverse(paid);
        h.add("myhistory", arr(paid));
        return ok("Bill history", StandInServer.one(h));
    }

    /** markaspaid: a debit on the card (type card, cardId) or else the bank account (bankId). */
    static JsonObject pay(StandInServer s, User u, Req r) {
        JsonObject b = find(u.bills, r.seg(2));
        if (b == null) return fail("404", "Bill not found.");
        Double amount = num(r.get("amount"));
        if (amount == null || amount <= 0) return fail("400", "Please enter a valid amount.");
        LocalDate d;
        try {
            d = r.get("intervaldate").isEmpty() ? firstUnpaid(s, u, b, LocalDate.parse(str(b, "dueDate"))) : LocalDate.parse(r.get("intervaldate"));
        } catch (RuntimeException e) {
            return fail("400", "Invalid due date.");
        }
        if (d == null || !paymentsFor(u, str(b, "id"), d).isEmpty()) return fail("400", "This bill is already paid.");
        boolean card = r.get("type").equals("card");
        JsonObject from = card ? find(u.cards, r.get("cardId")) : find(u.accounts, r.get("bankId"));
        if (from == null) return fail("400", card ? "Please select a credit card." : "Please select a bank account.");
        String key = card ? "availableBalance" : "balance";
        if (num(str(from, key)) < amount - 0.005) return fail("400", card ? "Card have no balance" : "Bank account have no balance");
        Money.tx(s, u, from, key, "BILL", "Bill payment: " + str(b, "billname"), -amount);
        String now = StandInServer.now();
        JsonObject p = obj("id", s.nextId(), "paidBillId", str(b, "id"), "amount", money(amount), "bankId", card ? "" : str(from, "id"),
                "cardId", card ? str(from, "id") : "", "type", card ? "card" : "bank", "created_at", now, "updated_at", now,
                "userId", u.id, "intervaldate", d.toString());
        u.payments.add(p);
        s.bureau.report(u.id, !today().isAfter(d));
        note(s, u, b, "Your bill " + str(b, "billname") + " of $" + money(amount) + " was paid.");
        return ok("Bill marked as paid", p);
    }

    /** markasunpaid/{user}/{payment id}: the payment is undone and credited back. */
    static JsonObject unpay(StandInServer s, User u, Req r) {
        JsonObject p = find(u.payments, r.seg(2));
        if (p == null) return fail("404", "Payment not found.");
        boolean card = str(p, "type").equals("card");
        JsonObject from = card ? find(u.cards, str(p, "cardId")) : find(u.accounts, str(p, "bankId"));
        if (from != null) Money.tx(s, u, from, card ? "availableBalance" : "balance", "REV", "Bill payment reversed", num(str(p, "amount")));
        u.payments.remove(p);
        return ok("Payment marked as unpaid", new JsonObject());
    }

    /** Bills unpaid by 7 days after the date sent (epoch seconds) in the time zone sent, one alert per bill. */
    static JsonObject alerts(StandInServer s, User u, Req r) {
        LocalDate today;
        try {
            today = Instant.ofEpochSecond(Long.parseLong(r.get("date").trim())).atZone(TimeZone.getTimeZone(r.get("timezone")).toZoneId()).toLocalDate();
        } catch (RuntimeException e) {
            today = today();
        }
        List<JsonObject> alerts = new ArrayList<JsonObject>();
        for (JsonObject b : u.bills) {
            LocalDate d = firstUnpaid(s, u, b, LocalDate.parse(str(b, "dueDate")));
            if (d == null || d.isAfter(today.plusDays(7))) continue;
            String what = "Your " + str(b, "billname") + " bill of $" + money(num(str(b, "amount")));
            alerts.add(obj("id", str(b, "id"), "userid", u.id, "billid", str(b, "id"), "billName", str(b, "billname"),
                    "duedate", d.toString(), "due_amount", str(b, "amount"), "type", d.isBefore(today) ? "past_due" : "due",
                    "message", what + (d.isBefore(today) ? " was due on " + d.format(LONG) + " and is past due."
                            : d.equals(today) ? " is due today." : " is due on " + d.format(LONG) + "."),
                    "history_id", str(b, "id"), "intervalday", d.toString()));
        }
        Collections.sort(alerts, BY_DATE);
        return ok(alerts.isEmpty() ? "No alerts found" : "Alerts", arr(alerts));
    }

    /** Amounts of accounts, cards, investments and this month's bills; upcoming bills (30 days); four spendings of this month. */
    static JsonObject overview(StandInServer s, User u) {
        LocalDate today = today();
        double cash = 0, cc = 0, invested = 0, bills = 0, spent = 0;
        for (JsonObject a : u.accounts) cash += num(str(a, "balance"));
        for (JsonObject c : u.cards) cc += num(str(c, "creditLimit")) - num(str(c, "availableBalance"));
        for (JsonObject i : u.investments) {
            Double v = num(str(i, "amount_invested"));
            invested += v == null ? 0 : v;
        }
        List<JsonObject> upcoming = new ArrayList<JsonObject>();
        for (JsonObject b : u.bills) {
            if (inMonth(s, b, today.getYear(), today.getMonthValue()) != null) bills += num(str(b, "amount"));
            LocalDate d = firstUnpaid(s, u, b, today);
            if (d == null || d.isAfter(today.plusDays(30))) continue;
            JsonObject row = row(s, u, b, d);
            row.addProperty("amount", String.valueOf(Math.round(num(str(b, "amount")))));
            upcoming.add(row);
        }
        Collections.sort(upcoming, BY_DATE);
        JsonArray names = s.data.getAsJsonArray("spendings");
        double[] amounts = new double[names.size()];
        for (JsonObject p : u.payments) {
            JsonObject b = find(u.bills, str(p, "paidBillId"));
            for (int i = 0; b != null && i < amounts.length; i++)
                if (str(p, "created_at").startsWith(today.toString().substring(0, 7)) && names.get(i).getAsString().equalsIgnoreCase(str(b, "billType"))) {
                    amounts[i] += num(str(p, "amount"));
                    spent += num(str(p, "amount"));
                }
        }
        List<JsonObject> spendings = new ArrayList<JsonObject>();
        for (int i = 0; i < amounts.length; i++)
            spendings.add(obj("id", String.valueOf(i + 1), "name", names.get(i).getAsString(), "amount", money(amounts[i]),
                    "per_spent", String.valueOf(spent > 0 ? Math.round(amounts[i] * 100 / spent) : 0)));
        JsonObject o = ok("Overview", obj("cash", money(cash), "cc", money(cc), "investment", money(invested), "total_bills", money(bills)));
        o.add("upcoming_bill", arr(upcoming));
        o.add("spendings", arr(spendings));
        return o;
    }

    private static void note(StandInServer s, User u, JsonObject bill, String message) {
        u.notes.add(0, obj("id", s.nextId(), "userid", u.id, "message", message, "pn_type", "bills", "billid", str(bill, "id"),
                "history_id", str(bill, "id"), "isread", "0", "created_at", StandInServer.now()));
    }

    /** None at all: HTTP 200 with a non-200 status (the empty state); past the last page: HTTP 404 (the list stays). */
    static JsonObject notifications(User u, Req r) {
        return u.notes.isEmpty() ? fail("404", "No notifications found.") : StandInServer.page(r, u.notes, "notifications");
    }

    static JsonObject unread(User u) {
        int n = 0;
        for (JsonObject o : u.notes)
            if (!str(o, "isread").equals("1")) n++;
        return ok("Unread notifications", obj("unreadmsg", String.valueOf(n)));
    }

    static JsonObject read(User u, Req r) {
        JsonObject n = find(u.notes, r.get("id"));
        if (n == null) return fail("404", "Notification not found.");
        n.addProperty("isread", "1");
        return ok("Notification marked as read", n);
    }

    static JsonObject deleteNote(User u, Req r) {
        JsonObject n = find(u.notes, r.get("id"));
        if (n == null) return fail("404", "Notification not found.");
        u.notes.remove(n);
        return ok("Notification deleted", obj("id", r.get("id")));
    }
}
