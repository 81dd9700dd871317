package com.melrolio.mobile.network.modle;

/**
 * Result of the app version check: where to download the new version, and whether the update is
 * required.
 */
public class VersionInfo {

    private String url;
    /**
     * false when the reply omits it, so a missing flag means the update is optional.
     */
    private boolean forceUpdate;

    public String getUrl() {
        return url;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }
}
