// Part of the stand-in for the app's backend (see BackendServer): coin packages, orders and their capture, the
// passbook and histories, and everything bought with coins (content, live tickets, gifts, premium stickers).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static server.AccountApi.auth;
import static server.BackendServer.ApiError;
import static server.BackendServer.Req;
import static server.BackendServer.error;
import static server.BackendServer.fail;
import static server.BackendServer.ok;
import static server.State.Customer;
import static server.State.arr;
import static server.State.empty;
import static server.State.lng;
import static server.State.obj;
import static server.State.str;

/**
 * Serves coin packages, orders and coin spending by registering handlers with BackendServer in
 * routes(), which must be called for any of them to answer. Every handler except the package and
 * gift lists first resolves the customer with auth. Coins move only through State.credit and
 * State.debit, and a null entry from debit is turned into a 402. The two capture handlers check
 * their input against s.orders and then record the purchase there, which is how a reused vendor
 * order id or purchase key is refused. Content and live purchases reuse the earlier passbook entry
 * when the id is already in the customer's purchases, and the history lists page passbook entries
 * in reverse passbook order.
 */
class WalletApi {

    private final State s;

    WalletApi(State s) {
        this.s = s;
    }

    void routes(BackendServer b) {
        b.route("GET", "packages/lists", r -> ok("Packages", obj("list", arr(s.packages))));
        b.route("GET", "paytmpackages/lists", r -> ok("Packages", obj("list", arr(s.paytmPackages))));
        b.route("POST", "customers/generatetemporder", this::tempOrder);
        b.route("POST", "customers/passbook/captureandroidorder/v2", this::captureAndroid);
        b.route("POST", "customers/passbook/capturepaytmorder", this::capturePaytm);
        b.route("POST", "customers/captureorderstatus", this::orderStatus);
        b.route("GET", "customers/passbook", this::passbook);
        b.route("GET", "customers/purchases", this::purchases);
        b.route("GET", "customers/spendings", this::spendings);
        b.route("GET", "customers/rewards", this::rewards);
        b.route("POST", "customers/passbook/purchasecontent", this::purchaseContent);
        b.route("POST", "customers/passbook/purchaselive", this::purchaseLive);
        b.route("POST", "customers/passbook/sendgift", this::sendGift);
        b.route("POST", "customers/passbook/puchasestickers", this::purchaseStickers);
        b.route("GET", "gifts/lists", this::gifts);
        b.route("POST", "gifts", this::gifts);
    }

    private static ApiError notEnoughCoins() {
        return fail(402, "You do not have enough coins, please recharge");
    }

    /** A store purchase that is refused: HTTP 400 with valid_transaction 0. */
    private static ApiError invalid(String message) {
        JsonObject body = error(400, message);
        body.add("data", obj("valid_transaction", 0));
        return new ApiError(400, body);
    }

    private JsonObject anyPackage(String id) {
        JsonObject p = State.find(s.packages, id);
        return p != null ? p : State.find(s.paytmPackages, id);
    }

    /**
     * The sent price matches the package price, as a number ("99", "99.00", "Rs 99") or as digits ("9900"). A price the
     * client does not know (none or empty, as the store's stand-in reports none) is not compared.
     */
    private static boolean priceMatches(String sent, long price) {
        if (empty(sent)) return true;
        try {
            if (Math.abs(Double.parseDouble(sent.replaceAll("[^0-9.]", "")) - price) < 0.005) return true;
        } catch (NumberFormatException ignored) {
            // not a plain number; the digits are compared below
        }
        String digits = sent.replaceAll("[^0-9]", "");
        return digits.equals(String.valueOf(price)) || digits.equals(String.valueOf(price * 100));
    }

    private JsonElement tempOrder(Req r) {
        Customer c = auth(s, r);
        JsonObject pkg = anyPackage(r.p("package_id"));
        if (pkg == null) throw fail(404, "This package is no longer available");
        String id = s.id();
        JsonObject order = obj("_id", id, "order_id", "ORD" + id, "customer_id", c._id, "package_id", str(pkg, "_id"),
                "coins", lng(pkg, "coins"), "amount", lng(pkg, "price"), "currency_code", str(pkg, "currency_code"),
                "vendor", State.find(s.paytmPackages, str(pkg, "_id")) != null ? "paytm" : "google",
                "status", "pending", "created_at", State.now());
        s.orders.add(order);
        return ok("Order created", order);
    }

