/*
 * Parses one purchase record from the billing service. The constructor keeps the raw JSON and the
 * signature, then reads the order id, package, SKU (from "productId"), state, payload and token
 * out of that JSON. The getters return those values, and toString shows the item type with the raw
 * JSON. Inventory keys its map by getSku.
 */
package com.jaltanex.katesharma.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: its JSON purchase data and the signature
 * that came with it.
 */
public class Purchase {
    String itemType;
    String orderId;
    String packageName;
    String sku;
    int purchaseState;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString and optInt return an empty string or 0 for a missing key, so an absent field
        // never throws. Only malformed JSON makes the constructor throw JSONException.
        orderId = json.optString("orderId");
        packageName = json.optString("packageName");
        sku = json.optString("productId");
        purchaseState = json.optInt("purchaseState");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
