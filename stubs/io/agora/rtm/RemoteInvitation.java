// Stand-in for Agora RTM's RemoteInvitation: an invitation received from a caller, answered once.
package io.agora.rtm;

/**
 * Keeps the caller's manager and invitation so the answer can reach the caller; answer() returns
 * true only on its first call.
 */
public class RemoteInvitation {

    private final String callerId;
    private final String content;
    private final RtmCallManager callerManager;
    private final LocalInvitation localInvitation;
    private String response;
    private boolean answered;

    RemoteInvitation(String callerId, String content, RtmCallManager callerManager, LocalInvitation localInvitation) {
        this.callerId = callerId;
        this.content = content;
        this.callerManager = callerManager;
        this.localInvitation = localInvitation;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    /** The text the caller receives with the answer. */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    synchronized boolean answer() {
        if (answered) {
            return false;
        }
        answered = true;
        return true;
    }

    RtmCallManager callerManager() {
        return callerManager;
    }

    LocalInvitation localInvitation() {
        return localInvitation;
    }
}
