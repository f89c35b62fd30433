package com.jaltanex.katesharma.models;

/**
 * A direct-line message as the server returns it.
 */
public class ChatMessage {

    public String message;
    public String message_by;
    public String type;
    public String read;
    public String reply;
    public String system;
    public String picture;
    public String name;
    public String date;
}
