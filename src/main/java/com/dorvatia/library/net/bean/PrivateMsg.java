package com.dorvatia.library.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A private-message thread; messages[0] is the one listed.
 */
public class PrivateMsg implements Serializable {
    private List<ChatMessage> messages;

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
