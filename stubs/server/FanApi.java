// Part of the stand-in for the app's backend (see BackendServer): live events and their keys, video greetings,
// private video calls, the direct line, feedback and support tickets, and the fans' leaderboard.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static server.AccountApi.auth;
import static server.BackendServer.Req;
import static server.BackendServer.fail;
import static server.BackendServer.ok;
import static server.State.Customer;
import static server.State.arr;
import static server.State.empty;
import static server.State.list;
import static server.State.lng;
import static server.State.obj;
import static server.State.str;

class FanApi {

    private static final DateTimeFormatter CHAT_TIME = DateTimeFormatter.ofPattern("dd MMM, hh:mm a", Locale.ENGLISH);

    private final State s;

    FanApi(State s) {
        this.s = s;
    }

    void routes(BackendServer b) {
        b.route("GET", "lives/upcoming", this::upcoming);
        b.route("GET", "lives/v2/upcoming/{artist_id}", this::upcoming);
        b.route("POST", "artists/islivestatus", this::isLive);
        b.route("GET", "accounts/agora/dynamickey", this::keys);
        b.route("GET", "accounts/agora/accesstoken", this::keys);
        b.route("GET", "accounts/agora/aggregator/dynamickey", this::keys);
        b.route("POST", "lives/video/request", this::liveVideoRequest);
        b.route("GET", "occassions/lists", r -> ok("Occasions", obj("list", arr(s.occasions))));
        b.route("POST", "shoutouts/greetings/request", this::requestGreeting);
        b.route("GET", "shoutouts/greetings", this::greetings);
        b.route("GET", "shoutouts/greetings/usage", r -> ok("Greetings usage", obj("shoutout", quota())));
        b.route("GET", "celebyte/artist/public/greetings/{artist_id}",
                r -> ok("Public greetings", State.page(s.publicGreetings, r.i("page", 1), 10, "paginate")));
        b.route("GET", "videocall/list", this::callList);
        b.route("POST", "videocall/request", this::requestCall);
        b.route("POST", "directline/createroom", this::createRoom);
        b.route("POST", "directline/sendmessage", this::sendMessage);
        b.route("GET", "directline/messagehistory/{room_id}", this::history);
        b.route("POST", "support/customer/feedback", r -> feedback(r, "transaction"));
        b.route("POST", "support/customer/feedback/general", r -> feedback(r, "general"));
        b.route("POST", "support/customer/feedback/live", r -> feedback(r, "live"));
        b.route("POST", "captures", this::capture);
        b.route("GET", "artists/leaderboards/{leaderboards}", this::leaderboard);
    }

    // ---- live ----

