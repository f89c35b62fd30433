// Part of the stand-in for the app's backend (see BackendServer): accounts, sign-up and login with OTP or
// password, profile, device info, terms acceptance, artist config and the customer's meta data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;

import static server.BackendServer.ApiError;
import static server.BackendServer.Req;
import static server.BackendServer.error;
import static server.BackendServer.fail;
import static server.BackendServer.ok;
import static server.State.Customer;
import static server.State.empty;
import static server.State.lng;
import static server.State.obj;
import static server.State.str;

class AccountApi {

    private final State s;
    private final SecureRandom random = new SecureRandom();

    AccountApi(State s) {
        this.s = s;
    }

    void routes(BackendServer b) {
        b.route("POST", "customers/register", r -> register(r, false));
        b.route("POST", "account/customerregister", r -> register(r, true));
        b.route("POST", "account/emailotp", this::emailOtp);
        b.route("POST", "account/customeremailverification", this::verifyEmail);
        b.route("POST", "customers/auth/login", this::login);
        b.route("POST", "customers/sociallogin", r -> {
            throw unknownIdentity(r.p("identity"));
        });
        b.route("GET", "customers/profile", r -> profile(auth(s, r), "Profile", null));
        b.route("GET", "customers/profilev2", r -> profile(auth(s, r), "Profile", null));
        b.route("POST", "customers/logout", this::logout);
        b.route("POST", "customers/forgetpassword", this::forgetPassword);
        b.route("POST", "customers/changepassword", this::changePassword);
        b.route("POST", "customers/updatedeviceinfo", this::deviceInfo);
        b.route("POST", "customers/updateprofile", this::updateProfile);
        b.route("POST", "customers/updateprofilev2", this::updateProfile);
        b.route("POST", "customer/acceptanceactivity", this::acceptance);
        b.route("POST", "customers/requestotp", this::requestOtp);
        b.route("POST", "customers/verifyotp", this::verifyOtp);
        b.route("POST", "customers/login/verifyotp", this::verifyOtp);
        b.route("POST", "customers/deactivate", this::deactivate);
        b.route("GET", "customers/artistconfig",
                r -> ok("Artist config", obj("artistconfig", s.artistConfig, "app_config", s.appConfig)));
        b.route("GET", "getconfigdata", r -> ok("Config data", obj("capture_types", s.seed.get("capture_types"))));
        b.route("GET", "customers/metaids", r -> metaids(auth(s, r)));
        b.route("GET", "customers/metaidsv3", r -> metaidsV3(auth(s, r)));
        b.route("GET", "customers/getcoinsxp", r -> {
            Customer c = auth(s, r);
            return ok("Coins", obj("coins", c.coins, "xp", c.xp));
        });
        b.route("GET", "customer/live/blockstatus", this::blockStatus);
        b.route("GET", "customers/bucket/{customer_id}/{artist_id}", r -> {
            Customer c = auth(s, r);
            return ok("Customer bucket", obj("bucket", s.spent(c._id) > 0 ? "paying" : "non-paying"));
        });
    }

    /** The customer of the request's token; 401 without one. */
    static Customer auth(State s, Req r) {
        Customer c = s.customerByToken(r.token());
        if (c == null) throw new ApiError(401, error(401, "Your session has expired, please log in again"));
        return c;
    }

    private static ApiError unknownIdentity(String identity) {
        return fail(404, "No account is linked to this " + (identity == null ? "sign-in" : identity + " sign-in")
                + ". Please log in with your mobile number or e-mail.");
    }

    // ---- OTP ----

    /** "mobile:<code>:<number>" or "email:<address>" from the request's identity fields. */
    private static String otpKey(Req r) {
        String identity = r.p("identity", "type");
        String email = r.p("email", "value", "username");
        String mobile = r.p("mobile");
        if ("email".equals(identity) || (identity == null && mobile == null)) {
            if (email == null) throw fail(400, "Please enter your e-mail address");
            return "email:" + email.toLowerCase();
        }
        if (mobile == null) throw fail(400, "Please enter your mobile number");
        String code = r.p("mobile_code");
        return "mobile:" + (code == null ? "" : code.replace("+", "")) + ":" + mobile;
    }

