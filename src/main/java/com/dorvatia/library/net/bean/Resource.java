package com.dorvatia.library.net.bean;

import java.io.Serializable;

/**
 * An image: data is its URL; uploadData (base64) and uploadExt are only set on the way up.
 */
public class Resource implements Serializable {
    private long id;
    private String sn;
    private String data;
    private String uploadData;
    private String uploadExt;

    public void setId(long id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUploadData(String uploadData) {
        this.uploadData = uploadData;
    }

    public void setUploadExt(String uploadExt) {
        this.uploadExt = uploadExt;
    }
}
