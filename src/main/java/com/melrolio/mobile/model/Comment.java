package com.melrolio.mobile.model;

/**
 * A goods comment with the commenting member's name.
 */
public class Comment extends CommentInfo {

    private String uname;

    public String getUname() {
        return uname;
    }
}
