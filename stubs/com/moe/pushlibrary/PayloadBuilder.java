// Stand-in for the MoEngage SDK (com.moe.pushlibrary.PayloadBuilder): collects an event's
// attributes into the JSONObject that MoEHelper.trackEvent keeps.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class PayloadBuilder {
    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder() {
    }

    public PayloadBuilder putAttrString(String name, String value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrInt(String name, int value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrLong(String name, long value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrDouble(String name, double value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrDate(String name, Date value) {
        return put(name, value.getTime());
    }

    public JSONObject build() {
        return attributes;
    }

    private PayloadBuilder put(String name, Object value) {
        try {
            attributes.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // A number JSON cannot hold (NaN, infinity) is kept as its text.
            try {
                attributes.put(name, String.valueOf(value));
            } catch (JSONException unexpected) {
                throw new IllegalArgumentException(unexpected);
            }
        }
        return this;
    }
}
