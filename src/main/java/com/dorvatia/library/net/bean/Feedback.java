package com.dorvatia.library.net.bean;

import java.util.List;

/**
 * User feedback sent to /addFeedback; album holds the uploaded image URLs.
 */
public class Feedback {
    private String detail;
    private String contact;
    private List<Resource> album;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setAlbum(List<Resource> album) {
        this.album = album;
    }
}
