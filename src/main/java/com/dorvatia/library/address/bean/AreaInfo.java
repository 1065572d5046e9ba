package com.dorvatia.library.address.bean;

/**
 * One row of the region table: upid is the id of the enclosing area.
 */
public class AreaInfo {
    private String id;
    private String upid;
    private String name;
    private String level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
