/*
 * A Serializable data holder for one message, with no logic beyond field access. Values arrive
 * through setters or through whatever writes the fields directly. Not every field has both
 * accessors, so the set of fields that can be written and the set that can be read back differ.
 */
package com.dorvatia.library.net.bean;

import java.io.Serializable;

/**
 * One message: messageType 1 note, 2 candle, 3 private message, 4 follow, 5 create, 6 unfollow. Times are epoch ms.
 */
public class ChatMessage implements Serializable {
    private long id;
    /**
     * A plain int with no check; codes outside the listed ones are kept as they are.
     */
    private int messageType;
    private long chatroomId;
    private long starId;
    /**
     * Set-only: this class has a setter but no getter for it.
     */
    private long respondingTo;
    private String respondingToUser;
    private long senderId;
    /**
     * Epoch milliseconds; stays 0 until set.
     */
    private long time;
    private String senderName;
    private String senderAvatar;
    private String message;
    /**
     * Set-only like respondingTo; nothing here reads it back.
     */
    private int senderValid;
    /**
     * Read-only: there is no assignment in this class, so it stays null unless the field is
     * written directly.
     */
    private String starName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(long chatroomId) {
        this.chatroomId = chatroomId;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public void setRespondingTo(long respondingTo) {
        this.respondingTo = respondingTo;
    }

    public String getRespondingToUser() {
        return respondingToUser;
    }

    public void setRespondingToUser(String respondingToUser) {
        this.respondingToUser = respondingToUser;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderValid(int senderValid) {
        this.senderValid = senderValid;
    }

    public String getStarName() {
        return starName;
    }
}
