// Stand-in for the MoEngage SDK (com.moe.pushlibrary.MoEHelper): the tracked events (name and
// attributes) and the user's attributes are kept in memory for this run; nothing is sent.
// logoutUser() forgets the user's attributes.
package com.moe.pushlibrary;

import android.app.Application;
import android.content.Context;

import com.moengage.core.Properties;
import com.moengage.core.model.AppStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoEHelper {
    private static final MoEHelper INSTANCE = new MoEHelper();

    private final List<Object[]> events = new ArrayList<>();
    private final Map<String, Object> userAttributes = new LinkedHashMap<>();

    private MoEHelper() {
    }

    public static MoEHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * No lifecycle callbacks are registered here or in the next method, unlike the SDK, which uses
     * them to track sessions.
     */
    public void setApplication(Application application) {
    }

    public void registerActivityLifecycle(Application application) {
    }

    public synchronized void trackEvent(String eventName, JSONObject attributes) {
        events.add(new Object[]{eventName, attributes});
    }

    public synchronized void trackEvent(String eventName, Properties properties) {
        events.add(new Object[]{eventName, properties});
    }

    public void setUniqueId(String uniqueId) {
        setUserAttribute("unique_id", uniqueId);
    }

    public void setFirstName(String firstName) {
        setUserAttribute("first_name", firstName);
    }

    public void setLastName(String lastName) {
        setUserAttribute("last_name", lastName);
    }

    public void setFullName(String fullName) {
        setUserAttribute("full_name", fullName);
    }

    public void setEmail(String email) {
        setUserAttribute("email", email);
    }

    public void setGender(String gender) {
        setUserAttribute("gender", gender);
    }

    public void setNumber(String number) {
        setUserAttribute("mobile", number);
    }

    public void setUserLocation(double latitude, double longitude) {
        setUserAttribute("location", latitude + "," + longitude);
    }

    public void setAppStatus(AppStatus status) {
        setUserAttribute("app_status", status.name());
    }

    public void setUserAttribute(String name, String value) {
        putUserAttribute(name, value);
    }

    public void setUserAttribute(String name, int value) {
        putUserAttribute(name, value);
    }

    public void setUserAttribute(String name, long value) {
        putUserAttribute(name, value);
    }

    public void setUserAttribute(String name, boolean value) {
        putUserAttribute(name, value);
    }

    public void setUserAttribute(Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            putUserAttribute(attribute.getKey(), attribute.getValue());
        }
    }

    /**
     * Only the attributes are dropped; tracked events stay in their list, which nothing in this
     * stub reads or empties.
     */
    public synchronized void logoutUser() {
        userAttributes.clear();
    }

    private synchronized void putUserAttribute(String name, Object value) {
        userAttributes.put(name, value);
    }
}