    private JsonObject makeOtp(String key, String activity, String referrer, Customer forCustomer) {
        int otp = 100000 + random.nextInt(900000);
        s.otps.put(key, obj("otp", otp, "activity", activity, "referrer_customer_id", referrer,
                "customer_id", forCustomer == null ? null : forCustomer._id,
                "expires_at", LocalDateTime.now().plusMinutes(10).format(State.TIME)));
        String[] k = key.split(":");
        String to = k[0].equals("email") ? "e-mail " + k[1] : "mobile +" + k[1] + " " + k[2];
        // The OTP is only printed to standard output; nothing is sent to the e-mail address or
        // mobile number, although the answer says it was sent.
        System.out.println("[backend] OTP " + otp + " for " + to + " (" + activity + ")");
        return obj("mobile_otp_id", key);
    }

    /** Checks and uses up the OTP for the key; an error the app shows when it does not match. */
    private JsonObject takeOtp(String key, String sent) {
        JsonObject rec = s.otps.get(key);
        boolean ok = rec != null && sent != null && str(rec, "expires_at").compareTo(State.now()) >= 0;
        try {
            ok = ok && Long.parseLong(sent.trim()) == lng(rec, "otp");
        } catch (NumberFormatException e) {
            ok = false;
        }
        if (!ok) throw fail(400, "The OTP you entered is incorrect or has expired");
        s.otps.remove(key);
        return rec;
    }

    private JsonElement requestOtp(Req r) {
        String activity = r.p("activity", "action") == null ? "login" : r.p("activity", "action");
        String key = otpKey(r);
        Customer me = null;
        if ("verify".equals(activity)) {
            me = auth(s, r);
            Customer other = key.startsWith("email:") ? s.customerByEmail(r.p("email")) : s.customerByMobile(r.p("mobile"));
            if (other != null && other != me)
                throw fail(409, (key.startsWith("email:") ? "This e-mail" : "This mobile number")
                        + " is already registered with another account");
        }
        return ok("OTP sent successfully", makeOtp(key, activity, r.p("referrer_customer_id"), me));
    }

    /** customers/verifyotp and customers/login/verifyotp: verifies a field of the profile, or logs in. */
    private JsonElement verifyOtp(Req r) {
        String key = otpKey(r);
        JsonObject rec = takeOtp(key, r.p("otp", "code"));
        boolean email = key.startsWith("email:");
        if ("verify".equals(r.p("activity", "action")) || "verify".equals(str(rec, "activity"))) {
            Customer c = auth(s, r);
            if (!c._id.equals(str(rec, "customer_id"))) throw fail(400, "The OTP you entered is incorrect or has expired");
            JsonObject reward;
            if (email) {
                c.email = r.p("email", "value", "username");
                c.email_verified = true;
                reward = s.reward(c, "email_verified");
            } else {
                c.mobile = r.p("mobile");
                c.mobile_code = r.p("mobile_code");
                c.mobile_verified = true;
                reward = s.reward(c, "mobile_verified");
            }
            JsonObject completed = s.profileCompleted(c) ? s.reward(c, "profile_completed") : null;
            return profile(c, (email ? "E-mail" : "Mobile number") + " verified successfully",
                    completed != null ? completed : reward);
        }
        Customer c = email ? s.customerByEmail(r.p("email", "value", "username")) : s.customerByMobile(r.p("mobile"));
        boolean newUser = c == null;
        if (newUser) {
            c = s.newCustomer(email ? "email" : "mobile");
            if (email) c.email = r.p("email", "value", "username");
            else {
                c.mobile = r.p("mobile");
                c.mobile_code = r.p("mobile_code");
            }
        }
        if (email) c.email_verified = true;
        else c.mobile_verified = true;
        return loginAnswer(c, newUser, str(rec, "referrer_customer_id"));
    }

