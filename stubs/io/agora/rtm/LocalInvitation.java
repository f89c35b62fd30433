// Stand-in for Agora RTM's LocalInvitation: an invitation this client sends to a callee.
package io.agora.rtm;

public class LocalInvitation {

    private final String calleeId;
    private String content;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
