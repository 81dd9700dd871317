/*
 * Holds the signed-in user's profile and login state as a mutable object. logType doubles as the
 * login flag: 0 means logged out and isLogin is true for any other value. cleanUserInfo returns
 * the object to that logged-out state by blanking every field.
 */
package com.melrolio.mobile.model;

import com.melrolio.mobile.utils.StringUtils;

public class UserInfo {
    /**
     * 0：未登录
     */
    private int logType = 0;
    private String face;
    /**
     * getGender reads 1 as "男" and any other value as "女". The field starts at 0, so it reads "女"
     * until cleanUserInfo or setSex changes it.
     */
    private int sex;
    private String uname;
    private String nickname;
    private String birthdayStr;
    private int memberID;
    private String lvname;
    private String mobile;
    private String unionid;
    private String accountName;
    private String passWord;

    /**
     * Sets logType to 0, so isLogin then returns false. The String fields become "" rather than
     * null, memberID becomes 0, and sex becomes 1, so getGender gives "男" after a reset.
     */
    public void cleanUserInfo(){
        logType = 0 ;
        face = "";
        sex = 1;
        uname = "";
        nickname = "";
        birthdayStr = "";
        memberID = 0;
        lvname = "";
        mobile = "";
        unionid = "";
        accountName = "";
        passWord = "";
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public String getFace() {
        return face;
    }

    public String getGender() {
        // For example, sex 1 gives "男", while 0 or 2 gives "女".
        return sex == 1 ? "男" : "女";
    }

    /**
     * 判断登录
     */
    public boolean isLogin() {
        return logType != 0;
    }

    /**
     * 登陆类型
     */
    public int getLogType() {
        return logType;
    }

    public String getLvname() {
        return lvname;
    }

    public int getMemberID() {
        return memberID;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getSex() {
        return sex;
    }

    public String getUname() {
        return uname;
    }

    public String getUnionid() {
        // Gives "" whenever StringUtils.isEmpty judges the stored value empty, otherwise the
        // stored value itself.
        return StringUtils.isEmpty(unionid) ? "" : unionid;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setLvname(String lvname) {
        this.lvname = lvname;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
