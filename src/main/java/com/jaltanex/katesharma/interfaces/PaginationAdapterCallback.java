/*
 * A single no-argument request to load a page again.
 */
package com.jaltanex.katesharma.interfaces;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
