/*
 * Serializable data holder for one star record: identity and text fields, birthday and deathday as
 * long values with per-record format patterns, an album of Resource items, a list of ChatMessage,
 * location strings and several int counters. getBirthdayString and getDeathdayString derive
 * display text on every call by passing the pattern and value to Util.getDateTime. birthdayStr and
 * deathdayStr are separate strings set only through their setters. Numeric fields start at 0 and
 * reference fields at null, except the two patterns, which start as yyyy.MM.dd.
 */
package com.dorvatia.library.net.bean;

import com.dorvatia.library.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, including the album and messages lists, so serializing a
 * Star whose lists hold elements needs Resource and ChatMessage to be serializable too.
 */
public class Star implements Serializable{
    //姓名
    private String name;
    //SN
    private String sn;
    //头像url
    private String avatar;
    //生日
    private long birthday;
    //生日显示格式
    private String birthFormat = "yyyy.MM.dd";
    //忌日
    private long deathday;
    //忌日显示格式
    private String deathFormat = "yyyy.MM.dd";
    //简介
    private String brief;

    /**
     * Not linked to birthday: nothing in this class fills it from the long value, so it can
     * disagree with getBirthdayString.
     */
    private String birthdayStr;
    private String deathdayStr;
    //相册图片
    private List<Resource> album;
    //留言
    private List<ChatMessage> messages;
    //被绑定状态
    private int bind;
    //权限
    private int authority;
    //创建者
    private Long createdBy;
    //已点亮蜡烛
    private int candles;
    //我点亮的蜡烛
    private int myCandle;
    //id
    private long id;

    private String country;
    private String province;
    private String city;

    //明星资料-留言
    private int noteCount;
    //明星资料-明星所有消息数
    private int allMessageCount;

    public String getBirthdayString(){
        return Util.getDateTime(birthFormat,birthday);
    }

    public String getDeathdayString(){
        return Util.getDateTime(deathFormat,deathday);
    }

    public long getBirthday() {
        return birthday;
    }

    /**
     * Overloads setBirthday(long) further down. A Long argument picks this one and is unboxed, so
     * passing null, whether as a Long variable or a bare null literal, throws
     * NullPointerException. An int or long argument, as in setBirthday(5), picks the primitive
     * version because widening wins over boxing.
     */
    public void setBirthday(Long birthday) {this.birthday = birthday;
    }

    public long getDeathday() {
        return deathday;
    }

    /**
     * Same overload pattern as setBirthday: a null Long throws NullPointerException on unboxing.
     */
    public void setDeathday(Long deathday) {
        this.deathday = deathday;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<Resource> getAlbum() {
        return album;
    }
    public void setAlbum(List<Resource> album) {
        this.album = album;
    }
    public String getBrief() {
        return brief;
    }
    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeathFormat() {
        return deathFormat;
    }

    public void setDeathFormat(String deathFormat) {
        this.deathFormat = deathFormat;
    }

    public String getBirthFormat() {
        return birthFormat;
    }

    public void setBirthFormat(String birthFormat) {
        this.birthFormat = birthFormat;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public int getCandles() {
        return candles;
    }

    public void setCandles(int candles) {
        this.candles = candles;
    }

    public int getMyCandle() {
        return myCandle;
    }

    public void setMyCandle(int myCandle) {
        this.myCandle = myCandle;
    }
    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }
    public void setDeathday(long deathday) {
        this.deathday = deathday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getDeathdayStr() {
        return deathdayStr;
    }

    public void setDeathdayStr(String deathdayStr) {
        this.deathdayStr = deathdayStr;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getAllMessageCount() {
        return allMessageCount;
    }

    public void setAllMessageCount(int allMessageCount) {
        this.allMessageCount = allMessageCount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Returns null when createdBy was never set; unboxing that result into a long then throws.
     */
    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Lists every field declared above it, rendering album and messages through their own
     * toString; myFlower, declared afterwards, does not appear.
     */
    @Override
    public String toString() {
        return "Star{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday=" + birthday +
                ", birthFormat='" + birthFormat + '\'' +
                ", deathday=" + deathday +
                ", deathFormat='" + deathFormat + '\'' +
                ", brief='" + brief + '\'' +
                ", birthdayStr='" + birthdayStr + '\'' +
                ", deathdayStr='" + deathdayStr + '\'' +
                ", album=" + album +
                ", messages=" + messages +
                ", bind=" + bind +
                ", authority=" + authority +
                ", createdBy=" + createdBy +
                ", candles=" + candles +
                ", myCandle=" + myCandle +
                ", country='" + country + '\'' +
                ", noteCount=" + noteCount +
                ", allMessageCount=" + allMessageCount +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    private int myFlower;

    public int getMyFlower() {
        return myFlower;
    }

    public void setMyFlower(int myFlower) {
        this.myFlower = myFlower;
    }
}
