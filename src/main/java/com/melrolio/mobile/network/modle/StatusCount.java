/*
 * Holds four integer counts that Gson fills from JSON through SerializedName mappings. Each count
 * stays 0 when its key is absent.
 */
package com.melrolio.mobile.network.modle;

import com.google.gson.annotations.SerializedName;

public class StatusCount {
    /**
     * Gson reads these three fields from the keys "0", "2" and "5", not from the field names.
     * Renaming a field keeps the mapping, but changing an annotation value breaks it.
     */
    @SerializedName("0")
    private int waitPayCount;
    @SerializedName("2")
    private int waitSendCount;
    @SerializedName("5")
    private int waitReceiveCount;
    /**
     * Mapped from the key waitCommentTotal rather than a numeric key.
     */
    @SerializedName("waitCommentTotal")
    private int waitAppraiseCount;

    public int getWaitAppraiseCount() {
        return waitAppraiseCount;
    }

    public int getWaitPayCount() {
        return waitPayCount;
    }

    public int getWaitReceiveCount() {
        return waitReceiveCount;
    }

    public int getWaitSendCount() {
        return waitSendCount;
    }

    public void setWaitAppraiseCount(int waitAppraiseCount) {
        this.waitAppraiseCount = waitAppraiseCount;
    }

    public void setWaitPayCount(int waitPayCount) {
        this.waitPayCount = waitPayCount;
    }

    public void setWaitReceiveCount(int waitReceiveCount) {
        this.waitReceiveCount = waitReceiveCount;
    }

    public void setWaitSendCount(int waitSendCount) {
        this.waitSendCount = waitSendCount;
    }
}
