// Stand-in for PubNub's PubNub client (the served pubnub-gson does not fit the app's callback).
// The clients of one run share a static in-memory hub per subscribe key and channel: a publish is
// stored in the channel's history and delivered to every client subscribed to the channel whose
// filter expression lets it through. Listener callbacks and async results come on the main looper.
package com.pubnub.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PubNub {

    /** One stored message. */
    static final class Entry {
        final JsonElement message;
        final String publisher;
        final long timetoken;

        Entry(JsonElement message, String publisher, long timetoken) {
            this.message = message;
            this.publisher = publisher;
            this.timetoken = timetoken;
        }
    }

    private static final Object HUB = new Object();
    /** Subscribers by subscribe key + channel. */
    private static final Map<String, Set<PubNub>> SUBSCRIBERS = new HashMap<>();
    /** Message history by subscribe key + channel, oldest first. */
    private static final Map<String, List<Entry>> HISTORY = new HashMap<>();
    private static final Pattern FILTER = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_.]*)\\s*(==|!=)\\s*'([^']*)'\\s*");
    private static long lastTimetoken;
    private static Handler mainHandler;

    private final PNConfiguration configuration;
    private final List<SubscribeCallback> listeners = new ArrayList<>();
    private final Set<String> channels = new LinkedHashSet<>();
    private boolean destroyed;

    public PubNub(PNConfiguration configuration) {
        this.configuration = configuration;
    }

    public PNConfiguration getConfiguration() {
        return configuration;
    }

    public void addListener(SubscribeCallback listener) {
        synchronized (HUB) {
            if (!destroyed && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SubscribeCallback listener) {
        synchronized (HUB) {
            listeners.remove(listener);
        }
    }

    public SubscribeBuilder subscribe() {
        return new SubscribeBuilder(this);
    }

    public UnsubscribeBuilder unsubscribe() {
        return new UnsubscribeBuilder(this);
    }

    public Publish publish() {
        return new Publish(this);
    }

    public History history() {
        return new History(this);
    }

    /** Subscribes again to the channels held and reports PNReconnectedCategory. */
    public void reconnect() {
        List<String> held;
        synchronized (HUB) {
            held = new ArrayList<>(channels);
        }
        if (!held.isEmpty()) {
            subscribeTo(held, PNStatusCategory.PNReconnectedCategory);
        }
    }

    /** Leaves every channel and drops the listeners; the client does nothing afterwards. */
    public void destroy() {
        synchronized (HUB) {
            for (String channel : channels) {
                Set<PubNub> subscribers = SUBSCRIBERS.get(key(channel));
                if (subscribers != null) {
                    subscribers.remove(this);
                }
            }
            channels.clear();
            listeners.clear();
            destroyed = true;
        }
    }

    // ---- hub, used by the builders and endpoints of this package ----

    void subscribeTo(List<String> names, PNStatusCategory category) {
        synchronized (HUB) {
            if (destroyed) {
                return;
            }
            if (configuration.getSubscribeKey() == null || (configuration.getFilterExpression() != null
                    && !FILTER.matcher(configuration.getFilterExpression()).matches())) {
                category = PNStatusCategory.PNBadRequestCategory;
            } else {
                for (String channel : names) {
                    channels.add(channel);
                    Set<PubNub> subscribers = SUBSCRIBERS.get(key(channel));
                    if (subscribers == null) {
                        subscribers = new LinkedHashSet<>();
                        SUBSCRIBERS.put(key(channel), subscribers);
                    }
                    subscribers.add(this);
                }
            }
        }
        announce(new PNStatus(category, category == PNStatusCategory.PNBadRequestCategory));
    }

    void unsubscribeFrom(List<String> names) {
        synchronized (HUB) {
            if (destroyed) {
                return;
            }
            for (String channel : names) {
                channels.remove(channel);
                Set<PubNub> subscribers = SUBSCRIBERS.get(key(channel));
                if (subscribers != null) {
                    subscribers.remove(this);
                }
            }
        }
        announce(new PNStatus(PNStatusCategory.PNAcknowledgmentCategory, false));
    }

    /** Stores the message and hands it to the subscribers; returns its timetoken, or 0 when refused. */
    long store(final String channel, JsonElement message) {
        final Entry entry;
        List<PubNub> receivers = new ArrayList<>();
        synchronized (HUB) {
            if (destroyed || channel == null || message == null || configuration.getPublishKey() == null
                    || configuration.getSubscribeKey() == null) {
                return 0;
            }
            lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000L);
            entry = new Entry(message, configuration.getUuid(), lastTimetoken);
            List<Entry> history = HISTORY.get(key(channel));
            if (history == null) {
                history = new ArrayList<>();
                HISTORY.put(key(channel), history);
            }
            history.add(entry);
            Set<PubNub> subscribers = SUBSCRIBERS.get(key(channel));
            if (subscribers != null) {
                for (PubNub subscriber : subscribers) {
                    if (subscriber.passesFilter(entry)) {
                        receivers.add(subscriber);
                    }
                }
            }
        }
        for (final PubNub receiver : receivers) {
            post(new Runnable() {
                @Override
                public void run() {
                    PNMessageResult result = new PNMessageResult(channel, entry.message, entry.publisher);
                    for (SubscribeCallback listener : receiver.listenersNow()) {
                        listener.message(receiver, result);
                    }
                }
            });
        }
        return entry.timetoken;
    }

    /**
     * The last count messages of the channel, oldest first, with the timetokens of the first and
     * last of them (0 when there are none); null when the request is refused.
     */
    PNHistoryResult read(String channel, int count, boolean includeTimetoken) {
        synchronized (HUB) {
            if (destroyed || channel == null || configuration.getSubscribeKey() == null) {
                return null;
            }
            List<Entry> history = HISTORY.get(key(channel));
            List<Entry> page = history == null ? new ArrayList<Entry>()
                    : history.subList(Math.max(0, history.size() - count), history.size());
            List<PNHistoryItemResult> items = new ArrayList<>();
            for (Entry entry : page) {
                items.add(new PNHistoryItemResult(entry.message, includeTimetoken ? entry.timetoken : null));
            }
            long start = page.isEmpty() ? 0 : page.get(0).timetoken;
            long end = page.isEmpty() ? 0 : page.get(page.size() - 1).timetoken;
            return new PNHistoryResult(items, start, end);
        }
    }

    static void post(Runnable runnable) {
        synchronized (HUB) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    private void announce(final PNStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                for (SubscribeCallback listener : listenersNow()) {
                    listener.status(PubNub.this, status);
                }
            }
        });
    }

    private List<SubscribeCallback> listenersNow() {
        synchronized (HUB) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * The filter expression compares one field of the message with a quoted value. The field
     * "uuid" is the publisher's uuid; the app publishes no other meta, so other fields have no value.
     */
    private boolean passesFilter(Entry entry) {
        String expression = configuration.getFilterExpression();
        if (expression == null || expression.trim().isEmpty()) {
            return true;
        }
        Matcher matcher = FILTER.matcher(expression);
        if (!matcher.matches()) {
            return false;
        }
        String value = "uuid".equals(matcher.group(1)) ? entry.publisher : null;
        boolean equal = matcher.group(3).equals(value);
        return "==".equals(matcher.group(2)) ? equal : !equal;
    }

    private String key(String channel) {
        return configuration.getSubscribeKey() + "/" + channel;
    }
}
