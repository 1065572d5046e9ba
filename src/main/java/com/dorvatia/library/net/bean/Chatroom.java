package com.dorvatia.library.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chat room with one page of its messages, newest first.
 */
public class Chatroom implements Serializable {
    private long id;
    private List<ChatMessage> messages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }
}
