package com.jaltanex.katesharma.retrofit;

/**
 * The client the app uses for posts and customer calls; the same backend as ApiClient.
 */
public class PostApiClient {

    public static String BASE_URL = ApiClient.BASE_URL;

    public static API get() {
        API api = ApiClient.get();
        BASE_URL = ApiClient.BASE_URL;
        return api;
    }
}
