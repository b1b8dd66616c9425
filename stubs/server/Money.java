// Stand-in for the app's back end (server) for local runs and tests: bank accounts, cards, transactions and bank linking.
package server;

import com.google.gson.JsonObject;
import server.StandInServer.Req;
import server.StandInServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.StandInServer.fail;
import static server.StandInServer.find;
import static server.StandInServer.money;
import static server.StandInServer.num;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.str;

final class Money {

    /** Stand-in for the bank aggregator: signs in with any credentials, then asks one security question. */
    static final class BankAggregator {
        /**
         * Every account linked through authorize starts from this fixed balance, whereas a real
         * bank aggregator reports the balance the bank actually holds.
         */
        static final String OPENING_BALANCE = "1000.00";
        private final Map<String, String[]> pending = new HashMap<String, String[]>();

        /** Returns the request id; the question asks to confirm the password just given. */
        String signIn(String userId, String bankId, String password) {
            String id = UUID.randomUUID().toString();
            pending.put(id, new String[]{userId, bankId, password});
            return id;
        }

        static String question(String bankName) {
            return "Security question: please confirm your " + bankName + " password.";
        }

        /** True when the answer is right; the request is then used up. */
        boolean answer(String requestId, String userId, String bankId, String answer) {
            String[] p = pending.get(requestId);
            if (p == null || !p[0].equals(userId) || !p[1].equals(bankId) || !p[2].equals(answer)) return false;
            pending.remove(requestId);
            return true;
        }
    }

    /** Both authorize steps; told apart by username/password against RequestId/answer. Errors are HTTP 400 with data.Message. */
    static JsonObject authorize(StandInServer s, User u, Req r) {
        JsonObject bank = find(s.data.getAsJsonArray("providers"), r.get("bankid"));
        if (bank == null) return linkError(r, "Please choose a bank.");
        String name = str(bank, "name");
        if (!r.has("RequestId")) {
            if (r.get("username").trim().isEmpty() || r.get("password").isEmpty()) return linkError(r, "Invalid credentials");
            String id = s.aggregator.signIn(u.id, str(bank, "id"), r.get("password"));
            JsonObject d = obj("RequestId", id);
            d.add("SecurityChallenges", StandInServer.one(obj("Prompt", BankAggregator.question(name))));
            return ok("Please answer the security question.", d);
        }
        if (!s.aggregator.answer(r.get("RequestId"), u.id, str(bank, "id"), r.get("answer")))
            return linkError(r, "The answer to the security question is wrong.");
        String id = s.nextId();
        JsonObject a = obj("id", id, "ProviderName", name, "ProviderId", str(bank, "id"),
                "AccountNo", String.format("%012d", 400000000000L + Long.parseLong(id)), "BankCode", str(bank, "code"), "balance", "0.00");
        u.accounts.add(a);
        tx(s, u, a, "balance", "OPEN", "Opening balance reported by " + name, num(BankAggregator.OPENING_BALANCE));
        return ok("Your " + name + " account is linked.", null);
    }

    private static JsonObject linkError(Req r, String message) {
        r.http = 400;
        return obj("status", "400", "data", obj("Message", message));
    }

    /** Validates the account fields; null when they are fine. */
    private static String checkAccount(StandInServer s, Req r) {
        if (find(s.data.getAsJsonArray("providers"), r.get("BankId")) == null) return "Please select a bank.";
        if (r.get("AccountNo").trim().length() < 4) return "Please enter a valid account number.";
        if (num(r.get("balance")) == null) return "Please enter a valid balance.";
        return null;
    }

    private static void fillAccount(StandInServer s, JsonObject a, Req r) {
        JsonObject bank = find(s.data.getAsJsonArray("providers"), r.get("BankId"));
        a.addProperty("ProviderName", str(bank, "name"));
        a.addProperty("ProviderId", str(bank, "id"));
        a.addProperty("AccountNo", r.get("AccountNo").trim());
        a.addProperty("BankCode", r.get("BankCode"));
    }

    static JsonObject storeAccount(StandInServer s, User u, Req r) {
        String error = checkAccount(s, r);
        if (error != null) return fail("400", error);
        JsonObject a = obj("id", s.nextId(), "balance", "0.00");
        fillAccount(s, a, r);
        u.accounts.add(a);
        tx(s, u, a, "balance", "OPEN", "Opening balance", num(r.get("balance")));
        return ok("Bank account added", a);
    }

