// Stand-in for Agora RTM's RtmCallManager: call invitations relayed between the logged-in clients
// of this run. The event listener is looked up when an event is delivered, on the main looper.
package io.agora.rtm;

public class RtmCallManager {

    private final RtmClient client;
    private RtmCallEventListener eventListener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.eventListener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /**
     * Sends the invitation from this client's user. The callee receives it as a RemoteInvitation
     * when logged in; otherwise the caller gets onLocalInvitationFailure with PEER_OFFLINE.
     */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        String callerId = client.userId();
        if (callerId == null) {
            RtmClient.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_NOT_LOGGEDIN, "not logged in");
            return;
        }
        RtmClient.succeed(callback);
        final RtmClient callee = RtmClient.online(invitation.getCalleeId());
        if (callee == null) {
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onLocalInvitationFailure(invitation, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE);
                    }
                }
            });
            return;
        }
        final RemoteInvitation remote = new RemoteInvitation(callerId, invitation.getContent(), this, invitation);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                RtmCallEventListener calleeListener = callee.getRtmCallManager().eventListener;
                if (calleeListener != null) {
                    calleeListener.onRemoteInvitationReceived(remote);
                }
                if (eventListener != null) {
                    eventListener.onLocalInvitationReceivedByPeer(invitation);
                }
            }
        });
    }

    /** Accepts a received invitation: the callee gets onRemoteInvitationAccepted, the caller onLocalInvitationAccepted with the response. */
    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (!invitation.answer()) {
            RtmClient.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_ANSWERED, "already answered");
            return;
        }
        RtmClient.succeed(callback);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onRemoteInvitationAccepted(invitation);
                }
                RtmCallEventListener callerListener = invitation.callerManager().eventListener;
                if (callerListener != null) {
                    callerListener.onLocalInvitationAccepted(invitation.localInvitation(), invitation.getResponse());
                }
            }
        });
    }

    /** Refuses a received invitation: the callee gets onRemoteInvitationRefused, the caller onLocalInvitationRefused with the response. */
    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (!invitation.answer()) {
            RtmClient.fail(callback, RtmStatusCode.InvitationApiCallError.INVITATION_API_CALL_ERR_ALREADY_ANSWERED, "already answered");
            return;
        }
        RtmClient.succeed(callback);
        RtmClient.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onRemoteInvitationRefused(invitation);
                }
                RtmCallEventListener callerListener = invitation.callerManager().eventListener;
                if (callerListener != null) {
                    callerListener.onLocalInvitationRefused(invitation.localInvitation(), invitation.getResponse());
                }
            }
        });
    }
}
