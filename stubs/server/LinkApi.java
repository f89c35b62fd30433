// Stands in for the Branch link service (the API host of the Branch SDK), which can't be had offline: it makes short
// links on the app's link host (the seed's "link_host") for the link data the SDK posts, keeps them in State.links,
// and answers a session's install or open with the data of the link that opened the app, if it made that link.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.BackendServer.Req;
import static server.State.obj;
import static server.State.str;

class LinkApi {

    private final State s;

    LinkApi(State s) {
        this.s = s;
    }

    void routes(BackendServer b) {
        b.route("POST", "branch/v1/url", r -> obj("url", s.link(r.json.getAsJsonObject("data"))));
        b.route("POST", "branch/v1/install", this::session);
        b.route("POST", "branch/v1/open", this::session);
        b.route("POST", "branch/v1/profile", r -> obj("identity_id", s.id(), "link", userLink()));
        for (String done : new String[]{"v1/close", "v1/logout", "v2/event/standard", "v2/event/custom"})
            b.route("POST", "branch/" + done, r -> obj());
    }

    /** The session: its ids, and as data (a JSON string) the params of the link that opened the app, if any. */
    private JsonElement session(Req r) {
        String opened = r.p("android_app_link_url", "external_intent_uri");
        JsonObject link = opened == null ? null : s.links.get(opened.replaceAll("[?#].*", ""));
        JsonObject data = link == null ? obj("+clicked_branch_link", false) : link.deepCopy();
        if (link != null) data.addProperty("+clicked_branch_link", true);
        return obj("session_id", s.id(), "identity_id", s.id(), "device_fingerprint_id", s.id(), "link", userLink(),
                "data", data.toString());
    }

    /** The user's own link, which the SDK keeps. */
    private String userLink() {
        return "https://" + str(s.seed, "link_host") + "/a/" + s.id();
    }
}
