package com.jaltanex.katesharma.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a 2xx response to onResponseSuccess and everything else to
 * onResponseFailure: an HTTP error with its status code and the error body's message, or a
 * failed call (no connection, unreadable body) with code 0 and the exception's message.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    public abstract void onResponseSuccess(Response<T> response);

    public abstract void onResponseFailure(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponseSuccess(response);
        } else {
            onResponseFailure(response.code(), errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onResponseFailure(0, t.getMessage() != null ? t.getMessage() : t.toString());
    }

    // The server's own text from an error body {"message": ..., "error_messages": [...]}, else the
    // HTTP status message.
    private String errorMessage(Response<T> response) {
        try {
            if (response.errorBody() != null) {
                JsonElement json = JsonParser.parseString(response.errorBody().string());
                if (json.isJsonObject()) {
                    JsonObject body = json.getAsJsonObject();
                    JsonElement errors = body.get("error_messages");
                    if (errors != null && errors.isJsonArray() && errors.getAsJsonArray().size() > 0) {
                        return errors.getAsJsonArray().get(0).getAsString();
                    }
                    JsonElement message = body.get("message");
                    if (message != null && message.isJsonPrimitive()) {
                        return message.getAsString();
                    }
                }
            }
        } catch (Exception ignored) {
            // not JSON: fall back to the status message
        }
        return response.message();
    }
}
