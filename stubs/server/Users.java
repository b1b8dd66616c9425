// Stand-in for the app's back end (server) for local runs and tests: accounts of users, settings, profile and documents.
package server;

import com.google.gson.JsonObject;
import server.StandInServer.Req;
import server.StandInServer.User;

import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.obj;
import static server.StandInServer.ok;
import static server.StandInServer.str;

/**
 * Request handlers that read a Req and change the accounts and sessions held in StandInServer,
 * answering with JSON built by ok or fail. register adds a User under the next id on the first
 * subscription plan, login checks the stored password and issues a fresh token, and logout
 * succeeds only when the request's token is still registered. updateProfile fills the first empty
 * of two document slots and removeDocument clears one, so a third upload overwrites the second.
 * user builds the shared reply from a deep copy of the profile, so later edits to the reply leave
 * the stored profile unchanged.
 */
final class Users {
    private static final String[] PROFILE = {"first_name", "last_name", "bio", "gender", "dob", "country", "state", "city", "address", "postal"};
    private static final String[] SWITCHES = {"push_notification", "emails", "device_calender", "bills_calender", "credit_score_calender"};

    static JsonObject register(StandInServer s, Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty() || r.get("password").isEmpty()) return fail("400", "Email and password are required.");
        if (s.byEmail(email) != null) return fail("409", "Email already exists");
        User u = new User(s.nextId(), email, r.get("password"));
        u.phone = r.get("phone");
        u.planId = str(s.data.getAsJsonArray("subscription_plans").get(0).getAsJsonObject(), "id");
        device(u, r);
        s.users.put(u.id, u);
        return ok("Account sucessfully created.", obj("user_id", u.id, "accessToken", s.newToken(u), "email", u.email,
                "first_name", "", "phone", u.phone, "deviceId", u.deviceId, "deviceType", u.deviceType));
    }

    static JsonObject login(StandInServer s, Req r) {
        User u = s.byEmail(r.get("email"));
        if (u == null) return fail("404", "This email is not registered.");
        if (!u.password.equals(r.get("password"))) return fail("401", "Incorrect password.");
        device(u, r);
        return ok("Login successful", user(s, u, s.newToken(u)));
    }

    static JsonObject forgot(StandInServer s, Req r) {
        User u = s.byEmail(r.get("email"));
        return u == null ? fail("404", "This email is not registered.")
                : ok("A link to reset your password has been sent to " + u.email + ".", null);
    }

    static JsonObject logout(StandInServer s, Req r) {
        return r.token != null && s.tokens.remove(r.token) != null ? ok("You have been logged out.", null)
                : fail("401", "Your session has expired. Please log in again.");
    }

    static JsonObject packagesettings(StandInServer s) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : s.settings.entrySet()) d.addProperty(e.getKey(), e.getValue());
        return ok("Package settings", d);
    }

    static JsonObject setNotify(User u, Req r) {
        for (String k : SWITCHES)
            if (r.has(k)) u.notify.addProperty(k, "1".equals(r.get(k)) ? "1" : "0");
        return ok("Notification settings updated", u.notify);
    }

    /** Both update_profile forms: query fields, and in the multipart one document_type with custom_file and profile_pic. */
    static JsonObject updateProfile(StandInServer s, User u, Req r) {
        String email = r.get("email").trim();
        if (!email.isEmpty() && s.byEmail(email) != null && s.byEmail(email) != u) return fail("409", "Email already exists");
        if (!email.isEmpty()) u.email = email;
        if (!r.get("password").isEmpty()) u.password = r.get("password");
        for (String k : PROFILE)
            if (r.has(k)) u.profile.addProperty(k, r.get(k));
        if (r.files.containsKey("profile_pic")) u.profile.addProperty("pic", r.files.get("profile_pic"));
        String doc = r.files.get("custom_file");
        if (doc == null) return ok("Profile updated", user(s, u, r.token));
        if (u.doc1.isEmpty()) u.doc1 = doc;
        else u.doc2 = doc;
        u.documentType = r.get("document_type");
        return ok("Document uploaded", user(s, u, r.token));
    }

    /** docid is the slot ("1" or "2") or the stored file name. */
    static JsonObject removeDocument(StandInServer s, User u, Req r) {
        String id = r.seg(2);
        if (!u.doc1.isEmpty() && (id.equals("1") || id.equals(u.doc1))) u.doc1 = "";
        else if (!u.doc2.isEmpty() && (id.equals("2") || id.equals(u.doc2))) u.doc2 = "";
        else return fail("404", "Document not found.");
        if (!u.verified()) u.documentType = "";
        return ok("Document removed", user(s, u, r.token));
    }

    /** The user as login and update_profile give it; isverified is a number. */
    static JsonObject user(StandInServer s, User u, String token) {
        JsonObject d = u.profile.deepCopy(), plan = s.plan(u.planId);
        d.addProperty("id", u.id);
        d.addProperty("email", u.email);
        d.addProperty("phone", u.phone);
        d.addProperty("credit_score", String.valueOf(s.bureau.score(u.id)));
        d.addProperty("api_token", token);
        d.addProperty("deviceId", u.deviceId);
        d.addProperty("deviceType", u.deviceType);
        d.addProperty("deviceToken", u.deviceToken);
        d.addProperty("full_name", (str(d, "first_name") + " " + str(d, "last_name")).trim());
        d.addProperty("accessToken", token);
        d.addProperty("role_id", "2");
        d.addProperty("planId", u.planId);
        d.addProperty("PlanName", str(plan, "PlanName"));
        d.addProperty("AllowedFeatures", str(plan, "AllowedFeatures"));
        d.addProperty("isverified", u.verified() ? 1 : 0);
        d.addProperty("document_type", u.documentType);
        d.addProperty("document1", u.doc1);
        d.addProperty("document2", u.doc2);
        return d;
    }

    private static void device(User u, Req r) {
        if (r.has("deviceId")) u.deviceId = r.get("deviceId");
        if (r.has("deviceType")) u.deviceType = r.get("deviceType");
        if (r.has("deviceToken")) u.deviceToken = r.get("deviceToken");
    }

    static String help() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Help &amp; Legal</title></head><body style=\"font-family:sans-serif;padding:8px\">"
                + "<h2>Help &amp; Support</h2>"
                + "<p>Add your bank accounts and credit cards, keep track of your bills, budgets, investments and net worth, "
                + "and see everything at a glance on the Home screen.</p>"
                + "<p>Mark a bill as paid from one of your accounts or cards; the amount is taken from its balance. "
                + "Alerts list the bills due within the next seven days and those past due.</p>"
                + "<p>Upload an identity document under Profile, Contact info, to verify your account.</p>"
                + "<h2>Legal</h2>"
                + "<p>Your data is used only to provide this service and is never sold. "
                + "Figures shown are for your information and are not financial advice.</p>"
                + "</body></html>";
    }
}
