package com.dorvatia.library.net.bean;

import java.util.List;

/**
 * User feedback sent to /addFeedback; album holds the uploaded image URLs.
 */
public class Feedback {
    private String detail;
    private String contact;
    private List<Resource> album;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public List<Resource> getAlbum() {
        return album;
    }

    public void setAlbum(List<Resource> album) {
        this.album = album;
    }
}