    /** Live events that are on now or coming, the one on now first. */
    private JsonElement upcoming(Req r) {
        Customer who = s.customerByToken(r.token());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : s.lives) if (!"ended".equals(str(l, "status"))) list.add(s.liveView(l, who));
        list.sort(Comparator.comparing((JsonObject l) -> !l.get("is_live").getAsBoolean())
                .thenComparing(l -> str(l, "schedule_at")));
        return ok(list.isEmpty() ? "No upcoming events" : "Upcoming events", obj("list", arr(list)));
    }

    private JsonElement isLive(Req r) {
        Customer who = s.customerByToken(r.token());
        JsonObject live = s.live(r.p("live_id", "event_id", "entity_id"));
        if (live == null) for (JsonObject l : s.lives) if ("live".equals(str(l, "status"))) live = l;
        boolean on = live != null && "live".equals(str(live, "status"));
        return ok(on ? "Live now" : "Not live", obj("is_live", on, "live_status", on, "status", on ? "live" : "offline",
                "live_id", live == null ? null : str(live, "_id"),
                "block_status", who != null && s.blockedFromLive.contains(who._id)));
    }

    /**
     * Tokens for the live video (RTC) and messaging (RTM) stand-ins. The video token of a paid event is given
     * only to a customer holding its ticket; the messaging token always.
     */
    private JsonElement keys(Req r) {
        Customer c = auth(s, r);
        String channel = r.p("channel") == null ? str(s.artistConfig, "channel_namespace") : r.p("channel");
        JsonObject live = s.live(channel);
        boolean allowed = live == null || lng(live, "coins") <= 0 || c.purchases.contains(channel);
        // Tokens from Agora itself are signed strings built from the app ID, app certificate,
        // channel and user id. Here each token is only "rtm" or "rtc" followed by a fresh id from
        // State, and the issued tokens are recorded in agoraTokens. When the customer lacks the
        // ticket, the video token is an empty string.
        String rtm = "rtm" + s.id(), rtc = allowed ? "rtc" + s.id() : "";
        s.agoraTokens.put(rtm, obj("kind", "rtm", "customer_id", c._id, "channel", channel, "created_at", State.now()));
        if (allowed)
            s.agoraTokens.put(rtc, obj("kind", "rtc", "customer_id", c._id, "channel", channel, "created_at", State.now()));
        JsonObject data = s.agoraConfig(channel, c);
        data.addProperty("token", rtc);
        data.addProperty("access_token", rtc);
        data.addProperty("rtm_token", rtm);
        data.addProperty("uid", State.uid(c));
        return ok(allowed ? "Keys" : "Buy a ticket to watch this live event", data);
    }

    /** A one-on-one call request during a live; its coins are taken only if the artist accepts. */
    private JsonElement liveVideoRequest(Req r) {
        Customer c = auth(s, r);
        long coins = lng(s.artistConfig.getAsJsonObject("oneonone"), "coins");
        if (c.coins < coins) throw fail(402, "You need " + coins + " coins for a video call request, please recharge");
        JsonObject rec = obj("_id", s.id(), "customer_id", c._id, "live_id", r.p("live_id"), "type", r.p("type"),
                "ip", r.p("ip"), "coins", coins, "status", "pending", "created_at", State.now());
        s.liveVideoRequests.add(rec);
        return ok("Your request has been sent", obj("livevideorequest", rec));
    }

    // ---- greetings ----

    private JsonObject quota() {
        long total = lng(s.seed, "greetings_quota"), used = s.greetings.size();
        return obj("quota", total, "quota_used", used, "quota_remaining", Math.max(0, total - used));
    }

    private JsonElement requestGreeting(Req r) {
        Customer c = auth(s, r);
        JsonObject occasion = State.find(s.occasions, r.p("occasion_id", "occasion"));
        if (occasion == null) throw fail(400, "Please choose an occasion");
        String to = r.p("to_name", "greeting_to", "receiver_name"), from = r.p("from_name", "greeting_from", "sender_name");
        if (empty(to)) throw fail(400, "Please enter the name of the person the greeting is for");
        if (lng(quota(), "quota_remaining") < 1) throw fail(403, "All greetings are booked for now, please join the waitlist");
        long coins = lng(s.artistConfig.getAsJsonObject("shoutout"), "greeting_coins");
        String id = s.id();
        JsonObject entry = s.debit(c, coins, 1, "shoutouts", id, obj("type", "greeting", "name", str(occasion, "name") + " greeting"));
        if (entry == null) throw fail(402, "You do not have enough coins, please recharge");
        String now = State.now();
        JsonArray history = new JsonArray();
        history.add(obj("status", "pending", "executed_at", now));
        JsonObject g = obj("_id", id, "passbook_id", str(entry, "_id"), "customer_id", c._id,
                "occasion", obj("_id", str(occasion, "_id"), "name", str(occasion, "name")),
                "to_name", to, "from_name", from == null ? c.first_name : from, "relationship", r.p("relationship"),
                "message", r.p("message"), "schedule_at", r.p("schedule_at", "occasion_date", "date"),
                "language", r.p("language", "language_id"), "coins", coins, "status", "pending", "history", history,
                "created_at", now, "updated_at", now);
        s.greetings.add(g);
        return ok("Your greeting request has been placed", obj("passbook", obj("_id", str(entry, "_id"),
                "coins", coins, "coins_after_txn", String.valueOf(c.coins)), "shoutout", g));
    }

    private JsonElement greetings(Req r) {
        Customer c = auth(s, r);
        String status = r.p("txn_type", "status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.greetings)
            if (c._id.equals(str(g, "customer_id")) && (status == null || "all".equals(status) || status.equals(str(g, "status"))))
                list.add(0, g);
        return ok("Greetings", State.page(list, r.i("page", 1), 10, "paginate"));
    }

    // ---- private video calls ----

    private JsonElement callList(Req r) {
        Customer c = auth(s, r);
        String status = r.p("txn_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject call : s.callRequests)
            if (c._id.equals(str(call, "customer_id")) && (status == null || status.equals(str(call, "status")))) list.add(0, call);
        return ok("Video call requests", State.page(list, r.i("page", 1), 10, "paginate"));
    }

    /** Books a private call: the coins of the rate card of the chosen duration, else the default coins. */
    private JsonElement requestCall(Req r) {
        Customer c = auth(s, r);
        JsonObject pvc = s.artistConfig.getAsJsonObject("private_video_call");
        String email = r.p("email"), mobile = r.p("mobile");
        if (email == null || !email.contains("@")) throw fail(400, "Please enter a valid email ID");
        if (mobile == null || !mobile.matches("\\d{7,15}")) throw fail(400, "Please enter a valid mobile number");
        int duration = r.i("duration", 0);
        long coins = lng(pvc, "coins");
        for (JsonObject card : list(pvc, "ratecard")) if (lng(card, "duration") == duration) coins = lng(card, "coins");
        String id = s.id();
        JsonObject entry = s.debit(c, coins, 1, "videocall", id, obj("type", "videocall", "name", "Private video call"));
        if (entry == null) throw fail(402, "You do not have enough coins, please recharge");
        String now = State.now();
        JsonArray history = new JsonArray();
        history.add(obj("status", "pending", "executed_at", now));
        JsonObject language = State.find(list(s.artistConfig, "artist_languages"), r.p("language_id"));
        JsonObject call = obj("_id", id, "passbook_id", str(entry, "_id"), "customer_id", c._id, "email", email,
                "mobile_code", r.p("mobile_code"), "mobile", mobile, "language_id", r.p("language_id"),
                "language", language == null ? null : str(language, "name"), "duration", duration, "coins", coins,
                "message", r.p("message"), "status", "pending", "history", history, "created_at", now, "updated_at", now);
        s.callRequests.add(call);
        return ok("Your private video call is booked. We will confirm the time by e-mail. Order id " + str(entry, "_id"),
                obj("_id", id, "passbook_id", str(entry, "_id"), "coin_after_transaction", c.coins, "request", call));
    }

    // ---- direct line ----

    private JsonObject chat(String room, Customer c, String by, String type, String message, boolean system, String passbookId) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject artist = s.artistConfig.getAsJsonObject("artist");
        boolean fromCustomer = "customer".equals(by);
        JsonObject m = obj("_id", s.id(), "directline_room_id", room, "customer_id", c._id, "message", message,
                "message_by", by, "type", type, "system", String.valueOf(system), "read", "false", "reply", "false",
                "name", fromCustomer ? c.first_name : str(artist, "first_name"),
                "picture", fromCustomer ? c.picture : str(artist.getAsJsonObject("photo"), "thumb"),
                "date", now.format(CHAT_TIME), "created_at", now.withNano(0).format(State.TIME), "passbook_id", passbookId);
        s.messages.add(m);
        return m;
    }

    private JsonElement createRoom(Req r) {
        Customer c = auth(s, r);
        if (empty(c.directline_room_id)) {
            c.directline_room_id = "room" + s.id();
            chat(c.directline_room_id, c, "producer", "text", str(s.seed.getAsJsonObject("directline"), "welcome"), false, null);
        }
        return ok("Direct line ready", obj("directline_room_id", c.directline_room_id,
                "message_room", obj("_id", c.directline_room_id, "send_message", true)));
    }

    /** A text, sticker (gift) or photo message, for the direct-line price or the sticker's coins. */
    private JsonElement sendMessage(Req r) {
        Customer c = auth(s, r);
        String room = r.p("directline_room_id");
        if (empty(room) || !room.equals(c.directline_room_id)) throw fail(403, "Please open your Direct Line first");
        JsonObject dl = s.artistConfig.getAsJsonObject("direct_line");
        String type = r.p("type") == null ? "text" : r.p("type");
        String message;
        long cost = lng(dl, "coins");
        if ("gift".equals(type)) {
            JsonObject gift = s.gift(r.p("gift_id"));
            if (gift == null) throw fail(404, "This sticker is no longer available");
            message = str(gift.getAsJsonObject("photo"), "thumb");
            cost = lng(gift, "coins");
        } else if ("photo".equals(type)) {
            if (r.files.isEmpty()) throw fail(400, "Please choose a photo");
            BackendServer.Part file = r.files.values().iterator().next();
            String name = "uploads/" + s.id() + (file.filename != null && file.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            s.uploads.put(name, file.bytes);
            message = "@BASE@/media/" + name;
        } else {
            message = r.p("message");
            if (empty(message)) throw fail(400, "Please write a message");
            if (message.length() > lng(dl, "message_length"))
                throw fail(400, "Max limit of " + lng(dl, "message_length") + " characters per message");
        }
        boolean first = true;
        for (JsonObject m : s.messages) if (room.equals(str(m, "directline_room_id")) && "customer".equals(str(m, "message_by"))) first = false;
        JsonObject entry = s.debit(c, cost, 1, "directline", room, obj("type", type, "name", "Direct line message"));
        if (entry == null) throw fail(402, "You do not have enough coins, please recharge");
        JsonObject sent = chat(room, c, "customer", type, message, false, str(entry, "_id"));
        JsonObject system = first ? chat(room, c, "producer", "text",
                str(s.seed.getAsJsonObject("directline"), "after_first_message"), true, null) : null;
        return ok("Message sent", obj("chat_message", sent, "system_message", system, "send_message", true,
                "coins_after_txn", String.valueOf(c.coins), "message_room", obj("_id", room, "send_message", true)));
    }

    /** A room's messages in pages of 20 from the newest: page 1 holds the last 20, each page oldest first. */
    private JsonElement history(Req r) {
        String room = r.p("room_id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : s.messages) if (room != null && room.equals(str(m, "directline_room_id"))) all.add(m);
        boolean known = false;
        for (Customer c : s.customers.values()) known |= room != null && room.equals(c.directline_room_id);
        if (!known) throw fail(404, "No such chat room");
        int per = 20, page = Math.max(1, r.i("page", 1)), total = all.size();
        int last = Math.max(1, (total + per - 1) / per), end = Math.max(0, total - (page - 1) * per);
        List<JsonObject> part = all.subList(Math.max(0, end - per), end);
        return ok(part.isEmpty() ? "No messages" : "Messages", obj("list", arr(part), "directline_room_id", room,
                "paginate", obj("total", total, "per_page", per, "current_page", page, "last_page", last),
                "message_room", obj("_id", room, "send_message", true)));
    }

    // ---- support ----

    private JsonElement feedback(Req r, String kind) {
        Customer c = s.customerByToken(r.token());
        JsonObject rec = obj("_id", s.id(), "kind", kind, "customer_id", c == null ? null : c._id, "created_at", State.now());
        r.form.forEach(rec::addProperty);
        s.feedback.add(rec);
        return ok("Thank you for your feedback", null);
    }

    private JsonElement capture(Req r) {
        if (empty(r.p("description"))) throw fail(400, "Please describe your query");
        if (empty(r.p("email"))) throw fail(400, "Please enter your e-mail");
        Customer c = s.customerByToken(r.token());
        JsonObject rec = obj("_id", s.id(), "customer_id", c == null ? null : c._id, "created_at", State.now());
        r.form.forEach(rec::addProperty);
        s.captures.add(rec);
        return ok("Your query has been submitted (ticket " + str(rec, "_id") + "). We will get back to you soon.",
                obj("_id", str(rec, "_id")));
    }

    // ---- leaderboard ----

    /** Seeded fans and customers ranked by the coins they spent; the first is the fan of the month. */
    private JsonElement leaderboard(Req r) {
        List<JsonObject> fans = new ArrayList<>();
        for (JsonObject f : s.fans) fans.add(f.deepCopy());
        for (Customer c : s.customers.values()) {
            long spent = s.spent(c._id);
            if (spent > 0 && !c.deactivated)
                fans.add(obj("_id", c._id, "first_name", c.first_name, "last_name", c.last_name, "identity", c.identity,
                        "picture", c.picture, "spent", spent));
        }
        fans.sort(Comparator.comparingLong((JsonObject f) -> lng(f, "spent")).reversed());
        List<JsonObject> board = new ArrayList<>();
        for (JsonObject f : fans) {
            JsonObject badge = null;
            for (JsonObject b : list(s.seed, "badges")) if (lng(f, "spent") >= lng(b, "min_spent")) badge = b;
            f.remove("spent");
            f.add("badge", obj("name", str(badge, "name"), "level", lng(badge, "level"), "icon", str(badge, "icon"), "status", true));
            board.add(f);
        }
        return ok("Leaderboard", obj("fan_of_the_month", board.isEmpty() ? null : board.get(0),
                "leader_board_users", arr(board.size() > 1 ? board.subList(1, board.size()) : List.of())));
    }
}
