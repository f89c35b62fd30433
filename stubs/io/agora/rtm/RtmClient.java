// Stand-in for Agora RTM's RtmClient (io.agora.rtm is not served). The clients of one run meet in
// a static in-memory table of logged-in users: peer messages and call invitations are relayed
// between them, and every callback is delivered later on the main looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {

    /** Logged-in clients of this run by user id. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    private static Handler mainHandler;

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Context and appId are ignored and nothing is validated here, whereas the library's
     * createInstance declares that it throws Exception.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    /**
     * Logs in as userId. The token is not checked (there is no token service). A user id already
     * logged in on another client ends that client's session with ABORTED / REMOTE_LOGIN.
     */
    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        final RtmClient replaced;
        synchronized (ONLINE) {
            if (userId == null || userId.trim().isEmpty()) {
                fail(callback, RtmStatusCode.LoginError.LOGIN_ERR_INVALID_ARGUMENT, "user id is empty");
                return;
            }
            if (this.userId != null) {
                fail(callback, RtmStatusCode.LoginError.LOGIN_ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            replaced = ONLINE.put(userId, this);
            if (replaced != null) {
                replaced.userId = null;
            }
            this.userId = userId;
        }
        if (replaced != null) {
            replaced.stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
        stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTING,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN);
        stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        succeed(callback);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, RtmStatusCode.LogoutError.LOGOUT_ERR_USER_NOT_LOGGED_IN, "not logged in");
                return;
            }
            ONLINE.remove(userId);
            userId = null;
        }
        stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        succeed(callback);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /** Hands the message to the client logged in as peerId; fails when that peer is offline. */
    public void sendMessageToPeer(String peerId, final RtmMessage message, ResultCallback<Void> callback) {
        final String from;
        final RtmClient peer;
        synchronized (ONLINE) {
            from = userId;
            peer = ONLINE.get(peerId);
        }
        if (from == null) {
            fail(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in");
        } else if (peer == null) {
            fail(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer is offline");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (peer.listener != null) {
                        peer.listener.onMessageReceived(message, from);
                    }
                }
            });
            succeed(callback);
        }
    }

    String userId() {
        synchronized (ONLINE) {
            return userId;
        }
    }

    static RtmClient online(String userId) {
        synchronized (ONLINE) {
            return ONLINE.get(userId);
        }
    }

    private void stateChanged(final int state, final int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionStateChanged(state, reason);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        synchronized (ONLINE) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    static <T> void succeed(final ResultCallback<T> callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    static <T> void fail(final ResultCallback<T> callback, int code, String description) {
        if (callback != null) {
            final ErrorInfo errorInfo = new ErrorInfo(code, description);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errorInfo);
                }
            });
        }
    }
}