    /** Credits a store purchase once, when it names a package and its purchase data match that package. */
    private JsonElement captureAndroid(Req r) {
        Customer c = auth(s, r);
        JsonObject pkg = State.find(s.packages, r.p("package_id"));
        String sku = r.p("package_sku"), orderId = r.p("vendor_order_id"), key = r.p("purchase_key");
        if (pkg == null)
            for (JsonObject p : s.packages) if (sku != null && sku.equals(str(p, "sku"))) pkg = p;
        if (pkg == null) throw invalid("This package is not sold here");
        if (sku != null && !sku.equals(str(pkg, "sku"))) throw invalid("The purchase does not match the package");
        if (!priceMatches(r.p("transaction_price"), lng(pkg, "price"))) throw invalid("The purchase price does not match the package");
        if (empty(orderId) || empty(key) || "null".equals(orderId) || "null".equals(key))
            throw invalid("The purchase data is incomplete");
        for (JsonObject o : s.orders)
            if (orderId.equals(str(o, "vendor_order_id")) || key.equals(str(o, "purchase_key")))
                throw invalid("This purchase has already been added to a wallet");
        JsonObject entry = s.credit(c, lng(pkg, "coins"), "added", "packages", str(pkg, "_id"),
                obj("type", "package", "name", str(pkg, "name"), "vendor", "google", "vendor_txn_id", orderId,
                        "currency_code", r.p("currency_code"), "transaction_price", r.p("transaction_price")));
        s.orders.add(obj("_id", s.id(), "customer_id", c._id, "package_id", str(pkg, "_id"), "vendor", "google",
                "vendor_order_id", orderId, "purchase_key", key, "package_sku", str(pkg, "sku"),
                "app_package_name", r.p("app_package_name"), "pending_retry", r.p("pending_retry"),
                "coins", lng(pkg, "coins"), "amount", lng(pkg, "price"), "status", "captured",
                "passbook_id", str(entry, "_id"), "created_at", State.now()));
        return ok("Coins added to your wallet", obj("valid_transaction", 1, "coins", c.coins,
                "coins_after_txn", c.coins, "passbook_id", str(entry, "_id")));
    }

    /** Credits a Paytm order made by generatetemporder once, when the payment reported matches it. */
    private JsonElement capturePaytm(Req r) {
        Customer c = auth(s, r);
        String orderId = r.p("order_id", "ORDERID");
        JsonObject order = null;
        for (JsonObject o : s.orders)
            if (orderId != null && orderId.equals(str(o, "order_id")) && c._id.equals(str(o, "customer_id"))) order = o;
        if (order == null) throw invalid("No such order");
        if (!"pending".equals(str(order, "status"))) throw invalid("This order has already been closed");
        String status = r.p("status", "STATUS"), txnId = r.p("txn_id", "TXNID");
        if (!"TXN_SUCCESS".equalsIgnoreCase(status)) {
            order.addProperty("status", "failed");
            throw invalid("The payment was not successful");
        }
        if (empty(txnId) || !priceMatches(r.p("txn_amount", "TXNAMOUNT", "transaction_price", "amount"), lng(order, "amount")))
            throw invalid("The payment does not match the order");
        JsonObject pkg = anyPackage(str(order, "package_id"));
        JsonObject entry = s.credit(c, lng(order, "coins"), "added", "packages", str(order, "package_id"),
                obj("type", "package", "name", str(pkg, "name"), "vendor", "paytm", "vendor_txn_id", txnId,
                        "currency_code", str(order, "currency_code"), "transaction_price", lng(order, "amount")));
        order.addProperty("status", "captured");
        order.addProperty("vendor_order_id", txnId);
        order.addProperty("passbook_id", str(entry, "_id"));
        return ok("Coins added to your wallet", obj("valid_transaction", 1, "coins", c.coins,
                "coins_after_txn", c.coins, "passbook_id", str(entry, "_id")));
    }