    /** The login answer: token, customer, meta ids, coins, and a reward for a new customer. */
    private JsonElement loginAnswer(Customer c, boolean newUser, String referrer) {
        boolean reLoggedIn = c.deactivated;
        c.deactivated = false;
        JsonObject reward = newUser ? s.reward(c, "signup") : null;
        if (newUser && referrer != null && s.customers.containsKey(referrer) && !referrer.equals(c._id))
            s.reward(s.customers.get(referrer), "referral");
        String token = s.issueToken(c);
        return ok(newUser ? "Welcome!" : "Login successful", obj("token", token, "customer", s.customerJson(c),
                "metaids", s.metaids(c), "coinsxp", obj("coins", c.coins, "xp", c.xp), "reward", reward,
                "new_user", newUser, "re_loggedin", reLoggedIn));
    }

    // ---- password accounts ----

    private JsonElement register(Req r, boolean sendEmailOtp) {
        String identity = r.p("identity") == null ? "email" : r.p("identity");
        if (!"email".equals(identity)) throw unknownIdentity(identity);
        String email = r.p("email"), password = r.p("password"), confirm = r.p("confirm_password");
        if (email == null || !email.contains("@")) throw fail(400, "Please enter a valid e-mail address");
        if (password == null || password.length() < 6) throw fail(400, "The password must have at least 6 characters");
        if (confirm != null && !confirm.equals(password)) throw fail(400, "The passwords do not match");
        if (s.customerByEmail(email) != null) throw fail(202, "This e-mail is already registered, please log in");
        Customer c = s.newCustomer("email");
        c.email = email;
        c.password = password;
        c.first_name = r.p("first_name");
        c.last_name = r.p("last_name");
        c.gender = r.p("gender");
        c.device.addProperty("device_id", r.p("device_id"));
        s.reward(c, "signup");
        if (sendEmailOtp) makeOtp("email:" + email.toLowerCase(), "register", null, c);
        JsonObject answer = ok(sendEmailOtp ? "Registered, an OTP has been sent to your e-mail"
                : "Registered successfully, please log in", obj("customer", s.customerJson(c)));
        answer.addProperty("status_code", 201);
        return answer;
    }

    private JsonElement emailOtp(Req r) {
        String email = r.p("email");
        Customer c = s.customerByEmail(email);
        if (c == null) throw fail(404, "No account is registered with this e-mail");
        return ok("OTP sent to your e-mail", makeOtp("email:" + email.toLowerCase(), "register", null, c));
    }

    private JsonElement verifyEmail(Req r) {
        String email = r.p("email");
        if (email == null) throw fail(400, "Please enter your e-mail address");
        takeOtp("email:" + email.toLowerCase(), r.p("otp", "code"));
        Customer c = s.customerByEmail(email);
        if (c == null) throw fail(404, "No account is registered with this e-mail");
        c.email_verified = true;
        s.reward(c, "email_verified");
        return loginAnswer(c, false, null);
    }

    private JsonElement login(Req r) {
        String identity = r.p("identity") == null ? "email" : r.p("identity");
        if (!"email".equals(identity)) throw unknownIdentity(identity);
        Customer c = s.customerByEmail(r.p("email"));
        if (c == null || c.password == null || !c.password.equals(r.p("password")))
            throw fail(401, "The e-mail or password is incorrect");
        return loginAnswer(c, false, null);
    }

    private JsonElement forgetPassword(Req r) {
        Customer c = s.customerByEmail(r.p("email"));
        if (c == null) throw fail(404, "No account is registered with this e-mail");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        c.password = pw.toString();
        // The new password is only printed to standard output, although the answer tells the app
        // it was e-mailed.
        System.out.println("[backend] New password " + pw + " for e-mail " + c.email);
        return ok("A new password has been sent to your e-mail", null);
    }

    private JsonElement changePassword(Req r) {
        Customer c = auth(s, r);
        String old = r.p("old_password"), fresh = r.p("new_password");
        if (c.password != null && !c.password.equals(old)) throw fail(400, "Your old password is incorrect");
        if (fresh == null || fresh.length() < 6) throw fail(400, "The new password must have at least 6 characters");
        c.password = fresh;
        return ok("Password changed successfully", null);
    }

