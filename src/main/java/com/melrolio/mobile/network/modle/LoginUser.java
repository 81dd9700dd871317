/*
 * Stores a login account's accountName, passWord, username, level, face, an integer logType and a
 * unionid. All getters return the stored value unchanged except getUnionid, and every field stays
 * null or zero until set.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.utils.StringUtils;

public class LoginUser {

    private String accountName;
    private String passWord;
    private String username;
    private String level;
    private String face;
    private int logType;
    private String unionid;

    public String getAccountName() {
        return accountName;
    }

    public String getFace() {
        return face;
    }

    public String getLevel() {
        return level;
    }

    public int getLogType() {
        return logType;
    }

    public String getPassWord() {
        return passWord;
    }

    /**
     * Substitutes an empty string whenever StringUtils.isEmpty reports the stored unionid empty.
     * Any other value is returned unchanged, so an empty unionid and an unset one look the same to
     * callers.
     */
    public String getUnionid() {
        return StringUtils.isEmpty(unionid)?"":unionid;
    }

    public String getUsername() {
        return username;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
