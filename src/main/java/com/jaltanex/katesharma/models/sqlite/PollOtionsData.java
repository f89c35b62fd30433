/*
 * Plain holder for one poll option: the poll content id it belongs to, the option id and label, a
 * vote count, a vote percentage and a myVote flag. The fields are boxed types so that SQL NULL
 * read by PollOtionsDataDao can be kept as Java null.
 */
package com.jaltanex.katesharma.models.sqlite;

public class PollOtionsData {
    /**
     * These defaults apply only through the no-arg constructor. The six-argument constructor and
     * the setters store whatever they are given, including null passed from the DAO for NULL
     * columns, so any getter may return null.
     */
    private String poll_content_id = "";
    private String id = "";
    private String label = "";
    private Long votes = 0L;
    private Float votes_in_percentage = 0f;
    private Boolean myVote = false;

    public PollOtionsData(){

    }

    public PollOtionsData(String poll_content_id, String id, String label, Long votes, Float votes_in_percentage, Boolean myVote) {
        this.poll_content_id = poll_content_id;
        this.id = id;
        this.label = label;
        this.votes = votes;
        this.votes_in_percentage = votes_in_percentage;
        this.myVote = myVote;
    }

    public String getPoll_content_id() {
        return poll_content_id;
    }

    public void setPoll_content_id(String poll_content_id) {
        this.poll_content_id = poll_content_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getVotes() {
        return votes;
    }

    public void setVotes(Long votes) {
        this.votes = votes;
    }

    public Float getVotes_in_percentage() {
        return votes_in_percentage;
    }

    public void setVotes_in_percentage(Float votes_in_percentage) {
        this.votes_in_percentage = votes_in_percentage;
    }

    public Boolean getMyVote() {
        return myVote;
    }

    public void setMyVote(Boolean myVote) {
        this.myVote = myVote;
    }
}