    /** Errors here are HTTP 400 with "error", as Update_Bank reads them. */
    static JsonObject updateAccount(StandInServer s, User u, Req r) {
        JsonObject a = find(u.accounts, r.seg(2));
        String error = a == null ? "Bank account not found." : checkAccount(s, r);
        if (error != null) return updateError(r, error);
        fillAccount(s, a, r);
        tx(s, u, a, "balance", "ADJ", "Balance changed", num(r.get("balance")) - num(str(a, "balance")));
        return ok("Bank account updated", a);
    }

    private static String checkCard(StandInServer s, Req r) {
        if (find(s.data.getAsJsonArray("providers"), r.get("BankId")) == null) return "Please select a bank.";
        if (find(s.data.getAsJsonArray("card_types"), r.get("cardType")) == null) return "Please select a card type.";
        if (r.get("NameOnCard").trim().isEmpty()) return "Please enter the name on the card.";
        if (!r.get("CardNumber").matches("\\d{16}")) return "Please enter a 16 digit card number.";
        if (num(r.get("creditLimit")) == null) return "Please enter a valid credit limit.";
        if (num(r.get("availableBalance")) == null) return "Please enter a valid available balance.";
        return null;
    }

    private static void fillCard(StandInServer s, JsonObject c, Req r) {
        JsonObject bank = find(s.data.getAsJsonArray("providers"), r.get("BankId"));
        JsonObject type = find(s.data.getAsJsonArray("card_types"), r.get("cardType"));
        c.addProperty("NameOnCard", r.get("NameOnCard").trim());
        c.addProperty("CardNumber", r.get("CardNumber"));
        c.addProperty("Expiration_M", r.get("Expiration_M"));
        c.addProperty("Expiration_Y", r.get("Expiration_Y"));
        c.addProperty("creditLimit", r.get("creditLimit").trim());
        c.addProperty("CardName", str(type, "name"));
        c.addProperty("cardId", str(type, "id"));
        c.addProperty("ProviderName", str(bank, "name"));
        c.addProperty("ProviderId", str(bank, "id"));
    }

    static JsonObject storeCard(StandInServer s, User u, Req r) {
        String error = checkCard(s, r);
        if (error != null) return fail("400", error);
        JsonObject c = obj("id", s.nextId(), "availableBalance", "0.00");
        fillCard(s, c, r);
        u.cards.add(c);
        tx(s, u, c, "availableBalance", "OPEN", "Opening available balance", num(r.get("availableBalance")));
        return ok("Credit card added", c);
    }

    static JsonObject updateCard(StandInServer s, User u, Req r) {
        JsonObject c = find(u.cards, r.seg(2));
        String error = c == null ? "Credit card not found." : checkCard(s, r);
        if (error != null) return updateError(r, error);
        fillCard(s, c, r);
        tx(s, u, c, "availableBalance", "ADJ", "Available balance changed", num(r.get("availableBalance")) - num(str(c, "availableBalance")));
        return ok("Credit card updated", c);
    }

    private static JsonObject updateError(Req r, String message) {
        r.http = 400;
        return obj("status", "400", "error", message);
    }

    static JsonObject delete(User u, List<JsonObject> list, String id, String what) {
        JsonObject o = find(list, id);
        if (o == null) return fail("404", what + " not found.");
        list.remove(o);
        for (Iterator<JsonObject> i = u.tx.iterator(); i.hasNext(); )
            if (str(i.next(), "account_id").equals(id)) i.remove();
        return ok(what + " deleted", new JsonObject());
    }

    /** Records a change of an account's or card's balance (under balanceKey) as a transaction; nothing for a zero change. */
    static void tx(StandInServer s, User u, JsonObject acct, String balanceKey, String code, String desc, double delta) {
        if (Math.abs(delta) < 0.005 && !code.equals("OPEN")) return;
        double balance = num(str(acct, balanceKey)) + delta;
        acct.addProperty(balanceKey, money(balance));
        String id = s.nextId();
        u.tx.add(0, obj("id", id, "userId", u.id, "BankId", str(acct, "ProviderId"), "account_id", str(acct, "id"),
                "transaction_date", StandInServer.today().toString(), "transaction_code", code, "transaction_desc", desc,
                "transaction_debit", delta < 0 ? money(-delta) : "", "transaction_credit", delta >= 0 ? money(delta) : "",
                "transaction_balance", money(balance), "transaction_id", "TX" + id));
    }

    /** transactionhistory/{user}/{account or card id}?page, newest first. */
    static JsonObject transactions(User u, Req r) {
        String id = r.seg(2);
        if (find(u.accounts, id) == null && find(u.cards, id) == null) {
            r.http = 404;
            return fail("404", "Account not found.");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : u.tx)
            if (str(t, "account_id").equals(id)) list.add(t);
        return StandInServer.page(r, list, "transactions");
    }
}
