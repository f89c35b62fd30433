package com.jaltanex.katesharma.retrofit;

/**
 * The client of the customer-bucket call; the same backend as ApiClient.
 */
public class SystemApiClient {

    public static API get() {
        return ApiClient.get();
    }
}
