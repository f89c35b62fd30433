// Part of the stand-in for the app's backend (see BackendServer): what the server knows, held in memory and
// seeded from seed.json. Tests read it through BackendServer.state().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A customer of the app. Coins are the wallet balance; purchases hold content and live ids. */
    public static class Customer {
        public String _id, first_name, last_name, email, mobile, mobile_code, dob, gender, picture, password;
        public String identity = "mobile", status = "active", created_at, last_visited;
        public String accepted_policy_version = "", directline_room_id = "", purchase_stickers = "";
        public boolean email_verified, mobile_verified, deactivated;
        public long coins, xp;
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> purchases = new LinkedHashSet<>();
        public final Set<String> rewards = new HashSet<>();
        public final JsonObject device = new JsonObject();
    }

    public final JsonObject seed;
    public final String artistId;
    public final JsonObject artistConfig, appConfig;
    public final List<JsonObject> buckets, contents, lives, packages, paytmPackages, gifts, occasions, publicGreetings, fans;
    public final LocalDateTime started = LocalDateTime.now().withNano(0);

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    /** Auth token to customer id. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Outstanding one-time passwords by "mobile:<code>:<number>" or "email:<address>". */
    public final Map<String, JsonObject> otps = new LinkedHashMap<>();
    public final List<JsonObject> passbook = new ArrayList<>();
    public final List<JsonObject> likes = new ArrayList<>();
    /** Comments and replies; a reply carries parent_id. */
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> pollVotes = new ArrayList<>();
    public final List<JsonObject> views = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();
    /** Temporary orders and captured store orders. */
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> greetings = new ArrayList<>();
    public final List<JsonObject> callRequests = new ArrayList<>();
    public final List<JsonObject> liveVideoRequests = new ArrayList<>();
    public final List<JsonObject> giftsSent = new ArrayList<>();
    /** Direct-line messages, each with directline_room_id. */
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> captures = new ArrayList<>();
    public final List<JsonObject> acceptances = new ArrayList<>();
    /** Tokens made for the live video and messaging stand-ins, by token. */
    public final Map<String, JsonObject> agoraTokens = new LinkedHashMap<>();
    public final Set<String> blockedFromLive = new HashSet<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Short links made by the link service (LinkApi), by URL: the link data posted for each. */
    public final Map<String, JsonObject> links = new LinkedHashMap<>();

    private long idCounter;

    public State(JsonObject seed) {
        this.seed = seed;
        artistId = str(seed, "artist_id");
        artistConfig = seed.getAsJsonObject("artistconfig");
        appConfig = seed.getAsJsonObject("app_config");
        buckets = list(seed, "buckets");
        contents = list(seed, "contents");
        lives = list(seed, "lives");
        packages = list(seed, "packages");
        paytmPackages = list(seed, "paytm_packages");
        gifts = list(seed, "gifts");
        occasions = list(seed, "occasions");
        publicGreetings = list(seed, "public_greetings");
        fans = list(seed, "fans");
        for (List<JsonObject> l : List.of(contents, publicGreetings, list(seed, "comments"), list(seed, "questions")))
            for (JsonObject o : l)
                if (o.has("age_hours")) {
                    o.addProperty("created_at", started.minusHours(o.remove("age_hours").getAsLong()).format(TIME));
                    o.addProperty("updated_at", str(o, "created_at"));
                }
        for (JsonObject l : lives)
            l.addProperty("schedule_at", started.plusMinutes(lng(l, "schedule_offset_minutes")).format(TIME));
        comments.addAll(list(seed, "comments"));
        questions.addAll(list(seed, "questions"));
        for (JsonObject o : list(seed, "customers")) {
            Customer c = new Customer();
            c._id = str(o, "_id");
            c.first_name = str(o, "first_name");
            c.last_name = str(o, "last_name");
            c.email = str(o, "email");
            c.mobile_code = str(o, "mobile_code");
            c.mobile = str(o, "mobile");
            c.dob = str(o, "dob");
            c.gender = str(o, "gender");
            c.password = str(o, "password");
            c.picture = str(o, "picture");
            c.identity = str(o, "identity");
            c.coins = lng(o, "coins");
            c.email_verified = o.has("email_verified") && o.get("email_verified").getAsBoolean();
            c.mobile_verified = o.has("mobile_verified") && o.get("mobile_verified").getAsBoolean();
            c.accepted_policy_version = str(o, "accepted_policy_version");
            c.created_at = now();
            customers.put(c._id, c);
        }
    }

    // ---- ids, time ----

    /** A short link of the link service (LinkApi) on the app's link host, for that link data. */
    public synchronized String link(JsonObject data) {
        String url = "https://" + str(seed, "link_host") + "/" + id();
        links.put(url, data);
        return url;
    }

    public synchronized String id() {
        return String.format("%08x%016x", started.toLocalDate().toEpochDay(), ++idCounter);
    }

    public static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    /** "just now", "5 minutes ago", "3 hours ago", "2 days ago" for a "yyyy-MM-dd HH:mm:ss" time. */
    public static String ago(String time) {
        if (time == null) return null;
        long s = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()).getSeconds();
        if (s < 60) return "just now";
        if (s < 3600) return plural(s / 60, "minute");
        if (s < 86400) return plural(s / 3600, "hour");
        return plural(s / 86400, "day");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    // ---- customers ----

    public Customer customerByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        Customer c = id == null ? null : customers.get(id);
        return c == null || c.deactivated ? null : c;
    }

    public Customer customerByMobile(String mobile) {
        for (Customer c : customers.values())
            if (mobile != null && mobile.equals(c.mobile)) return c;
        return null;
    }

    public Customer customerByEmail(String email) {
        for (Customer c : customers.values())
            if (email != null && email.equalsIgnoreCase(c.email)) return c;
        return null;
    }

    public Customer newCustomer(String identity) {
        Customer c = new Customer();
        c._id = id();
        c.identity = identity;
        c.created_at = now();
        customers.put(c._id, c);
        return c;
    }

    public String issueToken(Customer c) {
        String token = "tk" + id() + Long.toHexString(Double.doubleToLongBits(Math.random()));
        tokens.put(token, c._id);
        c.last_visited = now();
        return token;
    }

    public boolean profileCompleted(Customer c) {
        return !empty(c.first_name) && !empty(c.last_name) && !empty(c.email) && !empty(c.mobile)
                && !empty(c.dob) && !empty(c.gender) && c.email_verified && c.mobile_verified;
    }

    /** Coins the customer has spent on the artist. */
    public long spent(String customerId) {
        long sum = 0;
        for (JsonObject p : passbook)
            if (customerId.equals(str(p, "customer_id")) && "paid".equals(str(p, "txn_type"))) sum += lng(p, "coins");
        return sum;
    }

    public JsonArray badges(Customer c) {
        long spent = spent(c._id);
        JsonArray out = new JsonArray();
        for (JsonObject b : list(seed, "badges"))
            out.add(obj("name", str(b, "name"), "level", lng(b, "level"), "icon", str(b, "icon"),
                    "status", spent >= lng(b, "min_spent")));
        return out;
    }

    /** The customer as the app's profile model reads it. */
    public JsonObject customerJson(Customer c) {
        return obj("_id", c._id, "first_name", c.first_name, "last_name", c.last_name, "email", c.email,
                "mobile_code", c.mobile_code, "mobile", c.mobile, "dob", c.dob, "gender", c.gender, "picture", c.picture,
                "identity", c.identity, "status", c.status, "artist_id", artistId, "last_visited", c.last_visited,
                "created_at", c.created_at, "email_verified", c.email_verified, "mobile_verified", c.mobile_verified,
                "profile_completed", profileCompleted(c), "coins", c.coins, "xp", c.xp, "badges", badges(c));
    }

    public JsonObject metaids(Customer c) {
        JsonArray contentIds = new JsonArray(), liveIds = new JsonArray();
        for (String id : c.purchases) (live(id) != null ? liveIds : contentIds).add(id);
        JsonArray likeIds = new JsonArray();
        c.likes.forEach(likeIds::add);
        return obj("like_content_ids", likeIds, "purchase_content_ids", contentIds, "purchase_events_ids", liveIds,
                "purchase_stickers", c.purchase_stickers, "directline_room_id", c.directline_room_id);
    }

    // ---- coins ----

    /** Takes coins for something bought; null when the balance is short. */
    public JsonObject debit(Customer c, long coins, int quantity, String entity, String entityId, JsonObject meta) {
        if (coins < 0 || c.coins < coins) return null;
        c.xp += coins;
        return txn(c, "paid", coins, quantity, entity, entityId, meta);
    }

    /** Adds coins: txnType "added" for bought coins, "received" for rewards. */
    public JsonObject credit(Customer c, long coins, String txnType, String entity, String entityId, JsonObject meta) {
        return txn(c, txnType, coins, 1, entity, entityId, meta);
    }

    private JsonObject txn(Customer c, String txnType, long coins, int quantity, String entity, String entityId, JsonObject meta) {
        long before = c.coins;
        c.coins = "paid".equals(txnType) ? before - coins : before + coins;
        String now = now();
        JsonObject artist = artistConfig.getAsJsonObject("artist");
        JsonObject e = obj("_id", id(), "customer_id", c._id, "entity", entity, "entity_id", entityId,
                "platform", "android", "platform_version", "1.2.0", "xp", "paid".equals(txnType) ? coins : 0,
                "coins", coins, "total_coins", coins, "quantity", quantity, "amount", coins,
                "coins_before_txn", before, "coins_after_txn", c.coins, "txn_type", txnType, "status", "success",
                "passbook_applied", true, "created_at", now, "updated_at", now, "meta_info", meta == null ? new JsonObject() : meta,
                "artist", obj("_id", artistId, "first_name", str(artist, "first_name"), "last_name", str(artist, "last_name"),
                        "email", str(artist, "email")));
        passbook.add(e);
        return e;
    }

    /** Gives a seeded reward ("signup", "referral", ...) once per customer; null if given before. */
    public JsonObject reward(Customer c, String kind) {
        JsonObject r = seed.getAsJsonObject("rewards").getAsJsonObject(kind);
        if (r == null || !c.rewards.add(kind)) return null;
        JsonObject e = credit(c, lng(r, "coins"), "received", "rewards", kind,
                obj("type", "reward", "name", str(r, "title"), "description", str(r, "description")));
        return obj("_id", str(e, "_id"), "coins", lng(r, "coins"), "title", str(r, "title"),
                "description", str(r, "description"));
    }

    // ---- catalogue ----

    public JsonObject content(String id) {
        return find(contents, id);
    }

    public JsonObject live(String id) {
        return find(lives, id);
    }

    public JsonObject bucket(String id) {
        return find(buckets, id);
    }

    public JsonObject gift(String id) {
        return find(gifts, id);
    }

    public JsonObject bucketByCode(String code) {
        for (JsonObject b : buckets) if (code.equals(str(b, "code"))) return b;
        return null;
    }

    public static JsonObject find(Collection<JsonObject> l, String id) {
        for (JsonObject o : l) if (id != null && id.equals(str(o, "_id"))) return o;
        return null;
    }

    public JsonObject bucketJson(JsonObject b) {
        JsonObject v = b.deepCopy();
        String code = str(b, "code");
        v.addProperty("status", "active");
        v.addProperty("level", 1);
        v.add("photo", obj("thumb", "@BASE@/media/bucket-" + code + "-thumb.jpg",
                "xsmall", "@BASE@/media/bucket-" + code + "-xsmall.jpg", "cover", "@BASE@/media/bucket-" + code + ".jpg"));
        return v;
    }

    public boolean purchased(Customer who, String id) {
        return who != null && id != null && who.purchases.contains(id);
    }

    /** A content item as the app reads it, locked unless free or bought by who. */
    public JsonObject contentView(JsonObject c, Customer who) {
        JsonObject v = c.deepCopy();
        String id = str(c, "_id"), parent = str(c, "parent_id");
        long coins = lng(c, "coins");
        boolean open = coins <= 0 || purchased(who, id) || purchased(who, parent);
        v.addProperty("locked", open ? "false" : "true");
        v.addProperty("commercial_type", coins > 0 ? "paid" : "free");
        v.addProperty("artist_id", artistId);
        v.addProperty("level", parent == null ? 1 : 2);
        v.addProperty("status", "active");
        v.addProperty("source", "custom");
        v.addProperty("is_commentbox_enable", "true");
        v.addProperty("age_restriction", lng(c, "age_restriction"));
        if (!v.has("is_album")) v.addProperty("is_album", "false");
        if (!v.has("partial_play_duration")) v.addProperty("partial_play_duration", "0");
        v.addProperty("date_diff_for_human", ago(str(c, "created_at")));
        JsonObject b = bucket(str(c, "bucket_id"));
        if (b != null) v.add("bucket", obj("_id", str(b, "_id"), "code", str(b, "code"), "name", str(b, "name")));
        JsonObject base = c.has("stats") ? c.getAsJsonObject("stats") : new JsonObject();
        long likeCount = 0, commentCount = 0, viewCount = 0, children = 0;
        for (JsonObject l : likes) if (id.equals(str(l, "content_id"))) likeCount++;
        for (JsonObject m : comments) if (id.equals(str(m, "content_id")) && !m.has("parent_id")) commentCount++;
        for (JsonObject w : views) if (id.equals(str(w, "content_id"))) viewCount++;
        for (JsonObject o : contents) if (id.equals(str(o, "parent_id"))) children++;
        v.add("stats", obj("likes", lng(base, "likes") + likeCount, "comments", commentCount,
                "views", lng(base, "views") + viewCount, "childrens", children));
        if (c.has("poll_options")) {
            long total = 0;
            JsonArray options = new JsonArray();
            String mine = null;
            for (JsonObject pv : pollVotes)
                if (who != null && id.equals(str(pv, "content_id")) && who._id.equals(str(pv, "customer_id")))
                    mine = str(pv, "option_id");
            List<JsonObject> opts = list(c, "poll_options");
            long[] votes = new long[opts.size()];
            for (int i = 0; i < opts.size(); i++) {
                votes[i] = lng(opts.get(i), "votes");
                for (JsonObject pv : pollVotes)
                    if (id.equals(str(pv, "content_id")) && str(opts.get(i), "_id").equals(str(pv, "option_id"))) votes[i]++;
                total += votes[i];
            }
            for (int i = 0; i < opts.size(); i++)
                options.add(obj("_id", str(opts.get(i), "_id"), "label", str(opts.get(i), "label"), "votes", votes[i],
                        "votes_in_percentage", total == 0 ? 0 : Math.round(votes[i] * 1000.0 / total) / 10.0,
                        "my_vote", str(opts.get(i), "_id").equals(mine)));
            v.add("poll_options", options);
            v.addProperty("total_votes", total);
            v.addProperty("is_expired", c.has("expired_at") && str(c, "expired_at").compareTo(now()) < 0);
        }
        return v;
    }

    /** A live event as the app reads it, with the keys the live screens use. */
    public JsonObject liveView(JsonObject l, Customer who) {
        JsonObject v = l.deepCopy();
        v.remove("schedule_offset_minutes");
        String id = str(l, "_id");
        v.addProperty("is_live", "live".equals(str(l, "status")));
        v.addProperty("locked", lng(l, "coins") <= 0 || purchased(who, id) ? "false" : "true");
        v.add("agora_config", agoraConfig(id, who));
        return v;
    }

    public JsonObject agoraConfig(String channel, Customer who) {
        return obj("app_id", str(artistConfig, "agora_id"), "channel", channel, "channel_name", channel,
                "comment_channel", artistConfig.getAsJsonArray("comment_channel_name").get(0).getAsString(),
                "gift_channel", artistConfig.getAsJsonArray("gift_channel_name").get(0).getAsString(),
                "pubnub_publish_key", str(artistConfig, "pubnub_publish_key"),
                "pubnub_subcribe_key", str(artistConfig, "pubnub_subcribe_key"),
                "customer_id", who == null ? null : who._id, "customer_uid", who == null ? null : uid(who));
    }

    /** A stable number for the customer in live channels. */
    public static long uid(Customer c) {
        return (c._id.hashCode() & 0x7fffffffL) % 1_000_000_000L + 1;
    }

    // ---- JSON helpers ----

    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long lng(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsJsonObject());
        return out;
    }

    public static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null || v instanceof JsonNull) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** One page of items as {list, <paginateKey>: {total, per_page, current_page, last_page, from, to}}. */
    public static JsonObject page(List<JsonObject> items, int page, int perPage, String paginateKey) {
        perPage = perPage > 0 ? perPage : 10;
        page = Math.max(page, 1);
        int total = items.size(), last = Math.max(1, (total + perPage - 1) / perPage);
        int from = Math.min((page - 1) * perPage, total), to = Math.min(from + perPage, total);
        JsonObject out = obj("list", arr(items.subList(from, to)));
        out.add(paginateKey, obj("total", total, "per_page", perPage, "current_page", page, "last_page", last,
                "from", from < to ? from + 1 : null, "to", from < to ? to : null));
        return out;
    }
}
