// Part of the stand-in for the app's backend (see BackendServer): buckets, the home page, content lists and
// details, views, likes, comments and replies (with stickers), polls, reports and questions to the artist.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

class ContentApi {

    private final State s;

    ContentApi(State s) {
        this.s = s;
    }

    void routes(BackendServer b) {
        b.route("GET", "buckets/lists", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bucket : s.buckets) out.add(s.bucketJson(bucket));
            out.sort(Comparator.comparingLong(o -> lng(o, "ordering")));
            return ok("Buckets", obj("list", arr(out)));
        });
        b.route("GET", "homepage", this::home);
        b.route("GET", "homepagev1", this::home);
        b.route("GET", "contents/lists", this::contents);
        b.route("GET", "contents/listsv1", this::contents);
        b.route("GET", "content/detail/{content_id}", this::detail);
        b.route("GET", "content/detailv1/{content_id}", this::detail);
        b.route("POST", "customers/content/view", this::view);
        b.route("GET", "customers/content/likes", this::likes);
        b.route("POST", "customers/like", this::like);
        b.route("GET", "comments/lists", this::comments);
        b.route("GET", "commentreplies/lists", this::replies);
        b.route("POST", "customers/savecomment", r -> comment(r, false, false));
        b.route("POST", "customers/replyoncomment", r -> comment(r, true, false));
        b.route("POST", "passbook/sendsticker/comment", r -> comment(r, false, true));
        b.route("POST", "passbook/sendsticker/replyoncomment", r -> comment(r, true, true));
        b.route("POST", "polls/submitresult", this::vote);
        b.route("POST", "support/customer/report/content", this::report);
        b.route("POST", "customers/asktoartist", this::ask);
        b.route("GET", "customers/asktoartist/{artist_id}", r -> {
            List<JsonObject> all = new ArrayList<>(s.questions);
            all.sort(Comparator.comparing((JsonObject q) -> str(q, "created_at")).reversed());
            return ok("Questions", State.page(all, r.i("page", 1), 10, "paginate"));
        });
    }

    private List<JsonObject> topLevel(String bucketId, Customer who) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.contents)
            if (bucketId.equals(str(c, "bucket_id")) && !c.has("parent_id")) out.add(s.contentView(c, who));
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        return out;
    }

    /** The home feed: a banner row, then a row of the newest items of each bucket named in the seed. */
    private JsonElement home(Req r) {
        Customer who = s.customerByToken(r.token());
        JsonObject home = s.seed.getAsJsonObject("home");
        List<JsonObject> rows = new ArrayList<>();
        rows.add(obj("_id", "home-banners", "type", "banner", "name", "Featured", "banners", home.get("banners")));
        for (JsonObject section : list(home, "sections")) {
            JsonObject bucket = s.bucket(str(section, "bucket_id"));
            List<JsonObject> items = topLevel(str(bucket, "_id"), who);
            items = items.subList(0, (int) Math.min(items.size(), lng(section, "limit")));
            rows.add(obj("_id", "home-" + str(bucket, "code"), "type", "content", "name", str(section, "name"),
                    "bucket", obj("_id", str(bucket, "_id"), "code", str(bucket, "code"), "name", str(bucket, "name")),
                    "contents", arr(items)));
        }
        JsonObject data = State.page(rows, r.i("page", 1), 10, "paginate_data");
        data.add("paginate", data.get("paginate_data"));
        return ok("Home", data);
    }

    /** A bucket's contents, or an album's (parent_id), paged by page and perpage; stories come whole. */
    private JsonElement contents(Req r) {
        String bucketId = r.p("bucket_id"), parent = r.p("parent_id");
        boolean story = "true".equals(r.p("is_story"));
        if (bucketId == null && story && s.bucketByCode("story") != null) bucketId = str(s.bucketByCode("story"), "_id");
        if (bucketId == null) throw fail(400, "bucket_id is required");
        Customer who = s.customerByToken(r.token());
        int age = r.i("age_restriction", -1);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : s.contents) {
            boolean inPlace = parent == null ? !c.has("parent_id") : parent.equals(str(c, "parent_id"));
            if (bucketId.equals(str(c, "bucket_id")) && inPlace && (age < 0 || lng(c, "age_restriction") <= age))
                items.add(s.contentView(c, who));
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        if (story) return ok("Stories", State.page(items, 1, Math.max(1, items.size()), "paginate_data"));
        return ok(items.isEmpty() ? "No data found" : "Contents",
                State.page(items, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    private JsonElement detail(Req r) {
        JsonObject c = s.content(r.p("content_id"));
        if (c == null) throw fail(404, "This content is no longer available");
        return ok("Content detail", obj("content", s.contentView(c, s.customerByToken(r.token()))));
    }

    private JsonObject existingContent(Req r) {
        JsonObject c = s.content(r.p("content_id"));
        if (c == null) throw fail(404, "This content is no longer available");
        return c;
    }

    private JsonElement view(Req r) {
        Customer c = auth(s, r);
        JsonObject content = existingContent(r);
        s.views.add(obj("_id", s.id(), "customer_id", c._id, "content_id", str(content, "_id"), "created_at", State.now()));
        return ok("View saved", null);
    }

    private JsonElement likes(Req r) {
        String id = str(existingContent(r), "_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.likes)
            if (id.equals(str(l, "content_id"))) {
                Customer c = s.customers.get(str(l, "customer_id"));
                JsonObject v = l.deepCopy();
                v.add("customer", obj("_id", c._id, "first_name", c.first_name, "last_name", c.last_name, "picture", c.picture));
                out.add(0, v);
            }
        return ok("Likes", State.page(out, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    private JsonElement like(Req r) {
        Customer c = auth(s, r);
        String id = str(existingContent(r), "_id");
        boolean like = !"false".equals(r.p("like"));
        if (like && c.likes.add(id))
            s.likes.add(obj("_id", s.id(), "content_id", id, "customer_id", c._id, "created_at", State.now()));
        if (!like && c.likes.remove(id))
            s.likes.removeIf(l -> id.equals(str(l, "content_id")) && c._id.equals(str(l, "customer_id")));
        long count = lng(s.contentView(s.content(id), c).getAsJsonObject("stats"), "likes");
        return obj("error", false, "status_code", 200, "message", like ? "Liked" : "Like removed",
                "data", obj("content_id", id, "like", like, "likes", count));
    }

    private JsonObject commentView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.addProperty("date_diff_for_human", State.ago(str(m, "created_at")));
        v.addProperty("status", "active");
        JsonObject user = m.getAsJsonObject("user");
        if (user != null) v.addProperty("customer_name", str(user, "first_name"));
        if (!m.has("parent_id")) {
            long replies = 0;
            for (JsonObject o : s.comments) if (str(m, "_id").equals(str(o, "parent_id"))) replies++;
            v.add("stats", obj("replies", replies));
        }
        return v;
    }

    /** Comments on a content, newest first. */
    private JsonElement comments(Req r) {
        String id = r.p("content_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.comments)
            if (id != null && id.equals(str(m, "content_id")) && !m.has("parent_id")) out.add(0, commentView(m));
        return ok("Comments", State.page(out, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    /** Replies to a comment, oldest first. */
    private JsonElement replies(Req r) {
        String id = r.p("comment_id", "parent_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.comments) if (id != null && id.equals(str(m, "parent_id"))) out.add(commentView(m));
        return ok("Replies", State.page(out, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    /**
     * Saves a comment or a reply. A sticker costs its coins times the quantity, unless the customer has
     * bought premium stickers or the sticker is free; the comment text is then the sticker's picture.
     */
    private JsonElement comment(Req r, boolean reply, boolean sticker) {
        Customer c = auth(s, r);
        JsonObject content = existingContent(r);
        JsonObject parent = null;
        if (reply) {
            parent = State.find(s.comments, r.p("parent_id", "comment_id"));
            if (parent == null || parent.has("parent_id")) throw fail(404, "This comment is no longer available");
        }
        String text = r.p("comment");
        String type = sticker ? "stickers" : r.p("type") == null ? "text" : r.p("type");
        JsonObject gift = null;
        long cost = 0;
        int quantity = 1;
        if (sticker) {
            gift = s.gift(r.p("gift_id"));
            if (gift == null) throw fail(404, "This sticker is no longer available");
            quantity = Math.max(1, r.i("total_quantity", 1));
            if (empty(text)) text = str(gift.getAsJsonObject("photo"), "thumb");
            if (empty(c.purchase_stickers)) cost = lng(gift, "coins") * quantity;
        }
        if (empty(text)) throw fail(400, "Please write a comment");
        JsonObject entry = null;
        if (cost > 0) {
            entry = s.debit(c, cost, quantity, "stickers", str(gift, "_id"),
                    obj("type", "sticker", "name", str(gift, "name"), "thumb", text, "description", "Sticker on a comment"));
            if (entry == null) throw fail(402, "You do not have enough coins, please recharge");
        }
        JsonObject m = obj("_id", s.id(), "content_id", str(content, "_id"), "parent_id", parent == null ? null : str(parent, "_id"),
                "customer_id", c._id, "comment", text, "type", type, reply ? "replied_by" : "commented_by", "customer",
                "gift_id", gift == null ? null : str(gift, "_id"), "quantity", sticker ? quantity : null,
                "passbook_id", entry == null ? null : str(entry, "_id"), "created_at", State.now(),
                "user", obj("_id", c._id, "first_name", c.first_name, "last_name", c.last_name, "email", c.email,
                        "gender", c.gender, "picture", c.picture));
        s.comments.add(m);
        String message = sticker ? "Sticker sent" : reply ? "Reply posted" : "Comment posted";
        JsonObject answer = ok(message, obj("comment", commentView(m), "coins_after_txn", sticker ? String.valueOf(c.coins) : null));
        return answer;
    }

    private JsonElement vote(Req r) {
        Customer c = auth(s, r);
        JsonObject content = existingContent(r);
        String id = str(content, "_id"), option = r.p("option_id");
        if (State.find(list(content, "poll_options"), option) == null) throw fail(404, "This poll option is no longer available");
        JsonObject view = s.contentView(content, c);
        if (view.get("is_expired").getAsBoolean()) throw fail(400, "This poll has ended");
        for (JsonObject v : s.pollVotes)
            if (id.equals(str(v, "content_id")) && c._id.equals(str(v, "customer_id"))) throw fail(409, "You have already voted");
        s.pollVotes.add(obj("_id", s.id(), "content_id", id, "option_id", option, "customer_id", c._id, "created_at", State.now()));
        view = s.contentView(content, c);
        return ok("Thank you for voting", obj("poll_options", view.get("poll_options"), "total_votes", view.get("total_votes")));
    }

    private JsonElement report(Req r) {
        Customer c = auth(s, r);
        JsonObject rec = obj("_id", s.id(), "customer_id", c._id, "created_at", State.now());
        r.form.forEach(rec::addProperty);
        s.reports.add(rec);
        return ok("Thank you, our team will review it", null);
    }

    private JsonElement ask(Req r) {
        Customer c = auth(s, r);
        String question = r.p("question", "comment", "message");
        if (empty(question)) throw fail(400, "Please write your question");
        String name = ((c.first_name == null ? "" : c.first_name) + " " + (c.last_name == null ? "" : c.last_name)).trim();
        JsonObject q = obj("_id", s.id(), "question", question, "status", "pending", "created_at", State.now(),
                "updated_at", State.now(), "customer_id", c._id, "customer", obj("_id", c._id, "name", name, "picture", c.picture));
        s.questions.add(q);
        JsonArray list = new JsonArray();
        list.add(q);
        return ok("Your question has been sent", obj("list", list));
    }
}
