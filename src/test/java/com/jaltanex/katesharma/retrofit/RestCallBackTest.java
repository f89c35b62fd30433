/*
 * Feeds hand-built Retrofit answers straight into RestCallBack's onResponse and onFailure. An
 * anonymous subclass writes whichever callback fired into one string, so each assertion checks
 * only the call just before it. The sequence covers a success, two error bodies of different
 * shapes and a failed call.
 */
package com.jaltanex.katesharma.retrofit;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import java.io.IOException;

import retrofit2.Response;

/** How RestCallBack hands an answer on: 2xx to success; an error with the server's own message; a failed call. */
public class RestCallBackTest {

    /**
     * Overwritten by every callback, so it holds only the latest outcome; reading it after each
     * single call keeps the checks independent.
     */
    private String result;

    private final RestCallBack<String> callBack = new RestCallBack<String>() {
        @Override
        public void onResponseSuccess(Response<String> response) {
            result = "ok " + response.body();
        }

        @Override
        public void onResponseFailure(int code, String message) {
            result = code + " " + message;
        }
    };

    private static ResponseBody json(String body) {
        return ResponseBody.create(MediaType.get("application/json"), body);
    }

    @Test
    public void answersGoWhereTheirStatusSays() {
        // The Call argument is null, so these checks hold only while RestCallBack reads nothing
        // from the call itself.
        callBack.onResponse(null, Response.success("body"));
        assertEquals("ok body", result);
        // This body has both message and error_messages, and the expected text is the first
        // error_messages entry, which wins over message.
        callBack.onResponse(null, Response.error(400, json("{\"message\":\"m\",\"error_messages\":[\"Invalid purchase\"]}")));
        assertEquals("400 Invalid purchase", result);
        // Without error_messages, the top-level message is what reaches onResponseFailure.
        callBack.onResponse(null, Response.error(401, json("{\"message\":\"Unauthorized\"}")));
        assertEquals("401 Unauthorized", result);
        // A failed call is reported with code 0 and the exception's own message.
        callBack.onFailure(null, new IOException("no connection"));
        assertEquals("0 no connection", result);
    }
}
