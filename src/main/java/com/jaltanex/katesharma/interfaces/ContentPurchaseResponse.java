/*
 * Reports a success flag together with the position of an item.
 */
package com.jaltanex.katesharma.interfaces;

public interface ContentPurchaseResponse {
    void contentPurchaseResponse(boolean isSuccess, int position);
}
