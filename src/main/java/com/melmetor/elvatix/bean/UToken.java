/*
 * The login result and identity: status code and message, user ids, token, channel and real-name
 * fields. A parser fills it through the no-arg constructor and setters, and ACache stores it with
 * Java serialization. It is delivered through onLoginResult, onSdkSwitchAccount and
 * IRealNameCallback. Because it is serialized to files, its field layout also serves as the cache
 * file format.
 */
package com.melmetor.elvatix.bean;

import java.io.Serializable;

/**
 * 融合登录返回的token信息，由 utils.parseJson 填充，ACache 缓存
 */
public class UToken implements Serializable {
    /**
     * A fixed serialVersionUID lets cache files written before a field was added still load, with
     * the new field at its default. Removing a field or changing a field's type can make reading
     * throw, and ACache then returns null.
     */
    private static final long serialVersionUID = 1L;
    private int code;
    private String msg;
    private String userID;
    private String sdkUserID;
    private String token;
    private String channelid;
    private String extra;
    /**
     * age is 0 both when unset and when truly zero.
     */
    private int age;
    private String realName;
    private String resumeGame;
    private String realExt;

    /**
     * Leaves every field null or 0 so setters can fill it step by step.
     */
    public UToken() {
    }

    /**
     * Sets only code and msg. The ids and token stay null.
     */
    public UToken(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getResumeGame() {
        return resumeGame;
    }

    public void setResumeGame(String resumeGame) {
        this.resumeGame = resumeGame;
    }

    public String getRealExt() {
        return realExt;
    }

    public void setRealExt(String realExt) {
        this.realExt = realExt;
    }

    @Override
    public String toString() {
        return "UToken{code=" + code + ", msg=" + msg + ", userID=" + userID + ", sdkUserID=" + sdkUserID
                + ", token=" + token + ", channelid=" + channelid + ", extra=" + extra + ", age=" + age
                + ", realName=" + realName + ", resumeGame=" + resumeGame + ", realExt=" + realExt + "}";
    }
}