    private JsonElement orderStatus(Req r) {
        Customer c = auth(s, r);
        String id = r.p("order_id", "vendor_order_id");
        for (JsonObject o : s.orders)
            if (id != null && c._id.equals(str(o, "customer_id"))
                    && (id.equals(str(o, "order_id")) || id.equals(str(o, "vendor_order_id"))))
                return ok("Order " + str(o, "status"), obj("coins", c.coins, "order_status", str(o, "status"), "order", o));
        throw fail(404, "No such order");
    }

    private List<JsonObject> entries(Customer c, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.passbook) if (c._id.equals(str(e, "customer_id")) && which.test(e)) out.add(0, e);
        return out;
    }

    private JsonElement passbook(Req r) {
        Customer c = auth(s, r);
        String type = r.p("txn_type");
        List<JsonObject> list = entries(c, e -> type == null || "all".equalsIgnoreCase(type) || type.equals(str(e, "txn_type")));
        return ok("Passbook", State.page(list, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    private JsonElement purchases(Req r) {
        Customer c = auth(s, r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : entries(c, e -> "added".equals(str(e, "txn_type")))) {
            JsonObject meta = e.getAsJsonObject("meta_info");
            list.add(obj("_id", str(e, "_id"), "name", str(meta, "name"), "package_coins", lng(e, "coins"),
                    "transaction_price", str(meta, "transaction_price"), "currency_code", str(meta, "currency_code"),
                    "vendor", str(meta, "vendor"), "vendor_order_id", str(meta, "vendor_txn_id"), "order_status", "success",
                    "xp", lng(e, "xp"), "previous_wallet_balance", lng(e, "coins_before_txn"),
                    "current_wallet_balance", lng(e, "coins_after_txn"), "platform", "android",
                    "updated_at", str(e, "updated_at"), "artist", e.get("artist")));
        }
        JsonObject data = State.page(list, r.i("page", 1), r.i("perpage", 10), "paginate_data");
        data.addProperty("coins", c.coins);
        return ok("Purchases", data);
    }

    private JsonElement spendings(Req r) {
        Customer c = auth(s, r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : entries(c, e -> "paid".equals(str(e, "txn_type")))) {
            JsonObject meta = e.getAsJsonObject("meta_info");
            JsonObject content = s.content(str(e, "entity_id"));
            list.add(obj("_id", str(e, "_id"), "entity", str(e, "entity"), "entity_id", str(e, "entity_id"),
                    "name", str(meta, "name"), "type", str(meta, "type"), "coins", lng(e, "coins"),
                    "coins_before_purchase", lng(e, "coins_before_txn"), "coins_after_purchase", lng(e, "coins_after_txn"),
                    "txn_timestamp", str(e, "created_at"), "updated_at", str(e, "updated_at"),
                    "is_album", content == null ? null : content.has("is_album") ? str(content, "is_album") : "false",
                    "photo", content == null ? null : content.get("photo"), "video", content == null ? null : content.get("video")));
        }
        return ok("Spendings", State.page(list, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    private JsonElement rewards(Req r) {
        Customer c = auth(s, r);
        JsonObject artist = s.artistConfig.getAsJsonObject("artist");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : entries(c, e -> "received".equals(str(e, "txn_type"))))
            list.add(obj("_id", str(e, "_id"), "coins", lng(e, "coins"), "reward_title", str(e.getAsJsonObject("meta_info"), "name"),
                    "updated_at", str(e, "updated_at"), "artist", obj("_id", s.artistId, "first_name", str(artist, "first_name"),
                            "last_name", str(artist, "last_name"), "cover", artist.get("photo"))));
        return ok("Rewards", State.page(list, r.i("page", 1), r.i("perpage", 10), "paginate_data"));
    }

    private static JsonObject purchaseJson(JsonObject entry, Customer c) {
        return obj("_id", str(entry, "_id"), "entity", str(entry, "entity"), "entity_id", str(entry, "entity_id"),
                "coins", lng(entry, "coins"), "coins_before_txn", lng(entry, "coins_before_txn"),
                "coins_after_txn", String.valueOf(c.coins), "created_at", str(entry, "created_at"));
    }

    private JsonObject previousPurchase(Customer c, String id) {
        for (JsonObject e : s.passbook)
            if (c._id.equals(str(e, "customer_id")) && id.equals(str(e, "entity_id")) && "paid".equals(str(e, "txn_type")))
                return e;
        return null;
    }

    /** Unlocks a paid content for its price in coins; refused when the balance is short. */
    private JsonElement purchaseContent(Req r) {
        Customer c = auth(s, r);
        String id = r.p("content_id", "entity_id", "_id");
        JsonObject content = s.content(id);
        if (content == null) throw fail(404, "This content is no longer available");
        long coins = lng(content, "coins");
        if (coins <= 0) throw fail(400, "This content is free");
        JsonObject entry = c.purchases.contains(id) ? previousPurchase(c, id) : null;
        if (entry == null) {
            entry = s.debit(c, coins, 1, "contents", id, obj("type", str(content, "type"), "name", str(content, "name"),
                    "caption", str(content, "caption"), "thumb", str(content.getAsJsonObject("photo"), "thumb")));
            if (entry == null) throw notEnoughCoins();
            c.purchases.add(id);
        }
        return ok("Content unlocked", obj("purchase", purchaseJson(entry, c), "coins_after_txn", String.valueOf(c.coins),
                "content", s.contentView(content, c)));
    }

    /** Buys the ticket of a paid live event; refused when the balance is short. */
    private JsonElement purchaseLive(Req r) {
        Customer c = auth(s, r);
        String id = r.p("event_id", "live_id", "entity_id", "content_id");
        JsonObject live = s.live(id);
        if (live == null) throw fail(404, "This live event is no longer available");
        long coins = lng(live, "coins");
        JsonObject entry = c.purchases.contains(id) ? previousPurchase(c, id) : null;
        if (entry == null && coins > 0) {
            entry = s.debit(c, coins, 1, "lives", id, obj("type", "live", "name", str(live, "name"),
                    "thumb", str(live.getAsJsonObject("photo"), "thumb")));
            if (entry == null) throw notEnoughCoins();
        }
        c.purchases.add(id);
        return ok("Your ticket is booked", obj("purchase", entry == null ? null : purchaseJson(entry, c),
                "coins_after_txn", String.valueOf(c.coins)));
    }

    /** A gift sent in a live: its coins times the quantity. */
    private JsonElement sendGift(Req r) {
        Customer c = auth(s, r);
        JsonObject gift = s.gift(r.p("gift_id"));
        if (gift == null) throw fail(404, "This gift is no longer available");
        int quantity = Math.max(1, r.i("total_quantity", 1));
        long cost = lng(gift, "coins") * quantity;
        JsonObject entry = s.debit(c, cost, quantity, "gifts", str(gift, "_id"), obj("type", "gift", "name", str(gift, "name"),
                "thumb", str(gift.getAsJsonObject("photo"), "thumb")));
        if (entry == null) throw notEnoughCoins();
        s.giftsSent.add(obj("_id", s.id(), "customer_id", c._id, "gift_id", str(gift, "_id"), "quantity", quantity,
                "coins", cost, "live_id", r.p("live_id", "event_id", "entity_id"), "passbook_id", str(entry, "_id"),
                "created_at", State.now()));
        return ok("Gift sent", obj("purchase", purchaseJson(entry, c), "coins_after_txn", String.valueOf(c.coins)));
    }

    /** Premium stickers: bought once for stickers_price coins, then stickers on comments cost nothing. */
    private JsonElement purchaseStickers(Req r) {
        Customer c = auth(s, r);
        if (empty(c.purchase_stickers)) {
            JsonObject entry = s.debit(c, lng(s.seed, "stickers_price"), 1, "stickers", "premium-stickers",
                    obj("type", "stickers", "name", "Premium stickers"));
            if (entry == null) throw notEnoughCoins();
            c.purchase_stickers = str(entry, "_id");
        }
        return ok("Premium stickers unlocked", obj("stickers_purchase_id", c.purchase_stickers,
                "coins_after_txn", String.valueOf(c.coins)));
    }

    /** Gifts and stickers, by type (paid, free or all) and live_type (general, stickers, directline). */
    private JsonElement gifts(Req r) {
        String type = r.p("type"), liveType = r.p("live_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : s.gifts)
            if ((type == null || "all".equals(type) || type.equals(str(g, "type")))
                    && (liveType == null || liveType.equals(str(g, "live_type")))) list.add(g);
        return ok("Gifts", obj("list", arr(list), "stickers_price", str(s.seed, "stickers_price"),
                "quantities", s.seed.get("gift_quantities")));
    }
}
