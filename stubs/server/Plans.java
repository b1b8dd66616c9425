// Stand-in for the app's back end (server) for local runs and tests: budgets, investments, net worth and subscriptions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.StandInServer.Req;
import server.StandInServer.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static server.StandInServer.arr;
import static server.StandInServer.fail;
import static server.StandInServer.find;
import static server.StandInServer.money;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.str;
import static server.StandInServer.today;

final class Plans {

    /** The category tree, each node with parent_id, cattype and children. */
    static JsonObject categories(StandInServer s) {
        return ok("Budget categories", tree(s.data.getAsJsonArray("budget_categories"), "0"));
    }

    private static JsonArray tree(JsonArray nodes, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject(), o = obj("id", str(n, "id"), "name", str(n, "name"), "parent_id", parent, "cattype", "1");
            o.add("children", n.has("children") ? tree(n.getAsJsonArray("children"), str(n, "id")) : new JsonArray());
            out.add(o);
        }
        return out;
    }

    private static String categoryName(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id").equals(id)) return str(n, "name");
            String found = n.has("children") ? categoryName(n.getAsJsonArray("children"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** budgets/{user}?m&y: month type 3 every month, 2 every everyFewMonths months, 1 once, counted from the month it was added. */
    static JsonObject budgets(User u, Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        try {
            int month = Integer.parseInt(r.get("y").trim()) * 12 + Integer.parseInt(r.get("m").trim());
            for (JsonObject b : u.budgets) {
                String[] start = str(b, "start").split("-");
                int diff = month - Integer.parseInt(start[0]) * 12 - Integer.parseInt(start[1]);
                Double every = num(str(b, "everyFewMonths"));
                int n = every == null || every < 1 ? 1 : every.intValue();
                String type = str(b, "monthType");
                if (diff >= 0 && (type.equals("1") ? diff == 0 : !type.equals("2") || diff % n == 0)) rows.add(b);
            }
        } catch (RuntimeException e) {
            return fail("400", "Please choose a month and a year.");
        }
        return rows.isEmpty() ? fail("404", "Budget not found") : ok("Budgets", arr(rows));
    }

    /** budgetsstore (a category that has a budget already is overwritten) and updatebudget: stores the values sent. */
    static JsonObject storeBudget(StandInServer s, User u, Req r, boolean update) {
        JsonObject b = update ? find(u.budgets, r.seg(2)) : null;
        if (update && b == null) return fail("404", "Budget not found");
        String name = categoryName(s.data.getAsJsonArray("budget_categories"), r.get("catID"));
        if (name == null) return fail("400", "Please select category.");
        if (!r.get("monthType").matches("[123]")) return fail("400", "Please choose a month type.");
        for (JsonObject o : u.budgets)
            if (b == null && str(o, "catid").equals(r.get("catID"))) b = o;
        if (b == null) u.budgets.add(b = obj("id", s.nextId(), "start", today().toString().substring(0, 7),
                "leftoverAmount", "", "everyFewMonths", "", "monthTypes", ""));
        b.addProperty("name", name);
        b.addProperty("catid", r.get("catID"));
        for (String k : new String[]{"amount", "monthType", "leftoverAmount", "everyFewMonths", "monthTypes"})
            if (r.has(k)) b.addProperty(k, r.get(k));
        return ok(update ? "Budget updated" : "Budget saved", b);
    }

    static JsonObject remove(List<JsonObject> list, String id, String what) {
        JsonObject o = find(list, id);
        if (o == null) return fail("404", what + " not found.");
        list.remove(o);
        return ok(what + " deleted", new JsonObject());
    }

    /** investmentstore when inv is null, else investmentupdate/{id}. */
    static JsonObject storeInvestment(StandInServer s, User u, Req r, JsonObject inv) {
        if (inv == null && r.seg(0).equals("investmentupdate")) return fail("404", "Investment not found.");
        JsonObject cat = find(s.data.getAsJsonArray("investment_categories"), r.get("catid"));
        if (cat == null) return fail("400", "Please select a category.");
        if (num(r.get("amount_invested")) == null) return fail("400", "Please enter the amount invested.");
        String now = StandInServer.now();
        if (inv == null) u.investments.add(inv = obj("id", s.nextId(), "user_id", u.id, "created_at", now));
        inv.addProperty("category_name", str(cat, "name"));
        for (String k : new String[]{"catid", "amount_invested", "timeframe", "how_long_time", "return_on_investment", "percentage_return"})
            inv.addProperty(k, r.get(k));
        inv.addProperty("updated_at", now);
        return ok(r.seg(0).equals("investmentstore") ? "Investment added" : "Investment updated", inv);
    }

    /** networthstore when entry is null, else networthupdate/{id}. */
    static JsonObject storeNetworth(StandInServer s, User u, Req r, JsonObject entry) {
        if (entry == null && r.seg(0).equals("networthupdate")) return fail("404", "Net worth entry not found.");
        if (r.get("NetworhName").trim().isEmpty()) return fail("400", "Please enter a name.");
        if (num(r.get("Amount")) == null) return fail("400", "Please enter a valid amount.");
        String now = StandInServer.now();
        if (entry == null) u.networths.add(entry = obj("id", s.nextId(), "user_id", u.id, "created_at", now));
        for (String k : new String[]{"NetworhName", "TypeofIncome", "Amount", "Date"}) entry.addProperty(k, r.get(k));
        entry.addProperty("updated_at", now);
        return ok(r.seg(0).equals("networthstore") ? "Net worth entry added" : "Net worth entry updated", entry);
    }

    /** The user's current plan as usersubscription gives it, with the higher plans as upgradeoptions. */
    static JsonObject subscription(StandInServer s, User u) {
        JsonObject p = s.plan(u.planId);
        boolean free = num(str(p, "price")) <= 0;
        JsonObject o = obj("planId", u.planId, "PlanName", str(p, "PlanName"), "isactive", "1", "AllowedFeatures", str(p, "AllowedFeatures"),
                "price", str(p, "price"), "payment_method", u.payMethod,
                "next_due", free || u.planSince.isEmpty() ? "" : LocalDate.parse(u.planSince).plusMonths(1).toString());
        JsonArray up = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("subscription_plans")) {
            JsonObject q = e.getAsJsonObject();
            if (Integer.parseInt(str(q, "id")) > Integer.parseInt(u.planId))
                up.add(obj("id", str(q, "id"), "PlanName", str(q, "PlanName"), "price", str(q, "price")));
        }
        o.add("upgradeoptions", up);
        return o;
    }

    static JsonObject token(User u) {
        // The token is a random UUID made here without contacting any payment gateway, so it is
        // not a client token issued by Braintree.
        return ok("Client token generated", obj("token", UUID.randomUUID().toString()));
    }

    /** braintreetransaction: asks the payment processor; a paid amount is kept for storesubscriber. */
    static JsonObject charge(StandInServer s, User u, Req r) {
        Double amount = num(r.get("amount"));
        if (amount == null || amount <= 0) return fail("400", "Invalid amount.");
        String nonce = r.get("payment_method_nonce").isEmpty() ? r.get("nonce") : r.get("payment_method_nonce");
        if (!StandInServer.processor.charge(u.id, money(amount), nonce)) return fail("402", "Your payment was refused by the card processor.");
        u.credit += amount;
        return ok("Payment successful", obj("transaction_id", "BT" + s.nextId(), "amount", money(amount)));
    }

    /** storesubscriber: moves the user to the plan once its price has been paid. */
    static JsonObject subscribe(StandInServer s, User u, Req r) {
        JsonObject p = s.plan(r.get("planId"));
        if (p == null) return fail("404", "Plan not found.");
        double price = num(str(p, "price"));
        if (u.credit < price - 0.005) return fail("402", "No payment has been received for the " + str(p, "PlanName") + ".");
        u.credit -= price;
        u.planId = str(p, "id");
        u.payMethod = r.get("payment_method");
        u.planSince = today().toString();
        return ok("You are now subscribed to the " + str(p, "PlanName") + ".", subscription(s, u));
    }
}
