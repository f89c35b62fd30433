// Stand-in for Agora RTM's ResultCallback: the outcome of a call, delivered on the main looper.
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
