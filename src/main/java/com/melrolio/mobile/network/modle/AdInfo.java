package com.melrolio.mobile.network.modle;

/**
 * Start-screen ad: atturl is the image, url the link it opens, aname its title.
 */
public class AdInfo {

    /**
     * false and null when the reply omits a key.
     */
    private boolean adDisable;
    private String url;
    private String aname;
    private String atturl;

    public boolean isAdDisable() {
        return adDisable;
    }

    public String getUrl() {
        return url;
    }

    public String getAname() {
        return aname;
    }

    public String getAtturl() {
        return atturl;
    }
}
