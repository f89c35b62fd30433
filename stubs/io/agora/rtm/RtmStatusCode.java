// Stand-in for Agora RTM's RtmStatusCode: the state, reason and error codes this stand-in reports.
package io.agora.rtm;

public class RtmStatusCode {

    public interface ConnectionState {
        int CONNECTION_STATE_DISCONNECTED = 1;
        int CONNECTION_STATE_CONNECTING = 2;
        int CONNECTION_STATE_CONNECTED = 3;
        /**
         * ABORTED is 4 in this stub; in Agora RTM it is 5, after RECONNECTING, which this stub
         * does not define.
         */
        int CONNECTION_STATE_ABORTED = 4;
    }

    public interface ConnectionChangeReason {
        int CONNECTION_CHANGE_REASON_LOGIN = 1;
        int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
        int CONNECTION_CHANGE_REASON_LOGOUT = 3;
        int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 4;
    }

    public interface LoginError {
        int LOGIN_ERR_INVALID_ARGUMENT = 1;
        int LOGIN_ERR_ALREADY_LOGIN = 2;
    }

    public interface LogoutError {
        int LOGOUT_ERR_USER_NOT_LOGGED_IN = 1;
    }

    public interface PeerMessageError {
        int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 1;
        int PEER_MESSAGE_ERR_NOT_LOGGED_IN = 2;
    }

    public interface LocalInvitationError {
        int LOCAL_INVITATION_ERR_PEER_OFFLINE = 1;
    }

    public interface InvitationApiCallError {
        int INVITATION_API_CALL_ERR_NOT_LOGGEDIN = 1;
        int INVITATION_API_CALL_ERR_ALREADY_ANSWERED = 2;
    }
}