    // ---- profile ----

    private JsonElement profile(Customer c, String message, JsonObject reward) {
        return ok(message, obj("customer", s.customerJson(c), "metaids", s.metaids(c),
                "coinsxp", obj("coins", c.coins, "xp", c.xp), "reward", reward));
    }

    private JsonElement logout(Req r) {
        auth(s, r);
        s.tokens.remove(r.token());
        return ok("Logged out successfully", null);
    }

    private JsonElement deviceInfo(Req r) {
        Customer c = s.customerByToken(r.token());
        if (c != null)
            for (String k : new String[]{"platform", "device_id", "fcm_id", "topic_id", "segment_id"})
                if (r.p(k) != null) c.device.addProperty(k, r.p(k));
        return obj("error", false, "status_code", 200, "message", "Device info updated");
    }

    private JsonElement updateProfile(Req r) {
        Customer c = auth(s, r);
        if (r.p("first_name") != null) c.first_name = r.p("first_name");
        if (r.p("last_name") != null) c.last_name = r.p("last_name");
        if (r.p("gender") != null) c.gender = r.p("gender").toLowerCase();
        String dob = r.p("dob");
        if (dob != null) c.dob = dob.length() == 10 ? dob + " 00:00:00" : dob;
        String mobile = r.p("mobile");
        if (mobile != null && !c.mobile_verified && s.customerByMobile(mobile) == null) c.mobile = mobile;
        String email = r.p("email");
        if (email != null && !c.email_verified && s.customerByEmail(email) == null) c.email = email;
        for (BackendServer.Part file : r.files.values()) {
            String name = "uploads/" + s.id() + (file.filename != null && file.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            s.uploads.put(name, file.bytes);
            c.picture = "@BASE@/media/" + name;
        }
        JsonObject reward = s.profileCompleted(c) ? s.reward(c, "profile_completed") : null;
        return profile(c, reward != null ? "Profile completed, " + lng(reward, "coins") + " coins added to your wallet"
                : "Profile updated successfully", reward);
    }

    private JsonElement acceptance(Req r) {
        Customer c = auth(s, r);
        String version = r.p("activity_version");
        if (empty(version) || "null".equals(version)) version = str(s.artistConfig, "minimum_acceptance_policy_version");
        c.accepted_policy_version = version;
        s.acceptances.add(obj("_id", s.id(), "customer_id", c._id, "activity_version", version,
                "device_ip", r.header("DeviceIp"), "product", r.p("product"), "platform", r.p("platform"),
                "created_at", State.now()));
        return ok("Thank you for accepting the terms", null);
    }

    private JsonElement deactivate(Req r) {
        Customer c = auth(s, r);
        c.deactivated = true;
        s.tokens.values().removeIf(c._id::equals);
        return ok("Your account has been deactivated", null);
    }

    // ---- meta data ----

    private JsonElement metaids(Customer c) {
        JsonObject data = s.metaids(c);
        data.add("coinsxp", obj("coins", c.coins, "xp", c.xp));
        return ok("Meta ids", data);
    }

    private JsonElement metaidsV3(Customer c) {
        JsonObject data = s.metaids(c);
        JsonArray bought = new JsonArray();
        for (String id : c.purchases) {
            JsonObject content = s.content(id);
            if (content != null)
                bought.add(obj("_id", id, "type", str(content, "type"), "photo", content.get("photo"),
                        "photo_portrait", content.get("photo_portrait")));
        }
        data.add("purchase_content_data", bought);
        data.addProperty("accepted_customer_acceptance_policy_version", c.accepted_policy_version);
        data.add("coinsxp", obj("coins", c.coins, "xp", c.xp));
        return ok("Meta ids", data);
    }

    private JsonElement blockStatus(Req r) {
        Customer c = auth(s, r);
        boolean blocked = s.blockedFromLive.contains(c._id);
        return ok(blocked ? "You have been blocked from this live event" : "Not blocked", obj("block_status", blocked));
    }
}
