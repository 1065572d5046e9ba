/*
 * A Serializable account bean with a getter and a setter for every field and no validation or
 * logic. None of the fields is transient, so serializing a User writes the token and the password
 * along with the rest. Numeric codes such as sex, stage, valid and sourceType are stored as given,
 * without any range check.
 */
package com.dorvatia.library.net.bean;

import java.io.Serializable;

/**
 * Account of the signed-in user. sex: 1 男, 2 女, 0 other; stage 1 = profile not completed yet.
 */
public class User implements Serializable {
    /**
     * Numeric id; 0 until set, as the default for a long.
     */
    private long id;
    private String sn;
    private long registerTime;
    private int valid;
    private int sourceType;
    private String username;
    /**
     * The QQ and WeChat ids, like every String field here, are null unless set.
     */
    private String qqOpenId;
    private String wechatOpenId;
    private String wechatUnionId;
    private String name;
    private String avatar;
    /**
     * Held as a plain String and included when the object is serialized.
     */
    private String password;
    private String phone;
    private String brief;
    /**
     * Held like password; it is serialized along with the other fields.
     */
    private String token;
    /**
     * Values outside 0, 1 and 2 are kept as they are.
     */
    private int sex;
    /**
     * Compared against 1 to tell whether the profile is still incomplete; other values pass
     * through unchanged.
     */
    private int stage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public String getWechatUnionId() {
        return wechatUnionId;
    }

    public void setWechatUnionId(String wechatUnionId) {
        this.wechatUnionId = wechatUnionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
