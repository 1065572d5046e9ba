package com.dorvatia.library.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chat room with one page of its messages, newest first.
 */
public class Chatroom implements Serializable {
    private long id;
    private List<ChatMessage> messages;

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
