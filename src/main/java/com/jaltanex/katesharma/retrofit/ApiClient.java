package com.jaltanex.katesharma.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.jaltanex.katesharma.R;
import com.jaltanex.katesharma.RazrApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the backend. Its base URL is the system property "katesharma.api.url"
 * when set, else the string resource api_base_url; a changed setting gives a new client.
 */
public class ApiClient {

    public static String BASE_URL = baseUrl();

    private static API api;

    public static synchronized API get() {
        String url = baseUrl();
        if (api == null || !url.equals(BASE_URL)) {
            BASE_URL = url;
            api = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as Retrofit does on a device, whatever VM runs the app
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(API.class);
        }
        return api;
    }

    private static String baseUrl() {
        String url = System.getProperty("katesharma.api.url");
        if (url == null || url.isEmpty()) {
            url = RazrApplication.getAppContext().getString(R.string.api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
